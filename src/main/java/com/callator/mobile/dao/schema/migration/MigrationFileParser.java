package com.callator.mobile.dao.schema.migration;

import com.callator.mobile.common.MigrationVersion;
import com.callator.mobile.common.VersionedQuery;

import java.util.Locale;

/**
 * Parses migration scripts.
 * The schema version is extracted from the file name, the SQL query is the script content.
 */
class MigrationFileParser {

    /**
     * Accepts V_<major>_<minor>.sql, optionally with an underscore suffix before .sql, e.g.
     * V_4_2_add_index.sql.
     */
    private final static String FILE_NAME_PATTERN = "^V_[0-9]+_[0-9]+\\.sql$|^V_[0-9]+_[0-9]+_.*\\.sql$";

    public VersionedQuery parse(String fileName, String content) {
        if (!fileName.matches(FILE_NAME_PATTERN)) {
            throw new IllegalArgumentException(String.format(Locale.US, "%s has invalid migration file name.", fileName));
        }

        MigrationVersion migrationVersion = parseVersion(fileName);
        return new VersionedQuery(migrationVersion, content);
    }

    /**
     * Extracts major and minor version from a file name like V_major_minor.sql
     */
    private MigrationVersion parseVersion(String fileName) {
        fileName = fileName.trim();
        fileName = fileName.replace(".sql", "");
        // Tokens 1 and 2 are major and minor. Any suffix lands in later tokens and is ignored, so
        // V_4_2_add_index.sql gives 4.2. Digit runs too long for an int throw
        // NumberFormatException.
        String[] versionToken = fileName.split("_");
        int major = Integer.valueOf(versionToken[1]);
        int minor = Integer.valueOf(versionToken[2]);

        return new MigrationVersion(major, minor);

    }
}
