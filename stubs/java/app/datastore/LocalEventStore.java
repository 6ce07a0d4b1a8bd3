// Stand-in (smallest type that compiles) for a library internal under an invented or obfuscated
// name, a supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package app.datastore;

public class LocalEventStore {
    public static final app.encoding.PayloadEncoding DEFAULT_ENCODING = new app.encoding.PayloadEncoding("proto");

    public interface RowMapper {
    }
}
