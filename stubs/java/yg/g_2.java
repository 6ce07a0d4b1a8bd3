// Stand-in for MaterialShowcaseView (not served on Maven Central) under the obfuscated names the
// walkthrough action (app.action.IntroAction) uses; only the members it calls.
package yg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One showcase item (MaterialShowcaseView): title and content over the screen, dismissed on tap. */
public class g_2 extends LinearLayout {
    public final TextView titleView;
    public final TextView contentView;
    public ah.b_2 target;
    public boolean d0;
    public Object e0;
    public zg.a_2 z;
    public int y = 0;
    public int E = 0;
    public Object S;
    public boolean U;
    public j_2 config;
    public boolean dismissOnTouch;
    Runnable onDismiss;

    public g_2(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        titleView = new TextView(activity);
        contentView = new TextView(activity);
        addView(titleView);
        addView(contentView);
        // Any tap on the view dismisses it, whatever dismissOnTouch holds, whereas
        // MaterialShowcaseView dismisses on a touch only when that is enabled.
        setOnClickListener(v -> hide());
    }

    public void setTarget(ah.b_2 target) { this.target = target; }
    public void setShape(zg.a_2 shape) { this.z = shape; }
    public void setAnimationFactory(Object factory) { this.S = factory; }
    public void setConfig(j_2 config) { this.config = config; }

    public static void j(g_2 item, CharSequence title) { item.titleView.setText(title); }
    public static void k(g_2 item, CharSequence content) { item.contentView.setText(content); }
    public static void c(g_2 item, int colour) { item.setBackgroundColor(colour); }
    public static void d(g_2 item, int colour) { item.titleView.setTextColor(colour); }
    public static void e(g_2 item, int colour) { item.contentView.setTextColor(colour); }
    public static void b(g_2 item, int colour) { }
    public static void g(g_2 item, int radius) { item.y = radius; }
    public static void a(g_2 item, boolean dismissOnTouch) { item.dismissOnTouch = dismissOnTouch; }
    public static void f(g_2 item, int padding) { item.E = padding; }
    public static void l(g_2 item, String id) { }
    public static void h(g_2 item, boolean withShape) { }

    /**
     * Adds the view at once, with no delay, fade or mask with a hole around the target, all of
     * which MaterialShowcaseView applies.
     */
    void show(Activity activity, Runnable onDismiss) {
        this.onDismiss = onDismiss;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void hide() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (onDismiss != null) onDismiss.run();
    }
}
