// Stand-in for MaterialShowcaseView (not served on Maven Central) under the obfuscated names the
// walkthrough action (app.action.IntroAction) uses; only the members it calls.
package ah;

import android.view.View;

/** The view a showcase item points at (ViewTarget). */
public class b_2 {
    public final View view;

    public b_2(View view) {
        this.view = view;
    }
}
