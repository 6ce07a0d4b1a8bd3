// Stand-in for MaterialShowcaseView (not served on Maven Central) under the obfuscated names the
// walkthrough action (app.action.IntroAction) uses; only the members it calls.
package yg;

/** The sequence config (ShowcaseConfig): shared by every item of a sequence. */
public class j_2 {
    /**
     * The stub's sequence and items never read this delay, unlike ShowcaseConfig's delay, which
     * holds back each item.
     */
    public long delay = 0L;
}
