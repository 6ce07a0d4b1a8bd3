// Stand-in for the call-ads SDK's DefaultHostApplication (SDK core, not in the tree): the base hosts extend; by default
// the host keeps no SDK state, stores no token and adds no ids.
package com.callator.mobile.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultHostApplication implements HostApplication {
    @Override
    public void onRefreshInbox() {
    }

    @Override
    public void onExistingPushTokenRequired() {
    }

    @Override
    public Map<String, String> onSupplyClientIds() {
        return new LinkedHashMap<>();
    }
}
