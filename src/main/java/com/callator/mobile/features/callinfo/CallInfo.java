package com.callator.mobile.features.callinfo;

import com.callator.mobile.sdk.model.DataObject;

import java.util.Date;
import java.util.UUID;

/**
 * Cross feature API info about a call.
 */
public class CallInfo extends DataObject {
    /** SDK generated unique identifier of the call. */
    private UUID uuid;
    /** Direction of the call. */
    private CallDirection callDirection;
    /** Other party phone number. Number from which call is made if incoming call. Number to which call is made if outgoing call. */
    private String otherPartyNumber;
    /** date and time of start of the call */
    private Date startTime;
    /** date and time of end of the call */
    private Date endTime;
    /** name of the operator */
    private String operatorName;

    private String networkUuid;

    /**
     * A new call starts now with a random UUID. The end time stays null until it is set.
     */
    public CallInfo() {
        this.startTime = new Date();
        this.uuid = UUID.randomUUID();
    }
    
    public CallDirection getCallDirection() {
        return callDirection;
    }
    
    /**
     * Returns 0 while either time is unset, e.g. during an ongoing call. The result is negative if
     * the end precedes the start. Each field is read once into a local, so the null checks and the
     * subtraction see the same values.
     */
    public long getCallDurationInMillis() {
    	Date currentStartTime = startTime;
    	
    	if(currentStartTime == null) {
    		return 0;
    	}
    	
    	Date currentEndTime = endTime;
    	
    	if(currentEndTime == null) {
    		return 0;
    	}
    	
    	return (currentEndTime.getTime() - currentStartTime.getTime());
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getNetworkUuid() {
        return networkUuid;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getOtherPartyNumber() {
        return otherPartyNumber;
    }

    public Date getStartTime() {
        return startTime;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setCallDirection(CallDirection callDirection) {
        this.callDirection = callDirection;
    }
    
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
    
    /**
     * After this, getCallDurationInMillis returns the elapsed time instead of 0.
     */
    public void setEndTimeToNow() {
        this.endTime = new Date();
    }
    
    public void setNetworkUuid(String networkUuid) {
        this.networkUuid = networkUuid;
    }
    
    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
    
    public void setOtherPartyNumber(String otherPartyNumber) {
        this.otherPartyNumber = otherPartyNumber;
    }
    
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
    
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }
    
    @Override
    public String toString() {
        // networkUuid is not included.
        return "CallInfo [uuid=" + uuid + ", callDirection=" + callDirection + ", otherPartyNumber=" + otherPartyNumber
                + ", startTime=" + startTime + ", endTime=" + endTime + ", operatorName=" + operatorName + "]";
    }
    
    /**
     * Unlike setOtherPartyNumber, null keeps the existing number.
     */
    public void updateOtherPartyNumber(String number) {
    	// overwrite call number only if we have received new one
    	if(number == null) {
    		return;
    	}
    	
    	this.otherPartyNumber = number;
    }
    
}
