// Stand-in for a CleverTap SDK internal (the SDK is not served on Maven Central), reached only by
// app.actions.OtpTaskHandler's failure branch, which nothing in the app builds. Smallest type that
// compiles: the failure is logged.
package com.clevertap.android.sdk.inbox;

public class CTInboxController {
    public static void a(String id, Exception e) {
        android.util.Log.w("CTInboxController", "inbox update failed for " + id, e);
    }
}
