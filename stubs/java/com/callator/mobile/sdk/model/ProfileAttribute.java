// Stand-in for the call-ads SDK's ProfileAttribute model (SDK core, not in the tree): a demographic attribute and its values.
package com.callator.mobile.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class ProfileAttribute {
    private final Long id;
    private final String name;
    private final List<NamedObject> values = new ArrayList<>();
    private boolean requried;

    public ProfileAttribute(Long id, String name, boolean required) {
        this.id = id;
        this.name = name;
        this.requried = required;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<NamedObject> getValues() {
        return values;
    }

    public boolean isRequried() {
        return requried;
    }

    public void setRequried(boolean requried) {
        this.requried = requried;
    }
}
