// Stand-in for MaterialShowcaseView (not served on Maven Central) under the obfuscated names the
// walkthrough action (app.action.IntroAction) uses; only the members it calls.
package zg;

/** A circle shape around the target (CircleShape). */
public class a_2 {
    public int radius;
    public int padding;

    public a_2(int radius, int padding) {
        this.radius = radius;
        this.padding = padding;
    }

    public void e(int padding) {
        this.padding = padding;
    }
}
