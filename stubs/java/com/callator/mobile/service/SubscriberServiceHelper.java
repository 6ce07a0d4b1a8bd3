// Stand-in for the call-ads SDK's SubscriberServiceHelper (SDK core, not in the tree): the subscriber's cached data and
// state, dropped when the subscriber changes.
package com.callator.mobile.service;

import com.callator.mobile.utils.SuspensionHelper;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubscriberServiceHelper {
    static final Map<String, Object> cache = new ConcurrentHashMap<>();

    public static void clearCachedData() {
        cache.clear();
    }

    public static void resetState() {
        SuspensionHelper.clearSuspension();
    }
}
