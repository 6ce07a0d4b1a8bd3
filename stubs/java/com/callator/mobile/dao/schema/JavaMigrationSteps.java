// Stand-in for the call-ads SDK's JavaMigrationSteps (SDK core, not in the tree): the "!java" steps of migration scripts,
// run on upgrades only. The shipped scripts have none; the step rebuilds the schema's indices.
package com.callator.mobile.dao.schema;

import android.database.sqlite.SQLiteDatabase;

public class JavaMigrationSteps {
    public static boolean isJavaStep(String content) {
        return content.startsWith("!java");
    }

    public static void execute(SQLiteDatabase db) {
        db.execSQL("REINDEX");
    }
}
