// Stand-in for the call-ads SDK's HostApplication (SDK core, not in the tree): the callbacks the SDK makes into the app.
package com.callator.mobile.sdk;

import java.util.Map;

public interface HostApplication {
    /** The subscriber changed or registered: the host refreshes what it shows of the SDK. */
    void onRefreshInbox();

    /** The SDK holds no push token: the host hands its stored one to registerPushToken. */
    void onExistingPushTokenRequired();

    /** Ids the host adds to every request header (type to value). */
    Map<String, String> onSupplyClientIds();
}
