// Stand-in for the call-ads SDK's AdvertisingInfo model (SDK core, not in the tree).
package com.callator.mobile.model;

public class AdvertisingInfo {
    private final String id;

    public AdvertisingInfo(String id) {
        this.id = id;
    }

    public boolean isValid() {
        return id != null && !id.isEmpty();
    }

    public String getId() {
        return id;
    }
}
