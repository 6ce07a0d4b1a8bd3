// Stand-in for the call-ads SDK's FetchProfileDataTask (SDK core, not in the tree): loads the profile, the demographic
// attributes, the states (and the cities of a single state) and the interest areas.
package com.callator.mobile.tasks;

import android.app.Activity;
import com.callator.mobile.common.DemographicsResponse;
import com.callator.mobile.common.GetProfileRequest;
import com.callator.mobile.common.NamedObjectsResponse;
import com.callator.mobile.common.ProfileFilter;
import com.callator.mobile.common.TaskCallback;
import com.callator.mobile.sdk.model.NamedObject;
import com.callator.mobile.soap.request.profile.CitiesRequest;
import com.callator.mobile.soap.request.profile.DemographicsRequest;
import com.callator.mobile.soap.request.profile.InterestsRequest;
import com.callator.mobile.soap.request.profile.StatesRequest;
import com.callator.mobile.soap.response.GetProfileResponse;
import java.util.ArrayList;
import java.util.List;

public class FetchProfileDataTask {
    private final TaskCallback<ProfileFilter> callback;
    private final ProfileSoap soap;

    public FetchProfileDataTask(TaskCallback<ProfileFilter> callback, Activity activity) {
        this.callback = callback;
        this.soap = new ProfileSoap(activity);
    }

    public void execute() {
        ProfileSoap.run(callback, this::fetch);
    }

    private <T extends DemographicsRequest> T prepare(T request) throws Exception {
        request.setSubscriberId(soap.subscriberId());
        request.setLanguage(soap.language());
        return request;
    }

    private ProfileFilter fetch() throws Exception {
        GetProfileRequest profileRequest = new GetProfileRequest();
        profileRequest.setSubscriberId(soap.subscriberId());
        GetProfileResponse profile = soap.call(profileRequest);
        DemographicsResponse demographics = soap.call(prepare(new DemographicsRequest()));
        List<NamedObject> states = soap.<NamedObjectsResponse>call(prepare(new StatesRequest())).getNamedObjects();
        ProfileFilter filter;
        if (states.size() == 1) {
            CitiesRequest citiesRequest = prepare(new CitiesRequest());
            citiesRequest.setStateId(states.get(0).getId());
            filter = new ProfileFilter(states.get(0), soap.<NamedObjectsResponse>call(citiesRequest).getNamedObjects());
        } else {
            filter = new ProfileFilter(states);
        }
        InterestsRequest interestsRequest = prepare(new InterestsRequest());
        interestsRequest.addInterests(new ArrayList<NamedObject>());
        filter.setAreas(soap.<NamedObjectsResponse>call(interestsRequest).getNamedObjects());
        filter.setProfile(profile.getProfile());
        filter.setAttributes(demographics.getAttributes());
        return filter;
    }
}
