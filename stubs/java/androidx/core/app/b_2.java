// Stand-in for a shrunk job-queue job under an obfuscated name (androidx.core.app.b_2) that
// DelayedTask's sync kind queues with the job context.
package androidx.core.app;

public class b_2 {
    public final Object jobContext;

    public b_2(Object jobContext) {
        this.jobContext = jobContext;
    }
}
