// Stand-in for MaterialShowcaseView (not served on Maven Central) under the obfuscated names the
// walkthrough action (app.action.IntroAction) uses; only the members it calls.
package yg;

/** The fade-in animation factory. */
public class a_2 {
}
