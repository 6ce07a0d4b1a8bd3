// Stand-in (smallest type that compiles) for a library internal under an invented name, reached
// only by dead kinds of the R8-merged app.actions.MultiKindHandler / MultiKindTaskHandler.
package app.playback;

public class PlaybackFailure extends Exception {
    public final int errorCode;

    private PlaybackFailure(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    public static PlaybackFailure create(Throwable cause, int errorCode) {
        return new PlaybackFailure(cause, errorCode);
    }
}
