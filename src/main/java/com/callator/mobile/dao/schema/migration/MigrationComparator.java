/*
 * Orders versioned queries for sorting by comparing only their migration versions, so the query
 * text never affects the order.
 */
package com.callator.mobile.dao.schema.migration;

import com.callator.mobile.common.VersionedQuery;

import java.util.Comparator;

class MigrationComparator implements Comparator<VersionedQuery> {

    private MigrationVersionComparator versionComparator = new MigrationVersionComparator();

    @Override
    public int compare(VersionedQuery lhs, VersionedQuery rhs) {
        return versionComparator.compare(lhs.getVersion(), rhs.getVersion());
    }
}
