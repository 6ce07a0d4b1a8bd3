// Stand-in for the call-ads SDK's GetProfileHandler (SDK core, not in the tree): <profileStatus>, <attribute type="attr id">
// value id, <interest>, <state>, <city>, <postCode>.
package com.callator.mobile.soap.xmlhandler;

import com.callator.mobile.sdk.model.NamedObject;
import com.callator.mobile.sdk.model.ProfileStatus;
import com.callator.mobile.sdk.model.SubscriberProfile;
import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.soap.response.GetProfileResponse;
import org.xml.sax.Attributes;

public class GetProfileHandler extends CommonMessageHandler {
    public GetProfileHandler(BaseSoapResponse response) {
        super(response);
    }

    @Override
    protected void element(String name, String value, Attributes atts) {
        SubscriberProfile p = ((GetProfileResponse) response).getProfile();
        switch (name) {
            case "profileStatus": p.setProfileStatus(new ProfileStatus(Integer.parseInt(value))); break;
            case "attribute": p.getProfileDemographics().getDemographics().add(new NamedObject(Long.valueOf(value), atts.getValue("type"))); break;
            case "interest": p.getInterests().getInterests().add(Long.valueOf(value)); break;
            case "state": p.getLocation().setStateId(Long.valueOf(value)); break;
            case "city": p.getLocation().setCityId(Long.valueOf(value)); break;
            case "postCode": p.getLocation().setPostCode(value); break;
            default: break;
        }
    }
}
