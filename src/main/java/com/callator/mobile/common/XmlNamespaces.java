/*
 * String constants for the XML namespace prefixes and URIs used in the SOAP messages.
 */
package com.callator.mobile.common;

public final class XmlNamespaces {

	// Namespace prefixes
	public static final String SCHEMA_PREFIX = "sch";
	/**
	 * These prefixes match the ones hard-coded in the element builders, such as "sch" in AdLogXml
	 * and "com" in GetProfileRequest.
	 */
	public static final String COMMON_PREFIX = "com";
	public static final String SUBSCRIBER_PREFIX = "subsch";
	public static final String SOAP_ENV_PREFIX = "soapenv";

	
	/**
	 * This is the standard SOAP 1.1 envelope namespace URI.
	 */
	public static final String SOAP_ENV_URI = "http://schemas.xmlsoap.org/soap/envelope/"; 
	
	// Namespace URIs
	public static final String SUBSCRIBER_SCHEMA_URI = "schema://mad-me/blob/main/subscriber-schema";
	public static final String SCHEMA_URI = "schema://mad-me/blob/main/schema";
	public static final String COMMON_SCHEMA_URI = "schema://mad-me/blob/main/common-schema";

}
