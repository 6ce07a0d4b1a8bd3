// Stand-in (smallest type that compiles) for a library internal under an invented name, reached
// only by dead kinds of the R8-merged app.actions.MultiKindHandler / MultiKindTaskHandler.
package app.playback;

public class TimeoutError extends RuntimeException {
    public TimeoutError(int operation) {
        super("Player timed out, operation " + operation);
    }
}
