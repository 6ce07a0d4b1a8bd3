/*
 * Mutable holder for one AppEventEntry row; the DAO stores its attributes map as JSON text and
 * rebuilds the map on read.
 */
package app.storage;

import java.util.Map;

public class AppEventEntry {

	public Integer rowId;
	public String eventId;
	public String eventName;

	public Map<String, Object> attributes;


	@Override
	public String toString() {
		return "AppEventEntry{" +
				"rowId=" + rowId +
				", eventId='" + eventId + '\'' +
				", eventName='" + eventName + '\'' +
				", attributes=" + attributes +
				'}';
	}
}
