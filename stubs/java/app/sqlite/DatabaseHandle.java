// Stand-in (smallest type that compiles) for a library internal under an invented name, reached
// only by dead kinds of the R8-merged app.actions.MultiKindHandler / MultiKindTaskHandler.
package app.sqlite;

public interface DatabaseHandle {
    default java.util.List attachedDatabases() {
        return java.util.Collections.emptyList();
    }

    default boolean isIntegrityOk() {
        return true;
    }
}
