// Stand-in for MaterialShowcaseView (not served on Maven Central) under the obfuscated names the
// walkthrough action (app.action.IntroAction) uses; only the members it calls.
package yg;

import android.app.Activity;
import java.util.ArrayList;

/** A showcase sequence (MaterialShowcaseSequence): shows its items one after another. */
public class f_2 {
    public final ArrayList<g_2> a = new ArrayList<>();
    public j_2 c;
    private final Activity activity;
    private int next = 0;

    public f_2(Activity activity) {
        this.activity = activity;
    }

    /** Starts (or goes on with) the sequence. */
    public void a() {
        // Unlike MaterialShowcaseSequence, no item-shown or item-dismissed listener is called and
        // no single-use progress is kept; each dismissal only shows the next item.
        if (next < a.size()) {
            g_2 item = a.get(next++);
            item.show(activity, this::a);
        }
    }
}
