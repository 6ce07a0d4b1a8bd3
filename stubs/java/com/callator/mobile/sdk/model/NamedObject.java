// Stand-in for the call-ads SDK's NamedObject model (SDK core, not in the tree): an id with its shown name.
package com.callator.mobile.sdk.model;

import java.util.Objects;

public class NamedObject {
    private final Long id;
    private final String name;

    public NamedObject(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamedObject && Objects.equals(id, ((NamedObject) o).id) && Objects.equals(name, ((NamedObject) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    @Override
    public String toString() {
        return name;
    }
}
