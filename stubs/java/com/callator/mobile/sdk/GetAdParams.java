// Stand-in for the call-ads SDK's GetAdParams (SDK core, not in the tree).
package com.callator.mobile.sdk;

public class GetAdParams {
    private String[] tags = new String[0];

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String[] getTags() {
        return tags;
    }
}
