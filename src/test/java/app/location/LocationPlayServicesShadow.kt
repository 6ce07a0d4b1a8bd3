/*
 * Stands in for Google Play services under Robolectric. Every write request a GoogleApi client
 * makes, such as the SMS retriever's consent request, is answered with a task that has already
 * finished.
 */
package app.location

import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.common.api.internal.TaskApiCall
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Test helper: Google Play services is not on a Robolectric device, so its API clients' requests
 * (such as the SMS retriever's user-consent request) are accepted here as Play services accepts
 * them; what Play services then sends (the SMS_RETRIEVED broadcast) the test sends itself.
 * Use with instrumentedPackages = ["com.google.android.gms.common.api"].
 */
@Implements(GoogleApi::class)
class LocationPlayServicesShadow {
    /**
     * Replaces GoogleApi.doWrite for every client. The call itself never runs. The returned task
     * is already successful with a null result, so listeners added by the code under test fire at
     * once.
     */
    @Implementation
    fun <T, A : Api.AnyClient> doWrite(call: TaskApiCall<A, T>): Task<T> = Tasks.forResult(null)
}
