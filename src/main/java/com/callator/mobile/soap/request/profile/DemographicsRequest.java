/*
 * Base demographics query that also acts as a template for the profile requests. toXml wraps the
 * subscriber id, profile version and language in a root element named by getRootTag, then appends
 * whatever buildBody returns. Subclasses override getRootTag, buildBody, createResponse and
 * createHandler to form their own queries.
 */
package com.callator.mobile.soap.request.profile;

import com.callator.mobile.common.DemographicsResponse;
import com.callator.mobile.common.SoapRequest;
import com.callator.mobile.common.XmlText;
import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.soap.xmlhandler.CommonMessageHandler;
import com.callator.mobile.soap.xmlhandler.DemographicsMessageHandler;

public class DemographicsRequest extends SoapRequest {
    	private XmlText subscriberId = new XmlText();
    	private XmlText language = new XmlText();
    	/**
    	 * Always 1; there is no setter, so every request sends version 1.
    	 */
    	private int profileVersion = 1;

    	@Override
        public String toXml(String spaces) {

        // getRootTag is called for both the opening and the closing tag, so an override must
        // return the same name each time; for CitiesRequest this gives getCitiesRequest with the
        // state element just before the closing tag.
        String result = "<subsch:" + getRootTag() + ">\n   "
                + xmlElement("com", "subscriberId", subscriberId) + "   "
                + xmlElement("subsch", "metaProfileVersionId", profileVersion) + "   "
                + xmlElement("com", "language", language) + buildBody(spaces)
                + "</subsch:" + getRootTag() + ">\n";

        return result;
    }

    /**
     * Adds nothing by default, so a plain demographics query carries only the three shared fields.
     */
    public String buildBody(String spaces) {
        return "";
    }

    public void setLanguage(String language) {
        this.language = new XmlText(language);
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = new XmlText(subscriberId);
    }

    public String getRootTag() {
        return "getDemographicsRequest";
    }

    @Override
    public BaseSoapResponse createResponse() {
        return new DemographicsResponse();
    }

    @Override
    public CommonMessageHandler createHandler(BaseSoapResponse response) {
        return new DemographicsMessageHandler(response);
    }

}
