package com.callator.mobile.common;

import com.google.gson.GsonBuilder;

/**
 * Util for conversion between JSON and objects
 */
public class JsonUtils {
	
	/**
	 * Convert an object to JSON
	 * @param object the object to convert to JSON
	 * @return the JSON representation of the object
	 */
	public static final String toJson (Object object) {
		return createGson().create().toJson(object);
	}
	

	/**
	 * Each call gets its own builder from createGson, so serializeNulls here leaves toJson's output
	 * unchanged.
	 */
	public static final String toJsonWithNulls (Object object) {
		GsonBuilder gsonBuilder = createGson();
		gsonBuilder.serializeNulls();
		
		return gsonBuilder.create().toJson(object);
	}
	
	/**
	 * Create the builder used for conversion.
	 * @return the builder
	 */
	private static final GsonBuilder createGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		
		JsonSerializerAdapter stringAttributeAdapter = new JsonSerializerAdapter();
		gsonBuilder.registerTypeAdapter(Envelope.class, stringAttributeAdapter);
		
		return gsonBuilder;
	}
}
