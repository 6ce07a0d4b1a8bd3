/*
 * Mutable holder for one aggregated ad trigger count: a date string, hour, event type, count and
 * timezone offset in milliseconds. Setters fill it, getters read it back and toString lists every
 * field.
 */
package com.callator.mobile.common;

import com.callator.mobile.model.ad.trigger.events.AdTriggerEventType;

public class AdTriggerAggregatedEvent {
	
	/**
	 * The date is kept as the string it was given; no format is checked here.
	 */
	private String date;
	private int hour;
	private AdTriggerEventType type;
	private int count;
	private int timezoneOffsetInMillis;
	
	public void setDate(String date){
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public int getHour() {
		return hour;
	}

	public int getTimezoneOffsetInMillis() {
		return timezoneOffsetInMillis;
	}

	public AdTriggerEventType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "AdTriggerAggregatedEvents [date=" + date + ", hour=" + hour + ", type=" + type + ", count=" + count
				+ ", timezoneOffsetInMillis=" + timezoneOffsetInMillis + "]";
	}

	public void setType(AdTriggerEventType type) {
		this.type = type;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setTimezoneOffsetInMillis(int timezoneOffsetInMillis) {
		this.timezoneOffsetInMillis = timezoneOffsetInMillis;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	
}
