// Stand-in for the call-ads SDK's ConfigurationStore (SDK core, not in the tree): SDK properties from the optional asset
// callator/callator.properties (no file, no properties).
package com.callator.mobile.configuration;

import com.callator.mobile.sdk.CallatorService;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigurationStore {
    private static ConfigurationStore instance;
    private final Properties properties = new Properties();

    public static synchronized ConfigurationStore getInstance() {
        if (instance == null) {
            instance = new ConfigurationStore();
            try (InputStream in = CallatorService.getContext().getAssets().open("callator/callator.properties")) {
                instance.properties.load(in);
            } catch (IOException e) {
                // no properties shipped
            }
        }
        return instance;
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }
}
