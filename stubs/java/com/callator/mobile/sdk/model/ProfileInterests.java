// Stand-in for the call-ads SDK's profile interests model (SDK core, not in the tree): the chosen interest ids.
package com.callator.mobile.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class ProfileInterests {
    private final List<Long> interests;

    public ProfileInterests(List<Long> interests) {
        this.interests = new ArrayList<>(interests);
    }

    public List<Long> getInterests() {
        return interests;
    }
}
