/*
 * A mutable row with public fields; rowId is boxed and can be null.
 */
package app.storage;

import java.util.Map;

/**
 * One row of the TransactionalEventEntry table. Attributes are kept as one JSON text column.
 */
public class PendingEventEntry {

	public Integer rowId;

	public String eventId;

	public String eventName;

	public Map<String, Object> attributes;
}
