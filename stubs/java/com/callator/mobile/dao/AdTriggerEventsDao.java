// Stand-in for the call-ads SDK's AdTriggerEventsDao (SDK core, not in the tree): ad-trigger events (type, time), counted
// per UTC day, hour and type for upload.
package com.callator.mobile.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.callator.mobile.common.AdTriggerAggregatedEvent;
import com.callator.mobile.common.AdTriggerAggregatedEventsBatch;
import com.callator.mobile.common.TimeInterval;
import com.callator.mobile.dao.schema.SchemaDatabaseHelper;
import com.callator.mobile.model.ad.trigger.events.AdTriggerEventType;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class AdTriggerEventsDao {
    private static SQLiteDatabase db() {
        return SchemaDatabaseHelper.getInstance().getWritableDatabase();
    }

    public AdTriggerAggregatedEventsBatch getAggregatedEventsBatch() {
        List<AdTriggerAggregatedEvent> events = new ArrayList<>();
        long from = Long.MAX_VALUE, to = 0;
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        try (Cursor c = db().rawQuery("SELECT date(ts / 1000, 'unixepoch'), CAST(strftime('%H', ts / 1000, 'unixepoch') AS INTEGER),"
                + " type, COUNT(*), MIN(ts), MAX(ts) FROM ad_trigger_events GROUP BY 1, 2, 3 ORDER BY 1, 2, 3", null)) {
            while (c.moveToNext()) {
                AdTriggerAggregatedEvent e = new AdTriggerAggregatedEvent();
                e.setDate(c.getString(0));
                e.setHour(c.getInt(1));
                e.setType(AdTriggerEventType.valueOf(c.getString(2)));
                e.setCount(c.getInt(3));
                e.setTimezoneOffsetInMillis(offset);
                from = Math.min(from, c.getLong(4));
                to = Math.max(to, c.getLong(5));
                events.add(e);
            }
        }
        return events.isEmpty() ? new AdTriggerAggregatedEventsBatch() : new AdTriggerAggregatedEventsBatch(events, new TimeInterval(from, to));
    }

    public void removeBatch(AdTriggerAggregatedEventsBatch batch) {
        db().delete("ad_trigger_events", "ts BETWEEN ? AND ?",
                new String[] {String.valueOf(batch.getInterval().from), String.valueOf(batch.getInterval().to)});
    }
}
