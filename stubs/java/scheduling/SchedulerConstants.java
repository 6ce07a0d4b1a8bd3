package scheduling;

/**
 * Stand-in for the RxJava internal singleton that the RxJava copy app.rx.schedulers.Schedulers
 * (no caller) reads as SchedulerConstants.INSTANCE: the smallest type that compiles.
 */
public enum SchedulerConstants {
    INSTANCE
}
