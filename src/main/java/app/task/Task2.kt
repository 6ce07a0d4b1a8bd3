package app.task

/**
 * daemon defaults to true; queue and nextExecuteNanos stay null and -1 until internally assigned.
 */
abstract class Task2(

    /**
     * Name of this task, also returned by [toString].
     */
    @JvmField val name: String,

    @JvmField val daemon: Boolean = true) {

    /** The queue of this task. */
    internal var queue: eg.d_2? = null

    /**
     * Next execution time, in nanoseconds.
     */
    internal var nextExecuteNanos = -1L

    /**
     * Executes the code for this task.
     * 이 Task에 대한 코드를 실행
     */
    abstract fun runOnce(): Long

    override fun toString() = name
}
