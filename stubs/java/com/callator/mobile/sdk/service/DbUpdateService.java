// Stand-in for the call-ads SDK's DbUpdateService (SDK core, not in the tree): brings the SDK database up to date.
package com.callator.mobile.sdk.service;

import android.content.Context;

public class DbUpdateService extends WorkService {
    static void run(Context context) {
        com.callator.mobile.dao.schema.SchemaDatabaseHelper.getInstance().getWritableDatabase();
    }

    @Override
    void work(Context context) {
        run(context);
    }
}
