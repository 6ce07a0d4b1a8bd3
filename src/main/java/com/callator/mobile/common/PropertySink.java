/*
 * Receives name-value pairs sorted into attributes, properties, parameters and headers.
 */
package com.callator.mobile.common;

public interface PropertySink {
    void addAttribute(String name, String value);
    void addProperty(String property, String value);
    void addParameter(String name, String value);
    void addHeader(String name, String value);
 }
