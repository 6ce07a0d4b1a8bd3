/*
 * Mutable holder for one TransEventEntry row: ids, name, type and an attributes map that the DAO
 * stores as JSON text.
 */
package app.storage;

import java.util.Map;

public class TransEventEntry {

	public Integer rowId;
	public String eventId;
	public String eventName;
	public String eventType;
	public Map<String, Object> attributes;


	@Override
	public String toString() {
		return "TransEventEntry{" +
				"rowId=" + rowId +
				", eventId='" + eventId + '\'' +
				", eventName='" + eventName + '\'' +
				", eventType='" + eventType + '\'' +
				", attributes=" + attributes +
				'}';
	}
}
