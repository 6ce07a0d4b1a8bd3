// Stand-in for the call-ads SDK's MigrationVersion (SDK core, not in the tree): a schema version major.minor.
package com.callator.mobile.common;

public class MigrationVersion {
    private final int major;
    private final int minor;

    public MigrationVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MigrationVersion && ((MigrationVersion) o).major == major && ((MigrationVersion) o).minor == minor;
    }

    @Override
    public int hashCode() {
        return major * 31 + minor;
    }
}
