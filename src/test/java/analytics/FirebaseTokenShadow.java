/*
 * Replaces FirebaseMessaging.getToken under Robolectric with a pending task whose source a test
 * can complete later.
 */
package analytics;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test helper: Play services is not on a Robolectric device, so Firebase cannot fetch the FCM token
 * there. The token task Firebase Messaging hands out is kept here, and the test completes it as
 * Firebase does once Play services answers. Use with instrumentedPackages = "com.google.firebase.messaging".
 */
@Implements(FirebaseMessaging.class)
public class FirebaseTokenShadow {
    /**
     * Static, so a test can reach it; each getToken call replaces it, so only the latest caller's
     * task can be completed.
     */
    static TaskCompletionSource<String> token;

    @Implementation
    protected Task<String> getToken() {
        token = new TaskCompletionSource<>();
        return token.getTask();
    }
}
