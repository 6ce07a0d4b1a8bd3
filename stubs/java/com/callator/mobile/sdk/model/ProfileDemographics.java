// Stand-in for the call-ads SDK's ProfileDemographics model (SDK core, not in the tree): chosen values as NamedObject(value
// id, attribute id as text).
package com.callator.mobile.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class ProfileDemographics {
    private final List<NamedObject> demographics;

    public ProfileDemographics(List<NamedObject> demographics) {
        this.demographics = new ArrayList<>(demographics);
    }

    public List<NamedObject> getDemographics() {
        return demographics;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProfileDemographics && demographics.equals(((ProfileDemographics) o).demographics);
    }

    @Override
    public int hashCode() {
        return demographics.hashCode();
    }
}
