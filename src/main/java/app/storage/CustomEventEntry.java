/*
 * Mutable holder for one BehavioralEventEntry row; the DAO persists its attributes map as JSON
 * text and parses it back.
 */
package app.storage;

import java.util.Map;

public class CustomEventEntry {

	public Integer rowId;

	public String eventId;

	public String eventName;

	public Map<String, Object> attributes;


	@Override
	public String toString() {
		return "CustomEventEntry{" +
				"rowId=" + rowId +
				", eventId='" + eventId + '\'' +
				", eventName='" + eventName + '\'' +
				", attributes=" + attributes +
				'}';
	}
}
