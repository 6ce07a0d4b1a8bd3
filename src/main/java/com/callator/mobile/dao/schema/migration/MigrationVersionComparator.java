/*
 * Orders migration versions by major number, then by minor number, giving ascending order such as
 * 1.2 before 1.10 before 2.0.
 */
package com.callator.mobile.dao.schema.migration;

import com.callator.mobile.common.MigrationVersion;

import java.util.Comparator;

class MigrationVersionComparator implements Comparator<MigrationVersion> {

    @Override
    public int compare(MigrationVersion lhs, MigrationVersion rhs) {
        if (lhs.getMajor() < rhs.getMajor()) {
            return -1;
        } else if (lhs.getMajor() > rhs.getMajor()) {
            return 1;
        } else {
            // Minor is checked only when the majors tie; for example, 3.1 against 3.4 returns -1.
            if (lhs.getMinor() < rhs.getMinor()) {
                return -1;
            } else if (lhs.getMinor() > rhs.getMinor()) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
