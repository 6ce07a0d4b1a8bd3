/*
 * Converts attribute maps to JSON text and back with one shared Gson instance; null passes through
 * unchanged in both directions.
 */
package app.storage;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonConverter {

	public static Gson gson = new Gson();

	public static String serialize(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		Type type = new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
		}.getType();
		return gson.toJson(map, type);
	}

	public static Map<String, Object> deserialize(String jsonString) {
		if (jsonString != null) {
			Type type = new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
			}.getType();
			// Object values come back as Gson defaults, so a stored 3 is read as the Double 3.0.
			return gson.fromJson(jsonString, type);
		}
		return null;
	}

}
