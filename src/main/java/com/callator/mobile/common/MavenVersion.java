/*
 * Checks the version string against VERSION_PATTERN in the constructor, then keeps both the full
 * string and its numeric parts as Integers.
 */
package com.callator.mobile.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parses a Maven version of one to four numeric parts with an optional
 * -SNAPSHOT or -RCn suffix.
 */
public class MavenVersion {
	/**
	 * The first part is a single digit from 1 to 9, and later parts have one or two digits.
	 * "1.10.3-RC2" matches, while "10.0" and "1.100" do not.
	 */
	private static final String VERSION_PATTERN = "^([1-9]|[1-9]\\.\\d{1,2}|[1-9]\\.\\d{1,2}\\.\\d{1,2}|[1-9]\\.\\d{1,2}\\.\\d{1,2}\\.\\d{1,2})($|\\-SNAPSHOT|\\-RC\\d+)";
	private String version;
	private Integer[] versionParts = null;

	public MavenVersion(String version) {
		parseVersion(version);
	}

	public String getVersion() {
		return version;
	}

	public Integer[] getVersionParts() {
		return versionParts;
	}

	private void parseVersion(String version) {
		if (version == null) { throw new IllegalArgumentException("Maven version must not be null"); }
		// A mismatch throws before any field is assigned.
		if (!version.matches(VERSION_PATTERN)) {
			throw new IllegalArgumentException(String.format(Locale.US,"Maven version %s doesn't match our regex",version));
		}
		// extract the numeric part before the suffix
		String mainVersion = version;
		// Cuts at the first "-": "2.3-SNAPSHOT" becomes "2.3", which yields [2, 3].
		if (version.contains("-")) {
			mainVersion = version.substring(0,
					version.indexOf("-"));
		}
		List<Integer> versionParts = new ArrayList<Integer>();
		for(String component : mainVersion.split("\\.")) {
			// A part like "07" parses to 7, since the pattern allows a leading zero.
			versionParts.add(Integer.valueOf(component));
		}
		this.versionParts = versionParts.toArray(new Integer[0]);
				
		this.version = version;
	}
}
