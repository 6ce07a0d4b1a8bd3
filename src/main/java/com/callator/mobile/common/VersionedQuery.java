/*
 * Pairs a MigrationVersion with an SQL query string. Both are required, there are no setters, and
 * equals and hashCode use both fields.
 */
package com.callator.mobile.common;

public class VersionedQuery {
	private MigrationVersion version;
	private String query;

	/**
	 * A null version or query is rejected here, so both fields are non-null for any constructed
	 * instance.
	 */
	public VersionedQuery(MigrationVersion version, String query) {
		if (version == null) {
			throw new IllegalArgumentException("Version must not be null");
		}
		if (query == null) {
			throw new IllegalArgumentException("SQL query must not be null");
		}
		this.version = version;
		this.query = query;
	}

	public String getQuery() {
		return query;
	}

	public MigrationVersion getVersion() {
		return version;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing getClass means an instance of a subclass is never equal to a VersionedQuery.
		if (getClass() != obj.getClass()) {
			return false;
		}
		VersionedQuery other = (VersionedQuery) obj;
		if (query == null) {
			if (other.query != null) {
				return false;
			}
		} else if (!query.equals(other.query)) {
			return false;
		}
		if (version == null) {
			if (other.version != null) {
				return false;
			}
		} else if (!version.equals(other.version)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is 31 * (31 + query.hashCode()) + version.hashCode(), built from the same two
		// fields that equals compares.
		result = prime * result + (query == null ? 0 : query.hashCode());
		result = prime * result + (version == null ? 0 : version.hashCode());
		return result;
	}



}
