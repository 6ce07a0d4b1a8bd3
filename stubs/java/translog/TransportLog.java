// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: the transport logger.
package translog;

public class TransportLog {
    public static void warn(String tag, String message, Object arg) {
        android.util.Log.w(tag, String.format(message.replace("%n", "%s"), arg));
    }
}
