package com.callator.mobile.dao.schema;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callator.mobile.configuration.ConfigurationFlags;
import com.callator.mobile.dao.schema.migration.ScriptMigrationRegistry;
import com.callator.mobile.common.MigrationSource;
import com.callator.mobile.common.SettingsMigration;
import com.callator.mobile.common.VersionedQuery;
import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.service.DbUpdateJobService;
import com.callator.mobile.sdk.service.DbUpdateService;
import com.callator.mobile.service.CallatorJobIntentService;
import com.callator.mobile.utils.log.AppLog;
import com.callator.sdk.R;

import java.util.Locale;

/**
 * Database helper creating/updating DB.
 */
public class SchemaDatabaseHelper extends SQLiteOpenHelper {

    /** Tag for logging */
    private static final String TAG = SchemaDatabaseHelper.class.getName();

    /** database name */
    private static final String DATABASE_NAME = "myscreendb";

    /**
     * Preferences file shared by the required-version cache and the stored database version.
     */
    private static final String PREFS_NAME = "databasehelper";

    /**
     * Holds the build marker that the cached required version belongs to. A missing or different
     * marker makes the version be re-read from the migration source.
     */
    private static final String SDK_VERSION_PREF_KEY = "rdbvSdkVer";

    /**
     * Cached required version, which is the latest migration major. It is only trusted while
     * SDK_VERSION_PREF_KEY holds the current marker.
     */
    private static final String REQUIRED_VERSION_PREF_KEY = "rdbv";

    /**
     * Written after onCreate or onUpgrade finishes. isUpToDate compares it with the required
     * version.
     */
    private static final String DB_VERSION_PREF_KEY = "dbv";

    private static SchemaDatabaseHelper instance;

    private static Context appContext;

    private static MigrationSource migrationSource;

    /**
     * The version handed to SQLiteOpenHelper is the latest migration major. When it is above the
     * on-disk version, opening the database runs onUpgrade. Throws RuntimeException if no version
     * can be resolved.
     */
    private SchemaDatabaseHelper(Context context) {
        super(context,
                DATABASE_NAME,
                null,
                getRequiredDatabaseVersion(context, true));

    }

    /**
     * Content starting with '!' goes to a Java step instead of SQL. Empty content makes charAt(0)
     * throw.
     */
    private void executeMigration(SQLiteDatabase db, VersionedQuery query, boolean isUpgrading) {
        String content = query.getQuery();
        if (content.charAt(0) == '!' /* Prefix for Java step */) {
            executeStepByName(db, content, isUpgrading);
        } else {
            db.execSQL(content);
        }
    }

