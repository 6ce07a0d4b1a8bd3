package plugins;

import io.reactivex.Scheduler;
import java.util.concurrent.Callable;

/**
 * Stand-in for RxJava's RxJavaPlugins.callRequireNonNull (private in RxJava 2), which the RxJava
 * copy app.rx.schedulers.Schedulers (no caller) calls as SchedulerFactory.create: calls the
 * supplier and requires a scheduler back.
 */
public final class SchedulerFactory {
    private SchedulerFactory() {
    }

    public static Scheduler create(Callable<Scheduler> supplier) {
        try {
            Scheduler scheduler = supplier.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable result can't be null");
            }
            return scheduler;
        } catch (Throwable ex) {
            // An Error from the supplier is wrapped in a RuntimeException here, whereas RxJava
            // rethrows Errors unwrapped.
            throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
        }
    }
}
