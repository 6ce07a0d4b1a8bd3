// Stand-in for the call-ads SDK's DemographicsMessageHandler (SDK core, not in the tree): <attribute id name required> with
// <value id>name</value> children.
package com.callator.mobile.soap.xmlhandler;

import com.callator.mobile.common.DemographicsResponse;
import com.callator.mobile.sdk.model.NamedObject;
import com.callator.mobile.sdk.model.ProfileAttribute;
import com.callator.mobile.soap.response.BaseSoapResponse;
import org.xml.sax.Attributes;

public class DemographicsMessageHandler extends CommonMessageHandler {
    private ProfileAttribute current;

    public DemographicsMessageHandler(BaseSoapResponse response) {
        super(response);
    }

    @Override
    protected void start(String name, Attributes atts) {
        if (name.equals("attribute")) {
            current = new ProfileAttribute(Long.valueOf(atts.getValue("id")), atts.getValue("name"), Boolean.parseBoolean(atts.getValue("required")));
            ((DemographicsResponse) response).getAttributes().add(current);
        }
    }

    @Override
    protected void element(String name, String value, Attributes atts) {
        if (name.equals("value") && current != null) current.getValues().add(new NamedObject(Long.valueOf(atts.getValue("id")), value));
    }
}
