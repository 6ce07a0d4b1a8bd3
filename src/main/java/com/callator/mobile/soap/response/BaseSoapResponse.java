/*
 * Holds the fields shared by every SOAP reply; SoapEnvelope.parse creates it empty and hands it to
 * a message handler for filling. Most fields have a plain getter and setter pair, and a few are
 * also public. Integer fields start as null, so an absent value can be told apart from zero, while
 * the int codes default to 0. header, metadata and upgradeDetails start as empty objects so their
 * getters return non-null values until a setter replaces them.
 */
package com.callator.mobile.soap.response;

import com.callator.mobile.common.ConfigValues;
import com.callator.mobile.common.StatusMessage;
import com.callator.mobile.soap.element.ClientUpgradeDetailsElement;

/**
 * Common part to all SOAP responses.
 *
 */
public class BaseSoapResponse {

	/**
	 * Starts as an empty StatusMessage, so getHeader is non-null until setHeader is called,
	 * possibly with null.
	 */
	private StatusMessage header = new StatusMessage();
	/**
	 * These public int fields can be set directly as well as through setters, and they read 0 when
	 * the reply never set them.
	 */
	public int resultCode;
	public int errorCode;
	public String message;
	public String title;
	public int statusCode;
	/**
	 * Boxed types are used so that null means not present in the reply, not zero.
	 */
	private Integer minVersion;
	private Integer maxVersion;
	private Integer pollInterval;
	
	/**
	 * Starts as an empty ConfigValues, so callers can read from it even when the reply carried no
	 * metadata.
	 */
	private ConfigValues metadata = new ConfigValues();
	private Integer timeout;
	private Integer retryCount;
	private Integer batchSize;
	private Integer priority;
	private Integer flags;
	private Integer offset;
	private Integer total;
	private Integer cursor;
	private String sourceUrl;

	/**
	 * Defaults to 0 and is public like the codes above.
	 */
	public int responseType;

	/**
	 * Starts as an empty element, so getUpgradeDetails does not return null unless a setter passes
	 * null.
	 */
	private ClientUpgradeDetailsElement upgradeDetails = new ClientUpgradeDetailsElement();

	/**
	 * Public and also set through setToken; it stays null when the reply held no token.
	 */
	public String token;

	public void setHeader(StatusMessage header) {
		this.header = header;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @return the minVersion
	 */
	public Integer getMinVersion() {
		return minVersion;
	}

	public ConfigValues getMetadata() {
		return metadata;
	}

	public String getTitle() { return title; }

	public Integer getFlags() { return flags; }

	public ClientUpgradeDetailsElement getUpgradeDetails() {
		return upgradeDetails;
	}

	public int getResultCode() { return resultCode; }

	public int getErrorCode() { return errorCode; }

	public Integer getTimeout() {  return timeout;  }

	public Integer getBatchSize() {
		return batchSize;
	}

	public Integer getPriority() {
		return priority;
	}

	public Integer getTotal() {
		return total;
	}

	public Integer getRetryCount() {
		return retryCount;
	}

	public Integer getOffset() {
		return offset;
	}

	public Integer getCursor() {
		return cursor;
	}


	public String getMessage() {
		return message;
	}

	public StatusMessage getHeader() {
		return header;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getToken() {
		return token;
	}

	public void setUpgradeDetails(ClientUpgradeDetailsElement upgradeDetails) {
		this.upgradeDetails = upgradeDetails;
	}

	public void setMaxVersion(Integer maxVersion) {
		this.maxVersion = maxVersion;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResponseType(int responseType) {
		this.responseType = responseType;
	}

	public void setMetadata(ConfigValues metadata) {
		this.metadata = metadata;
	}

	public int getResponseType() {
		return responseType;
	}

	public void setMinVersion(Integer minVersion) {
		this.minVersion = minVersion;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getMaxVersion() {
		return maxVersion;
	}

	public void setFlags(Integer flags) {
		this.flags = flags;
	}

	public void setTimeout(Integer timeout) { this.timeout = timeout; }

	public void setBatchSize(Integer batchSize) {
		this.batchSize = batchSize;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public void setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public void setCursor(Integer cursor) {
		this.cursor = cursor;
	}

	/**
	 * Null until set, like the other Integer settings.
	 */
	public void setPollInterval(Integer pollInterval) {
		this.pollInterval = pollInterval;
	}

	public Integer getPollInterval() {
		return pollInterval;
	}

	/**
	 * Null until set; it is stored without any checks on its form.
	 */
	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}
}
