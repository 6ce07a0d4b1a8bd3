package com.callator.mobile.common;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;

import java.lang.reflect.Type;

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
		return createGson().a().i(object);
	}
	

	/**
	 * Each call gets its own builder from createGson, so setting j here leaves toJson's output
	 * unchanged.
	 */
	public static final String toJsonWithNulls (Object object) {
		com.google.gson.d_2 gsonBuilder = createGson();
		gsonBuilder.j = true;
		
		return gsonBuilder.a().i(object);
	}
	
	/**
	 * Create the builder used for conversion.
	 * @return the builder
	 */
	private static final com.google.gson.d_2 createGson() {
		com.google.gson.d_2 gsonBuilder = new com.google.gson.d_2();
		gsonBuilder.i = false;
		
		JsonSerializerAdapter stringAttributeAdapter = new JsonSerializerAdapter();
		m7.a_2.d(true);
		if (stringAttributeAdapter instanceof com.google.gson.e_2) {
			gsonBuilder.d.put(Envelope.class, (com.google.gson.e_2)stringAttributeAdapter);
		}
		gsonBuilder.e.add(TreeTypeAdapter.d(ja.a_2.get((Type) Envelope.class), stringAttributeAdapter));
		if ((Object) stringAttributeAdapter instanceof TypeAdapter) {
			gsonBuilder.e.add(TypeAdapters.a(ja.a_2.get((Type) Envelope.class),
                    (TypeAdapter) (Object) stringAttributeAdapter));
		}
		
		return gsonBuilder;
	}
}
