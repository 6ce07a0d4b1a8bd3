// Stand-in for the call-ads SDK's InterestsValidationResult (SDK core, not in the tree).
package com.callator.mobile.sdk.activity.profile;

import com.callator.mobile.sdk.model.ProfileInterests;

public class InterestsValidationResult {
    private final ValidationMessages messages;
    private final ProfileInterests selected;

    public InterestsValidationResult(ValidationMessages messages, ProfileInterests selected) {
        this.messages = messages;
        this.selected = selected;
    }

    public ValidationMessages getValidationMessages() {
        return messages;
    }

    public ProfileInterests getSelectedInterests() {
        return selected;
    }
}