    /**
     * Only use one instance of SchemaDatabaseHelper
     */
    public static synchronized SchemaDatabaseHelper getInstance() {
        // appContext is set here before construction, because the constructor and the callbacks
        // read it.
        if (instance == null) {
            appContext = CallatorService.getContext();
            instance = new SchemaDatabaseHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.debug(TAG, "Creating SQLite database");

        applyTestDelay();

        // On a fresh database every migration runs in ascending version order with isUpgrading
        // false, so JavaMigrationSteps is skipped.
        VersionedQuery[] allMigrations = getMigrationSource().getAllMigrations();
        // run migrations in order of version number
        for (VersionedQuery versionedQuery : allMigrations) {
            AppLog.debug(TAG, String.format(Locale.US, "Executing database update with version %s.%s and SQL query %s",
                    versionedQuery.getVersion().getMajor(),
                    versionedQuery.getVersion().getMinor(),
                    versionedQuery.getQuery()));
            executeMigration(db, versionedQuery, false);
        }
        // Records the version so that isUpToDate reports true afterwards.
        storeDatabaseVersion(getRequiredDatabaseVersion(appContext, true));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.debug(TAG, String.format(Locale.US, "Android database uptade request from old version %s to newer ersion %s.", oldVersion, newVersion));

        applyTestDelay();

        // ensure singleton is initialised
        getMigrationSource();

        // Aborts the upgrade if the target version no longer equals the latest migration major.
        if (getRequiredDatabaseVersion(appContext, true) != newVersion) {
            throw new RuntimeException(String.format(Locale.US, "Android wants to update the database to version %s but latest migration version is %s", newVersion, getRequiredDatabaseVersion(appContext, true)));
        }
        // Only majors strictly above oldVersion run. With oldVersion 3, migrations 4.0, 4.1 and
        // 5.0 run but 3.2 does not.
        VersionedQuery[] migrationsAfter = getMigrationSource().getMigrationsAfter(oldVersion);
        for (VersionedQuery versionedQuery : migrationsAfter) {
            AppLog.debug(TAG, String.format(Locale.US, "Executing database update with version %s.%s and SQL query %s",
                    versionedQuery.getVersion().getMajor(),
                    versionedQuery.getVersion().getMinor(),
                    versionedQuery.getQuery()));
            executeMigration(db, versionedQuery, true);
        }
        storeDatabaseVersion(newVersion);
    }

    /**
     * Applies only to non-release builds. Blocks the calling thread for the configured number of
     * seconds and logs once per second. An interrupt is printed and the countdown continues.
     */
    private void applyTestDelay() {
        if (!ConfigurationFlags.isReleaseBuild()) {
            final int N = appContext.getResources().getInteger(R.integer.callator_debug_db_test_delay_secs);

            if (N > 0) {
                int seconds = N;
                while (seconds > 0) {
                    AppLog.debug(TAG,
                            String.format(Locale.US,
                                    "doTestDelayIfNecessary: Waiting... %d seconds left", seconds));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    seconds--;
                }
                AppLog.debug(TAG, "doTestDelayIfNecessary: Waiting done.");
            }
        }
    }

    /**
     * JavaMigrationSteps runs only on upgrade. The settings migration runs in both cases and
     * receives the flag. An unknown step is logged and skipped, so the migration carries on.
     */
    private void executeStepByName(SQLiteDatabase db, String content, boolean isUpgrading) {
        if (JavaMigrationSteps.isJavaStep(content)) {
            if (isUpgrading) {
                JavaMigrationSteps.execute(db);
            }
        } else if (SettingsMigration.isMigrationFlag(content)) {
            SettingsMigration.migrate(appContext, db, isUpgrading);
        } else {
            AppLog.debug(TAG, String.format(Locale.US, "Unsupported Java migration step: %s", content));
        }
    }

    /**
     * Builds and registers the migrations on first use and reuses them afterwards. Registering the
     * same instance a second time would reject every version as a duplicate.
     */
    private static ScriptMigrationRegistry getMigrationSource() {
        if (migrationSource == null) {
            migrationSource = new MigrationSource();
            migrationSource.registerMigrations();
        }
        return migrationSource;
    }

    public static void scheduleUpdateService(final Context context) {
        Intent serviceIntent = new Intent(context, DbUpdateService.class);
        // This only enqueues the work, so the update runs later and not within this call.
        CallatorJobIntentService.enqueueWork(35,
                serviceIntent,
                DbUpdateService.class,
                DbUpdateJobService.class);
    }

    public void deleteDatabase() {
        // The open handle goes first, so the next use opens (and creates) the new file.
        close();
        appContext.deleteDatabase(DATABASE_NAME);
    }

    /**
     * Persists database version for internal reference.
     */
    private void storeDatabaseVersion(int version) {
        // commit() writes synchronously, so the version is persisted before the callback returns.
        final SharedPreferences preferences = appContext.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        preferences.edit()
                .putInt(DB_VERSION_PREF_KEY, version)
                .commit();
    }

    /**
     * Returns known version of required database scheme. This can differ from version of database
     * returned by {@link android.database.sqlite.SQLiteDatabase#getVersion()}.
     * The method uses cache of recently resolved version which persists between applications
     * launches. This means if the result is newly read from migration source then that value
     * will be available for any future calls to this method even after application restart.
     *
     * @param context required for access to shared preferences
     * @param allowReadFromProvider if false, method will not try to read source of migrations
     *                     from provider if the version information is not
     *                     available in shared preferences
     * @return required database version number
     * @throws RuntimeException if failed to initialize required database version
     */
    private static int getRequiredDatabaseVersion(Context context, boolean allowReadFromProvider) {

        // Resolution order is the in-memory cache, then prefs when the marker matches, then the
        // migration source, which also refreshes prefs. -1 means unresolved.
        if (cachedRequiredVersion == -1) {
            AppLog.debug(TAG, "getRequiredDatabaseVersion(): Cache variable not set yet");
            final SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);

            String cachedVersionInfo = preferences.getString(SDK_VERSION_PREF_KEY, null);

            if ("7.0.0|Fri Jan 07 10:07:00 UTC 2022".equals(cachedVersionInfo)) {
                AppLog.debug(TAG, "getRequiredDatabaseVersion(): SDK Version match; Populating cache variable from prefs");
                // If the marker matches but no int was stored, the value stays -1 and the check
                // below throws when the provider is allowed.
                cachedRequiredVersion = preferences.getInt(REQUIRED_VERSION_PREF_KEY, -1);
            } else if (allowReadFromProvider) {
                AppLog.debug(TAG, "getRequiredDatabaseVersion(): SDK Version mismatch; Gathering info from provider");
                // getLatestVersion throws IllegalStateException when no migrations are registered.
                cachedRequiredVersion = getMigrationSource().getLatestVersion();
                preferences.edit()
                .putString(SDK_VERSION_PREF_KEY, "7.0.0|Fri Jan 07 10:07:00 UTC 2022")
                .putInt(REQUIRED_VERSION_PREF_KEY, cachedRequiredVersion)
                .commit();
            } else {
                // The cache stays -1, so a later call tries again.
                AppLog.debug(TAG, "getRequiredDatabaseVersion(): SDK Version mismatch; Must not use provider");
            }
        }

        // Only callers that allow the provider get an exception. Otherwise -1 is returned to the
        // caller.
        if (cachedRequiredVersion == -1 && allowReadFromProvider) {
            throw new RuntimeException(
                    String.format(Locale.US, "getRequiredDatabaseVersion returns %d", cachedRequiredVersion));
        }

        AppLog.debug(TAG, String.format(Locale.US, "getRequiredDatabaseVersion(): returning %d", cachedRequiredVersion));
        return cachedRequiredVersion;
    }

