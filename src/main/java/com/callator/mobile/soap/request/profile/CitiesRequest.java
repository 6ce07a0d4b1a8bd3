/*
 * Asks for the cities of one state: the common demographics fields plus a state element, answered
 * as a named-object list with "city" entries.
 */
package com.callator.mobile.soap.request.profile;

import com.callator.mobile.common.NamedObjectsResponse;
import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.soap.xmlhandler.CommonMessageHandler;
import com.callator.mobile.soap.xmlhandler.ListMessageHandler;

public class CitiesRequest extends DemographicsRequest {

	/**
	 * May stay null when setStateId is never called.
	 */
	private Long stateId;

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}

	@Override
	public String buildBody(String spaces) {
		// Appended after the shared subscriber, version and language elements inside
		// getCitiesRequest.
		return "   "+ xmlElement("subsch", "state", stateId);
	}

	@Override
	public BaseSoapResponse createResponse() {
		return new NamedObjectsResponse();
	}

	@Override
	public CommonMessageHandler createHandler(BaseSoapResponse response) {
		// The cast works because createResponse above returns a NamedObjectsResponse.
		return new ListMessageHandler("city", (NamedObjectsResponse)response);
	}

	@Override
	public String getRootTag() {
		return "getCitiesRequest";
	}

}
