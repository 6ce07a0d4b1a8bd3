/*
 * Builds the program's shared RxJava schedulers once, in the static initializer, by passing
 * Callable providers to SchedulerFactory.create. Each provider's call returns the static instance
 * field of a nested holder class. The JVM initializes a holder only when that field is first read,
 * so a holder's scheduler is created no earlier than its provider's call. Of the four create
 * results, only those for FirstProvider and SecondProvider are kept, in primary and secondary.
 */
package app.rx.schedulers;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

import io.reactivex.internal.schedulers.ImmediateThinScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import scheduling.SchedulerConstants;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import plugins.SchedulerFactory;

public final class Schedulers {
    /**
     * Result of SchedulerFactory.create for FirstProvider, whose holder supplies
     * ImmediateThinScheduler.INSTANCE.
     */
    public static final Scheduler primary;
    /**
     * Result of SchedulerFactory.create for SecondProvider, whose holder creates a new
     * SingleScheduler.
     */
    public static final Scheduler secondary;

    static {
        // InitProvider supplies the trampoline scheduler from FourthHolder.
        Callable<Scheduler> sch0 = new InitProvider();
        Scheduler sch0Result = SchedulerFactory.create(sch0);
        Callable<Scheduler> sch1 = new FirstProvider();
        primary = SchedulerFactory.create(sch1);
        Callable<Scheduler> sch2 = new SecondProvider();
        secondary = SchedulerFactory.create(sch2);
        // LastProvider supplies the NewThreadScheduler created in ThirdHolder.
        Callable<Scheduler> sch3 = new LastProvider();
        SchedulerConstants constants = SchedulerConstants.INSTANCE;
        constants = SchedulerConstants.INSTANCE;
        Scheduler sch3Result = SchedulerFactory.create(sch3);
    }

    public static final class InitProvider implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return FourthHolder.instance;
        }
    }

    public static final class FirstHolder {
        public static final Scheduler instance = ImmediateThinScheduler.INSTANCE;
    }

    public static final class FirstProvider implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return FirstHolder.instance;
        }
    }

    public static final class FourthHolder {
        public static final Scheduler instance = TrampolineScheduler.instance();
    }

    public static final class SecondHolder {
        public static final Scheduler instance = new SingleScheduler();
    }

    public static final class SecondProvider implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SecondHolder.instance;
        }
    }

    public static final class ThirdHolder {
        public static final Scheduler instance = new NewThreadScheduler();
    }

    public static final class LastProvider implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ThirdHolder.instance;
        }
    }
}