    /**
     * Returns database version stored in internal metadata storage
     * @param context allows access to prefs
     * @return version of last known db scheme
     */
    private static int getStoredDatabaseVersion(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return preferences.getInt(DB_VERSION_PREF_KEY, -1);
    }

    /**
     * Process-wide cache where -1 means not resolved yet. This class never resets it once it is
     * set.
     */
    private static int cachedRequiredVersion = -1;

    /**
     * Static utility for checking if database is in the right scheme version or not.
     * @param context allows access to prefs
     * @return true if it is the most recent version
     */
    public static boolean isUpToDate(Context context) {
        // Passing false avoids loading migration scripts just for a check. An unresolved version
        // counts as not up to date.
        final int requiredVersion = getRequiredDatabaseVersion(context, false);
        final int schemeStored = getStoredDatabaseVersion(context);
        // The -1 test stops an unresolved version from matching a missing stored version, which is
        // also -1.
        return requiredVersion != -1 && requiredVersion == schemeStored;
    }

    /**
     * Utility that calls {@link SchemaDatabaseHelper#scheduleUpdateService(android.content.Context)}
     * if the db is not up to date and this method is responsible for checking that.
     * @param caller is a Tag from the caller
     * @return true if the database is not up to date
     */
    public static boolean ensureUpToDate(Context context, final String caller) {
        // Only schedules the update. The result reflects the state before the update runs.
        boolean isNotUp2Date = !isUpToDate(context);
        if (isNotUp2Date) {
            AppLog.debug(caller, "DB is not up to date yet, updating via service...");
            scheduleUpdateService(context);
        }
        return isNotUp2Date;
    }
}
