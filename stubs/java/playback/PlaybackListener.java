// Stand-in (smallest type that compiles) for ExoPlayer's analytics listener, reached only by dead
// kind 5 of the merged-lambda class app.callbacks.DelegatingCallback (tracks-changed event).
package playback;

public interface PlaybackListener {
    void onTracksUpdated();

    class EventInfo {
    }
}
