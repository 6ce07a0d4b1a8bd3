// Stand-in (smallest type that compiles) for a Room/SQLite internal under an invented name, used only
// by the first commit's uncalled copies of Room internals in app.actions.
package app.migration;

public interface MigrationSpec {
}
