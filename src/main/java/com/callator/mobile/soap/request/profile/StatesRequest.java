/*
 * Asks for the list of states using only the common demographics fields, answered as named objects
 * with "state" entries.
 */
package com.callator.mobile.soap.request.profile;

import com.callator.mobile.common.NamedObjectsResponse;
import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.soap.xmlhandler.CommonMessageHandler;
import com.callator.mobile.soap.xmlhandler.ListMessageHandler;

public class StatesRequest extends DemographicsRequest {

	@Override
	public BaseSoapResponse createResponse() {
		return new NamedObjectsResponse();
	}

	@Override
	public CommonMessageHandler createHandler(BaseSoapResponse response) {
		// The cast works because createResponse returns a NamedObjectsResponse.
		return new ListMessageHandler("state", (NamedObjectsResponse)response);
	}

	@Override
	public String getRootTag() {
		return "getStatesRequest";
	}

}
