/*
 * Pairs a list of aggregated trigger events with the TimeInterval they cover.
 */
package com.callator.mobile.common;

import java.util.ArrayList;
import java.util.List;

public class AdTriggerAggregatedEventsBatch {
	
	private List<AdTriggerAggregatedEvent> events = new ArrayList<AdTriggerAggregatedEvent>();
	/**
	 * With the no-argument constructor, a batch starts with an empty list and an interval from 0
	 * to 0.
	 */
	private TimeInterval interval = new TimeInterval(0L, 0L);
	
	public AdTriggerAggregatedEventsBatch(){
		
	}
	
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<AdTriggerAggregatedEvent> getEvents() {
		return events;
	}

	public TimeInterval getInterval() {
		return interval;
	}

	@Override
	public String toString() {
		return "AdTriggerAggregatedEventsBatch [events=" + events + ", interval=" + interval + "]";
	}
	
	/**
	 * Stores the given list and interval as passed, with no null checks.
	 */
	public AdTriggerAggregatedEventsBatch(List<AdTriggerAggregatedEvent> events, TimeInterval interval){
		this.events = events;
		this.interval = interval;
	}
}
