/*
 * Sends the user's chosen interests as a selectedAttributes list on top of the common demographics
 * fields. addInterests wraps each NamedObject in an AttributeXml, and buildBody passes them to
 * xmlList. The reply goes to a NamedObjectsResponse filled by InterestsMessageHandler.
 */
package com.callator.mobile.soap.request.profile;

import com.callator.mobile.common.AttributeXml;
import com.callator.mobile.common.NamedObjectsResponse;
import com.callator.mobile.sdk.model.NamedObject;
import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.soap.xmlhandler.CommonMessageHandler;
import com.callator.mobile.soap.xmlhandler.InterestsMessageHandler;

import java.util.ArrayList;
import java.util.List;

public class InterestsRequest extends DemographicsRequest {

	/**
	 * Starts empty and is only ever appended to, so calling addInterests twice sends both batches.
	 */
	private ArrayList<AttributeXml> interests = new ArrayList<AttributeXml>();

	public void addInterests(List<NamedObject> interests) {
		for(NamedObject interest : interests) {
			this.interests.add(new AttributeXml(interest));
		}
	}

	@Override
	public String buildBody(String spaces) {
		// Indents the list three spaces deeper than the given indent, naming
		// subsch:selectedAttributes as the container and subsch:attribute for each item.
		return xmlList("subsch", "selectedAttributes", "subsch", "attribute", interests, spaces+"   ");
	}

	@Override
	public BaseSoapResponse createResponse() {
		return new NamedObjectsResponse();
	}

	@Override
	public CommonMessageHandler createHandler(BaseSoapResponse response) {
		return new InterestsMessageHandler(response);
	}

	@Override
	public String getRootTag() {
		return "getInterestsRequest";
	}

}
