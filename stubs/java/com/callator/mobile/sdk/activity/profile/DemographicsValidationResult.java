// Stand-in for the call-ads SDK's DemographicsValidationResult (SDK core, not in the tree).
package com.callator.mobile.sdk.activity.profile;

import com.callator.mobile.sdk.model.NamedObject;
import com.callator.mobile.sdk.model.ProfileDemographics;
import java.util.ArrayList;

public class DemographicsValidationResult {
    private final ValidationMessages messages;
    private final ArrayList<NamedObject> selected;

    public DemographicsValidationResult(ValidationMessages messages, ArrayList<NamedObject> selected) {
        this.messages = messages;
        this.selected = selected;
    }

    public ValidationMessages getValidationMessages() {
        return messages;
    }

    public ProfileDemographics getSelectedDemographics() {
        return new ProfileDemographics(selected);
    }
}
