package com.callator.mobile.dao.schema.migration;

import com.callator.mobile.common.VersionedQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MigrationRegistry which can be configured with lists of script names
 */
public class ScriptMigrationRegistry extends MigrationRegistry {

    /**
     * The names of the SQL scripts to query against the DB schema
     */
    public List<String> scriptNames = new ArrayList<String>();

    /**
     * The SQL content of each script, keyed by script name
     */
    public Map<String, String> scriptSql = new HashMap<String, String>();

    /**
     * Loads queries from {@link #scriptNames} into a list and returns that list
     * @throws IllegalArgumentException if a script name is not a valid migration file name
     */
    @Override
    public List<VersionedQuery> loadMigrations() {
        List<VersionedQuery> migrationList = new ArrayList<VersionedQuery>();
        MigrationFileParser migrationFileParser = new MigrationFileParser();

        // The order of scriptNames does not matter because the registry sorts. Content is looked
        // up in scriptSql by the same name. An invalid name throws before any later script is
        // parsed.
        for (String scriptName : scriptNames) {
            VersionedQuery versionedQuery = migrationFileParser.parse(scriptName, scriptSql.get(scriptName));
            migrationList.add(versionedQuery);
        }
        return migrationList;
    }
}
