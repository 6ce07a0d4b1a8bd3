// Stand-in for the call-ads SDK's ActivationMessageHandler (SDK core, not in the tree).
package com.callator.mobile.soap.xmlhandler;

import com.callator.mobile.soap.response.ActivationMessageResponse;
import com.callator.mobile.soap.response.BaseSoapResponse;
import org.xml.sax.Attributes;

public class ActivationMessageHandler extends CommonMessageHandler {
    public ActivationMessageHandler(BaseSoapResponse response) {
        super(response);
    }

    @Override
    protected void element(String name, String value, Attributes atts) {
        if (name.equals("subscriberId")) ((ActivationMessageResponse) response).setSubscriberId(value);
    }
}
