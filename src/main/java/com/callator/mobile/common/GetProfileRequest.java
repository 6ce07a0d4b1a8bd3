/*
 * Builds the subsch:getProfileRequest SOAP body from a CommonRequestDetails header plus the
 * subscriber id, device id and client request token. It pairs the request with GetProfileResponse
 * and GetProfileHandler for reading the reply. Callers fill the header through getHeader and set
 * the other values before toXml.
 */
package com.callator.mobile.common;

import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.soap.response.GetProfileResponse;
import com.callator.mobile.soap.xmlhandler.CommonMessageHandler;
import com.callator.mobile.soap.xmlhandler.GetProfileHandler;

/**
 * <subsch:getProfileRequest>
   <com:header>
   ...
   </com:header>
   <com:subscriberId>
   </com:subscriberId>
   <com:deviceId>
   </com:deviceId>
   <com:clientRequestToken>
   </com:clientRequestToken>
 * </subsch:getProfileRequest>
 */
public class GetProfileRequest extends SoapRequest {
	private CommonRequestDetails header = new CommonRequestDetails();
	private String subscriberId = null;
	private Long deviceId = null;
	private String clientRequestToken = null;

	@Override
	public String toXml(String indent) {
		StringBuilder xml = new StringBuilder();

		xml.append("<subsch:getProfileRequest>\n");
		// The indent argument is not used, so the request starts at column zero and its children
		// are indented by three spaces.
		xml.append(header.toXml("   "));
		// Each field is written through xmlElement even when unset, giving an empty element such
		// as <com:subscriberId></com:subscriberId>.
		xml.append("   ").append(xmlElement("com", "subscriberId", subscriberId));
		xml.append("   ").append(xmlElement("com", "deviceId", deviceId));
		xml.append("   ").append(xmlElement("com", "clientRequestToken", clientRequestToken));
		xml.append("</subsch:getProfileRequest>\n");

		return xml.toString();
	}

	public CommonRequestDetails getHeader() {
		return header;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public void setClientRequestToken(String clientRequestToken) {
		this.clientRequestToken = clientRequestToken;
	}

	@Override
	public BaseSoapResponse createResponse() {
		return new GetProfileResponse();
	}

	@Override
	public CommonMessageHandler createHandler(BaseSoapResponse response) {
		return new GetProfileHandler(response);
	}

	/**
	 * The primitive long is boxed into deviceId, so after this call the element always carries a
	 * number.
	 */
	public void setDeviceId(long id) {
		this.deviceId = id;
	}
}
