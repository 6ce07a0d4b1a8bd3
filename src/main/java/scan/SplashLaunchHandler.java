/*
 * Serves the splash RxJava chain twice: apply is its last flatMap step and builds the launch
 * Bundle, and accept receives that Bundle or the error. On error accept shows the message and
 * stays on the splash screen; on success it may replace ActivityId from a launcher shortcut or the
 * deep-link displayMode, then opens EventActivity and finishes the splash activity.
 */
package scan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.actions.MultiKindTaskHandler;
import app.adapters.PreferenceStore;
import app.bindings.SplashBinding;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import com.galsavik.poslite.EventActivity;
import com.galsavik.poslite.R;
import com.galsavik.poslite.activities.SplashScreenActivity;
import com.galsavik.poslite.toast.CustomToast;

import org.json.JSONObject;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleJust;
import io.reactivex.plugins.RxJavaPlugins;

public final class SplashLaunchHandler implements BiConsumer<Object, Throwable>, Function<Object, Object> {

    public final SplashScreenActivity activity;

    public SplashLaunchHandler(SplashScreenActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object t) {
        SplashScreenActivity this$0 = this.activity;
        JSONObject it = (JSONObject) t;
        int mode = SplashScreenActivity.DEFAULT_MODE;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        // The JSON result is only null-checked; its content does not affect the Bundle.
        Bundle obj = new Bundle();
        PreferenceStore store = new PreferenceStore(this$0);
        boolean authenticated = (!TextUtils.isEmpty(store.getString("sessionId")) && !TextUtils.isEmpty(store.getString("mobile")) && !TextUtils.isEmpty(store.getString("crmId")) && !TextUtils.isEmpty(store.getString("jToken"))) ? true : false;
        // ActivityId is 1001 when sessionId, mobile, crmId and jToken are all stored non-empty,
        // otherwise 1.
        obj.putInt("ActivityId", authenticated ? 1001 : 1);
        return RxJavaPlugins.onAssembly(new SingleJust<>(obj));
    }

    @Override
    public void accept(Object t, Throwable u) {
        SplashScreenActivity this$0 = this.activity;
        Bundle bundle = (Bundle) t;
        Throwable error = (Throwable) u;
        int mode = SplashScreenActivity.DEFAULT_MODE;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        SplashBinding splashBinding = this$0.screenBinding;
        Unit unit = null;

        // contentLayout is hidden in both outcomes, before the error is looked at.
        if (splashBinding != null) {
            splashBinding.contentLayout.setVisibility(View.GONE);
            if (error != null) {
                String tag = this$0.logTag;
                if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(error.getMessage())) {
                    Intrinsics.checkNotNull(tag);
                    error.getMessage();
                }
                String msg = error.getMessage();
                // An error with an empty or null message hides the content without a toast and
                // still returns without navigating.
                if (!TextUtils.isEmpty(msg)) {
                    View anchor = this$0.findViewById(R.id.prgLoader);
                    CustomToast toast = CustomToast.make((ViewGroup) anchor.getParent(), msg, 0, 1);
                    toast.setPosition(1);
                    toast.setTextColor(Color.WHITE);
                    toast.setBackgroundColor(Color.parseColor("#EB0000"));
                    toast.setBackground(new ColorDrawable(Color.parseColor("#00000000")), MultiKindTaskHandler.TASK_NINETEEN);
                    toast.show();
                }
                unit = Unit.INSTANCE;
            }

            // unit is non-null only after an error, so this return skips navigation.
            if (unit != null) {
                return;
            }
            Intrinsics.checkNotNullExpressionValue(bundle, "bundle");
            Intent intent = this$0.getIntent();
            PreferenceStore store = new PreferenceStore(this$0);
            boolean isRegistered = !TextUtils.isEmpty(store.getString("sessionId")) && !TextUtils.isEmpty(store.getString("mobile")) && !TextUtils.isEmpty(store.getString("crmId")) && !TextUtils.isEmpty(store.getString("jToken"));
            // Shortcut ids need API 25 or newer and a logged-in user; the fallback 1001 applies
            // only if the extra exists but is not an int.
            if (isRegistered && intent != null && Build.VERSION.SDK_INT >= 25 && intent.hasExtra("shortcut_id")) {
                bundle.putInt("ActivityId", intent.getIntExtra("shortcut_id", 1001));
            }
            // A logged-in user's deep link opens the screen that SplashAnimationTask put in
            // displayMode.
            if (isRegistered && this$0.displayMode != 1) {
                // Applied after the shortcut check, so the deep link wins: shortcut_id 7 with
                // displayMode 5 launches with 5.
                bundle.putInt("ActivityId", this$0.displayMode);
            }

            Uri uri = intent.getData();
            // The deep-link Uri, if any, is passed on to EventActivity together with the Bundle's
            // extras.
            Intent intent2 = new Intent(this$0, EventActivity.class);
            if (uri != null) {
                intent2.setData(uri);
            }
            intent2.putExtras(bundle);
            this$0.startActivity(intent2);
            // Finishing closes the splash so back does not return to it; the override right after
            // sets the enter and exit animations for this switch.
            this$0.finish();
            this$0.overridePendingTransition(R.anim.dissolve_in, R.anim.no_change);
            return;
        }
        // Reached only when screenBinding is null; throws before any navigation.
        Intrinsics.throwUninitializedPropertyAccessException("screenBinding");
        throw null;
    }
}
