/*
 * Gson-mapped record of one installed package: package id, name, version and install timestamp,
 * all strings. SerializedName fixes the JSON keys, so the underscore field names never appear in
 * JSON.
 */
package com.callator.mobile.common;

import com.google.gson.annotations.SerializedName;

public class InstalledPackage extends BaseHolder {

	@SerializedName("packageId")
	private String _packageId;

	@SerializedName("name")
	private String _name;

	@SerializedName("version")
	private String _version;

	/**
	 * The timestamp is a plain string, stored as given with no parsing or format check.
	 */
	@SerializedName("installTimestamp")
	private String _installTimestamp;

	public String getInstallTimestamp() {
		return this._installTimestamp;
	}

	public String getName() {
		return this._name;
	}

	public String getPackageId() {
		return this._packageId;
	}

	public String getVersion() {
		return this._version;
	}

	public void setInstallTimestamp(String installTimestamp) {
		this._installTimestamp = installTimestamp;
	}

	public void setName(String name) {
		this._name = name;
	}

	public void setPackageId(String packageId) {
		this._packageId = packageId;
	}

	public void setVersion(String version) {
		this._version = version;
	}
}
