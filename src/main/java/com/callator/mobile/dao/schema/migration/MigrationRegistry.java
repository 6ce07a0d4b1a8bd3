package com.callator.mobile.dao.schema.migration;

import com.callator.mobile.common.MigrationVersion;
import com.callator.mobile.common.VersionedQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Duplicate detection relies on MigrationVersion's equals and hashCode, because versions are
 * HashMap keys.
 */
public abstract class MigrationRegistry {

    private Map<MigrationVersion, VersionedQuery> migrations = new HashMap<MigrationVersion, VersionedQuery>();

    /**
     * @return the list which should be loaded when {@link #registerMigrations()} is called
     */
    public abstract List<VersionedQuery> loadMigrations();

    /**
     * HashMap iteration order is unspecified, so every query re-sorts by major and then minor into
     * a fresh list.
     */
    private List<VersionedQuery> sortedMigrations() {
        // prepare a sorted list of VersionedQueries
        List<VersionedQuery> allMigrations = new ArrayList<VersionedQuery>();
        for (VersionedQuery versionedQuery : migrations.values()) {
            allMigrations.add(versionedQuery);
        }

        Collections.sort(allMigrations, new MigrationComparator());

        return allMigrations;
    }

    /**
     * Returns all migrations in ascending order of version
     *
     * @return Array of VersionedQuery
     */
    public final VersionedQuery[] getAllMigrations() {
        VersionedQuery[] result = new VersionedQuery[0];
        return sortedMigrations().toArray(result);
    }

    /**
     * @return the major version of the latest migration
     * @throws IllegalStateException if no migrations are available
     */
    public final int getLatestVersion() {
        List<VersionedQuery> migrations = sortedMigrations();
        if (migrations.size() == 0) {
            throw new IllegalStateException("No migrations available");
        }
        // Only the major counts, so 5.0 and 5.3 both yield 5. This is the number used as the
        // SQLite database version.
        return migrations.get(migrations.size() - 1).getVersion().getMajor();
    }

    /**
     * Registers all {@link VersionedQuery} objects returned by {@link #loadMigrations()}.
     * @throws IllegalArgumentException if the list is null or two migrations have the same version
     */
    public final void registerMigrations() {
        // Entries are added to any already registered. On a duplicate version the entries before
        // it stay registered.
        final List<VersionedQuery> migrationList = loadMigrations();

        if (migrationList == null) {
            throw new IllegalArgumentException("Migration list must not be null");
        }

        for (VersionedQuery versionedQuery : migrationList) {
            if (migrations.containsKey(versionedQuery.getVersion())) {
                final int major = versionedQuery.getVersion().getMajor();
                final int minor = versionedQuery.getVersion().getMinor();
                throw new IllegalArgumentException(String.format(Locale.US,
                        "Migration with version %s.%s already exists", major, minor));
            }
            migrations.put(versionedQuery.getVersion(), versionedQuery);
        }
    }

    /**
     * Returns an array of migrations that should be run after a certain database version
     * @param param a database version
     * @return sorted migrations whose major version is above the given version
     */
    public final VersionedQuery[] getMigrationsAfter(int param) {
        List<VersionedQuery> filteredMigrations = new ArrayList<VersionedQuery>();
        for (VersionedQuery versionedQuery : sortedMigrations()) {
            // Strictly greater, so every minor of the given major is excluded. With param 3, of
            // 3.1 and 4.0 only 4.0 is returned.
            if (versionedQuery.getVersion().getMajor() > param) {
                filteredMigrations.add(versionedQuery);
            }
        }
        return filteredMigrations.toArray(new VersionedQuery[0]);
    }
}
