/*
 * Uploads stored aggregated ad trigger events. It loads a batch from AdTriggerEventsDao, copies
 * its events into an AdTriggerBatch and sends that through TrackingService. The stored batch is
 * deleted only after a successful send, so a failed send leaves it for a later call.
 */
package com.callator.mobile.common;

import android.content.Context;

import com.callator.mobile.dao.AdTriggerEventsDao;
import com.callator.mobile.model.trackingv2.events.AdTriggerBatch;
import com.callator.mobile.service.TrackingService;
import com.callator.mobile.utils.log.AppLog;

public class AdTriggerEventsSender {
	
	private static final String TAG = "AdTriggerEventsService";

	private TrackingService service;
	
	private AdTriggerEventsDao dao = new AdTriggerEventsDao();
	
	public AdTriggerEventsSender(Context context) {
		service = new TrackingService(context);
	}
	
	public void sendPendingEvents() {
		AppLog.log(TAG, "Sending ad trigger events started");
		
		AdTriggerAggregatedEventsBatch batch = dao.getAggregatedEventsBatch();
		// An empty batch returns early, so no request is made.
		if(batch.getEvents().size() == 0){
			AppLog.log(TAG, "No new ad trigger events to send.");
			return;
		}
		
		AdTriggerBatch adTriggerEvents = new AdTriggerBatch();
		adTriggerEvents.addEvents(batch.getEvents());
		
		boolean sent = service.send(adTriggerEvents);
		if(sent){
			AppLog.log(TAG, "Sent " + adTriggerEvents.getEventCount() + " trigger events.");
			// Removal comes only after a confirmed send; removing the batch first would lose the
			// events whenever the send fails.
			dao.removeBatch(batch);
		} else {
			AppLog.log(TAG, "Add trigger events has not been sent to server because some errors. Will try to send it later.");
		}
	}
}
