// Stand-in for the job-queue library behind DelayedTask's sync kind: an in-memory queue of jobs.
package queue;

import java.util.ArrayList;
import java.util.List;

public class JobQueue {
    public final List<Object> jobs = new ArrayList<>();

    public void enqueue(Object job) throws QueueException {
        if (job == null) {
            throw new QueueException("null job");
        }
        jobs.add(job);
    }
}
