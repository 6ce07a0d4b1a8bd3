// Stand-in for the call-ads SDK's SaveProfileTask (SDK core, not in the tree): sends the changed profile, then optionally
// fetches ads for it.
package com.callator.mobile.tasks;

import android.app.Activity;
import com.callator.mobile.common.ChangeProfileRequest;
import com.callator.mobile.common.TaskCallback;
import com.callator.mobile.sdk.model.SubscriberProfile;
import com.callator.mobile.service.AdService;

public class SaveProfileTask {
    private final TaskCallback<Void> callback;
    private final ProfileSoap soap;
    private final Activity activity;
    private boolean downloadAds;

    public SaveProfileTask(TaskCallback<Void> callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
        this.soap = new ProfileSoap(activity);
    }

    public void setDownloadAds(boolean downloadAds) {
        this.downloadAds = downloadAds;
    }

    public void execute(final SubscriberProfile profile) {
        ProfileSoap.run(callback, () -> {
            ChangeProfileRequest request = new ChangeProfileRequest(profile);
            request.setSubscriberId(soap.subscriberId());
            soap.call(request);
            soap.setProfileUpdated();
            if (downloadAds) new AdService(activity.getApplicationContext()).refresh(true);
            return null;
        });
    }
}
