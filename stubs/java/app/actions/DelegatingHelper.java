// Stand-in (smallest type that compiles) for a Room/SQLite internal under an invented name, used only
// by the first commit's uncalled copies of Room internals in app.actions.
package app.actions;

/** An open helper that wraps another one. */
public interface DelegatingHelper {
    app.sqlite.DatabaseOpenHelper getDelegate();
}
