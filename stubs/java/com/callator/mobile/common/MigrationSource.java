// Stand-in for the call-ads SDK's MigrationSource (SDK core, not in the tree): the schema's migration scripts. The SDK's own
// scripts are lost; the plainest working ones ship in assets/callator/migrations (V_<major>_<minor>*.sql,
// one statement each), read here.
package com.callator.mobile.common;

import android.content.res.AssetManager;
import com.callator.mobile.dao.schema.migration.ScriptMigrationRegistry;
import com.callator.mobile.sdk.CallatorService;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MigrationSource extends ScriptMigrationRegistry {
    static final String DIR = "callator/migrations";

    public MigrationSource() {
        AssetManager assets = CallatorService.getContext().getAssets();
        try {
            for (String name : assets.list(DIR)) {
                try (InputStream in = assets.open(DIR + "/" + name)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    scriptNames.add(name);
                    scriptSql.put(name, out.toString("UTF-8").trim());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Migration scripts unreadable", e);
        }
    }
}
