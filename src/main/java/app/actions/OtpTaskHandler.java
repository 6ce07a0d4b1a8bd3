/*
 * Wraps one stored string for three callback roles. As a function, kind 0 runs the string as a SQL
 * statement and returns null, while any other kind ignores the incoming Boolean and returns the
 * string. As a failure listener, it passes the string and the exception to CTInboxController.a.
 */
package app.actions;

import com.clevertap.android.sdk.inbox.CTInboxController;
import com.clevertap.android.sdk.task.OnFailureListener;

public final class OtpTaskHandler implements androidx.arch.core.util.Function, OnFailureListener, io.reactivex.functions.Function {
    // Selects which behaviour this instance provides.
    public final int kind;
    public final String otp;

    public OtpTaskHandler(String otp, int kind) {
        this.kind = kind;
        this.otp = otp;
    }

    @Override
    public final Object apply(Object pickFirstPhoneResponse) {
        switch (this.kind) {
            case 0:
                androidx.sqlite.db.SupportSQLiteDatabase handle = (androidx.sqlite.db.SupportSQLiteDatabase) pickFirstPhoneResponse;
                String byteArrayExtra = this.otp;
                handle.execSQL(byteArrayExtra);
                return null;
            default:
                String byteArrayExtra2 = this.otp;
                Boolean bool = (Boolean) pickFirstPhoneResponse;
                // Both checks throw if otp or the incoming Boolean is null, before the Boolean is
                // dropped and the string returned.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(byteArrayExtra2, "$otp");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bool, "it");
                return byteArrayExtra2;
        }
    }

    @Override
    public final void onFailure(Object exc) {
        CTInboxController.a(this.otp, (Exception) exc);
    }
}
