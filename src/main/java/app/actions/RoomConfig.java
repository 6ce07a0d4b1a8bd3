/*
 * Holds the settings for opening a database in final public fields. The constructor copies most
 * arguments directly, turns the Intent argument into a presence flag and replaces null converter
 * and auto-migration lists with empty ones. isValidVersionChange answers version-change checks
 * from the downgrade and write-ahead-logging flags.
 */
package app.actions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import app.migration.MigrationSpec;
import app.sqlite.DatabaseOpenHelper;

public class RoomConfig {
    public final List<XmlSerializable.MigrationStep> migrations;
    public final int version;
    public final Executor queryExecutor;
    public final DatabaseOpenHelper.Factory openHelperFactory;
    public final boolean enableWriteAheadLogging;
    public final String name;
    public final boolean allowDowngrade;

    /**
     * True when the constructor received a non-null Intent; the Intent itself is not stored.
     */
    public final boolean hasIntent;

    public final Context context;
    public final boolean multiInstanceInvalidation;
    public final XmlSerializable.MigrationContainer migrationContainer;

    public final List<Object> typeConverters;

    public final List<MigrationSpec> autoMigrations;

    @SuppressLint("LambdaLast")
    public RoomConfig(Context context , String name , DatabaseOpenHelper.Factory openHelperFactory , XmlSerializable.MigrationContainer migrationContainer , final List<XmlSerializable.MigrationStep> migrations , final boolean multiInstanceInvalidation , final int version , Executor queryExecutor , Executor executor , final Intent tmpIntent , final boolean enableWriteAheadLogging , final boolean allowDowngrade , Set<Integer> Ints , String s , File f , Callable callable , List<Object> typeConverters , List<MigrationSpec> autoMigrations) {
        this.openHelperFactory = openHelperFactory;
        this.context = context;
        this.name = name;
        this.migrationContainer = migrationContainer;
        this.migrations = migrations;
        this.multiInstanceInvalidation = multiInstanceInvalidation;
        this.version = version;
        this.queryExecutor = queryExecutor;
        this.hasIntent = tmpIntent != null;
        this.enableWriteAheadLogging = enableWriteAheadLogging;
        this.allowDowngrade = allowDowngrade;
        // A null list becomes an immutable empty list, so typeConverters and autoMigrations can be
        // iterated without null checks.
        this.typeConverters = typeConverters == null? Collections.<Object>emptyList() : typeConverters;

        this.autoMigrations = autoMigrations == null? Collections.<MigrationSpec>emptyList() : autoMigrations;

    }

    /**
     * A downgrade (oldVersion above newVersion) returns false when allowDowngrade is set; every
     * other pair returns enableWriteAheadLogging. Example: 3 to 2 with allowDowngrade true gives
     * false, while 2 to 3 gives whatever enableWriteAheadLogging holds.
     */
    public boolean isValidVersionChange(int oldVersion , int newVersion) {
        if (oldVersion > newVersion && this.allowDowngrade) {
            return false;
        } else {
            return this.enableWriteAheadLogging;
        }
    }
}
