// Stand-in for the call-ads SDK's AdTriggerEventType (SDK core, not in the tree): what may trigger an ad.
package com.callator.mobile.model.ad.trigger.events;

public enum AdTriggerEventType {
    INCOMING_CALL_END, OUTGOING_CALL_END, MISSED_CALL, SCREEN_UNLOCK
}
