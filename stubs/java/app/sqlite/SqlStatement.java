// Stand-in (smallest type that compiles) for a library internal under an invented name, reached
// only by dead kinds of the R8-merged app.actions.MultiKindHandler / MultiKindTaskHandler.
package app.sqlite;

public interface SqlStatement {
    default int executeUpdateDelete() {
        return 0;
    }

    default long executeInsert() {
        return -1L;
    }
}
