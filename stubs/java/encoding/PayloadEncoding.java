// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: a payload's encoding name.
package encoding;

public class PayloadEncoding {
    public final String name;

    public PayloadEncoding(String name) {
        this.name = name;
    }
}
