/*
 * Works on session responses for the RequestBuilder held in owner, as an RxJava Function and
 * Consumer. apply first blanks four stored session keys. It then returns -1 when the
 * SessionResponse failed or has an empty session id. Otherwise it returns 0 after trying to save
 * the id in encrypted preferences. accept reads its argument as an Integer and, only on 0, starts
 * the splash screen activity from the owner's context.
 */
package app.session;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.adapters.PreferenceStore;
import app.card2.SessionResponse;
import app.log.Timber;

import com.galsavik.poslite.activities.SplashScreenActivity;
import com.galsavik.poslite.security.EncryptedPreference;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;



public final class SessionHandler implements Consumer<Object>, Function<Object, Object> {
    /**
     * Supplies the Context both methods use; each method rejects a null owner through the Kotlin
     * null check.
     */
    public final RequestBuilder owner;

    @Override
    public void accept(Object obj) {
        RequestBuilder requestBuilder = this.owner;
        // A non-Integer argument throws ClassCastException here; a null argument passes the cast
        // and skips the branch below.
        Integer num = (Integer) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestBuilder, "this$0");
        // Only 0, the success code from apply, starts navigation; -1 and null do nothing.
        if (num != null && num.intValue() == 0) {
            Context context = requestBuilder.context;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, SplashScreenActivity.class);
            final Integer flags = 335577088;
            if (flags != null) {
                // setFlags replaces any flags already on the intent rather than adding to them.
                intent.setFlags(flags);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public Object apply(Object apply) {
        RequestBuilder requestBuilder = this.owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestBuilder, "this$0");
        // A non-SessionResponse argument throws ClassCastException before any preference is
        // changed.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((SessionResponse) apply, "it");
        int v = 0;
        PreferenceStore prefs = new PreferenceStore(requestBuilder.context);

        // The keys are blanked before the response is checked, so a failed response also leaves
        // them empty.
        prefs.putString("sessionId", "");
        prefs.putString("mobile", "");
        prefs.putString("crmId", "");
        prefs.putString("jToken", "");

        // Example: isSuccessful() true but getSessionId() "" gives -1, the same as an unsuccessful
        // response.
        if (!((SessionResponse) apply).isSuccessful() || TextUtils.isEmpty(((SessionResponse) apply).getSessionId())) {
            v = -1;
        } else {
            Context context = requestBuilder.context;
            String sessionId = ((SessionResponse) apply).getSessionId();
            String key = "sessionId";
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
            EncryptedPreference inst = null;
            // If the context is null or getInstance throws (the exception is logged), inst stays
            // null, so the id is not stored, yet v stays 0.
            if (context != null) {
                try {
                    EncryptedPreference.Companion companion = EncryptedPreference.Companion;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(context);
                    inst = companion.getInstance(context, "encrypted_preferences");
                } catch (Exception e) {
                    Timber.Forest.logDebugThrowable(e);
                }
            }
            if (inst != null) {
                inst.putString("sessionId", sessionId);
            }
        }
        // Returned boxed as an Integer, either 0 or -1.
        return v;
    }

    /**
     * The int argument is ignored.
     */
    public SessionHandler(RequestBuilder requestBuilder, int i) {
        this.owner = requestBuilder;
    }
}
