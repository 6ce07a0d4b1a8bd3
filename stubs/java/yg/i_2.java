// Stand-in for MaterialShowcaseView (not served on Maven Central) under the obfuscated names the
// walkthrough action (app.action.IntroAction) uses; only the members it calls.
package yg;

import android.content.Context;

/** The dismiss-button text style of an item (kept, not drawn by this stand-in). */
public class i_2 {
    public final String text;

    public i_2(Context context, String text) {
        this.text = text;
    }
}
