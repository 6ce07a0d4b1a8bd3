/*
 * Does nothing when run; it serves wherever a Runnable is required but no work is needed.
 */
package push;

public final class  EmptyTask implements Runnable {



    @Override
    public void run() {

    }
}
