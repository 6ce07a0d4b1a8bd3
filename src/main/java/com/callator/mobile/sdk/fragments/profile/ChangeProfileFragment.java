/*
 * Builds the full-screen profile editing screen from child fragments for account settings,
 * demographics, location and interests, each added only when the ChangeProfileContext says to
 * display it. Once the view exists, either at once or after the requested permissions are granted,
 * afterViews adds the children, binds the save button and starts FetchProfileDataTask, whose
 * callback passes the fetched ProfileFilter to applyProfileData to fill each child and enable
 * saving. Saving validates every shown section, copies only the changed sections into the held
 * SubscriberProfile, marks them real in its status and hands it to SaveProfileTask. Leaving with
 * back is held behind a yes/no dialog when the profile is invalid or has unsaved changes.
 */
package com.callator.mobile.sdk.fragments.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.callator.mobile.configuration.ConfigurationManager;
import com.callator.mobile.common.ProfileFilter;
import com.callator.mobile.common.TaskCallback;
import com.callator.mobile.sdk.activity.profile.DemographicsValidationResult;
import com.callator.mobile.sdk.activity.profile.InterestsValidationResult;
import com.callator.mobile.sdk.activity.profile.ValidationMessages;
import com.callator.mobile.sdk.fragments.FullScreenFragment;
import com.callator.mobile.sdk.fragments.FullScreenFragmentInfo;
import com.callator.mobile.sdk.model.NamedObject;
import com.callator.mobile.sdk.model.ProfileAttribute;
import com.callator.mobile.sdk.model.SubscriberProfile;
import com.callator.mobile.sdk.permissions.CallatorPermission;
import com.callator.mobile.sdk.permissions.CallatorPermissionConst;
import com.callator.mobile.sdk.permissions.CallatorPermissionResponse;
import com.callator.mobile.sdk.permissions.CallatorPermissionResultCallback;
import com.callator.mobile.tasks.FetchProfileDataTask;
import com.callator.mobile.tasks.SaveProfileTask;
import com.callator.mobile.utils.log.AppLog;
import com.callator.sdk.R;

import java.util.Locale;

/**
 * Change Profile page where a user can edit/update his profile.
 */
public class ChangeProfileFragment extends FullScreenFragment {
    private static final String TAG = "ChangeProfileFragment";
    private static final int DEFAULT_VALUE = 0;

    /**
     * The four child sections stay null unless their section is displayed; every method below
     * reaches them only after the matching display check.
     */
    private DemographicsFragment demographicsFragment;
    private LocationFragment locationFragment;
    private InterestsFragment interestsFragment;
    private AccountSettingsFragment accountSettingsFragment;

    private TaskCallback<ProfileFilter> callback;
    private TaskCallback<Void> saveCallback;

    /**
     * Profile from the last successful fetch; null until applyProfileData runs, which lets
     * allowBackPressed permit leaving before data arrives. saveProfile edits this object in place
     * and sends it.
     */
    private SubscriberProfile subscriberProfile;
    private Button saveButton;

    /**
     * Runs on a successful save: shows a confirmation toast, then asks the host to close this
     * screen.
     */
    public void onProfileChanged() {
        showToastMessage(getString(R.string.callator_change_profile_updated));
        notifyCloseMeRequest();
    }

    /**
     * Handed to SaveProfileTask.setDownloadAds on every save; subclasses can override it to return
     * true.
     */
    public boolean idDownloadAdsAfterChangeProfile() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.callator_fragment_change_profile;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When this resource flag is true the screen is filled straight away; otherwise filling
        // waits for the permission request, and a refused request never reaches afterViews, so the
        // form stays unfilled.
        boolean disableDialogs = getResources().getBoolean(R.bool.callator_disable_permission_dialogs);
        if (disableDialogs == true) {
            afterViews();
        } else {
            String[] permissions = disableDialogs
                    ? CallatorPermissionConst.getPhoneStatePermissions()
                    : CallatorPermissionConst.getAllPermissions();
            CallatorPermission.getPermission(
                    getContext(), permissions, 123, "", "").enqueue(new CallatorPermissionResultCallback() {
                @Override
                public void onComplete(CallatorPermissionResponse result) {
                    // Only a granted result continues; any other result leaves the screen as laid
                    // out.
                    if (result.isGranted()) {
                        afterViews();
                    }
                }
            });
        }
    }

    /**
     * Once the views are created, populate the screen
     */
    public void afterViews() {

        // The permission callback can arrive after the fragment has left its activity, and
        // everything below needs the activity.
        if (getActivity() == null) {
            return;
        }

        // disable save button until the UI is populated
        setSaveButtonEnabled(false);

        // With the instance retained, the child fragment fields survive a configuration change, so
        // the null checks below skip adding a second copy of a child when afterViews runs again.
        setRetainInstance(true);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Account settings are also added when opt-out on profile is enabled, even if the context
        // does not ask for them, because AccountSettingsFragment is where the opt-out fragment is
        // placed.
        if (getChangeProfileContext().displayAccountSettings() || ConfigurationManager.getInstance().isOptOutOnProfileEnabled()) {
            if (accountSettingsFragment == null) {
                accountSettingsFragment = new AccountSettingsFragment();
                ft.add(
                        R.id.callator_account_settings_conatainer, accountSettingsFragment);
            }
        }

        if (getChangeProfileContext().displayDemographics()) {
            if (demographicsFragment == null) {
                demographicsFragment = new DemographicsFragment();
                ft.add(
                        R.id.callator_demographic_conatainer, demographicsFragment);
            }
        }

        if (getChangeProfileContext().displayLocation()) {
            if (locationFragment == null) {
                locationFragment = new LocationFragment(getChangeProfileContext().getLocationType());
                ft.add(R.id.callator_location_conatainer, locationFragment);
            }
        }

        if (getChangeProfileContext().displayInterests()) {
            if (interestsFragment == null) {
                interestsFragment = new InterestsFragment();
                ft.add(R.id.callator_interests_conatainer, interestsFragment);
            }
        }

        // All children chosen above are added in this one transaction.
        ft.commit();

        // The button is bound while still disabled; only applyProfileData enables it, so saving
        // cannot start before the fetched data is in place.
        bindSaveButton();
        // The fetch callback must exist before the task is built, because the task receives the
        // current callback object.
        initFetchCallback();

        FetchProfileDataTask update = new FetchProfileDataTask(callback, getActivity());
        update.execute();
    }

    /**
     * Returns a new DefaultChangeProfileContext on each call, and every display check calls it
     * again; subclasses override this to choose which sections appear.
     */
    public ChangeProfileContext getChangeProfileContext() {
        return new DefaultChangeProfileContext();
    }

    private void bindSaveButton() {
        if (getActivity() == null) {
            return;
        }

        // The button is looked up on the activity rather than on this fragment's view, so it must
        // exist in the host layout.
        saveButton = getActivity().findViewById(R.id.callator_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    /**
     * Update the screen from profile data
     *
     * @param filter
     *            the profile
     */
    private void applyProfileData(ProfileFilter filter) {
        // The fetch result can arrive after the fragment has left its activity; in that case
        // nothing is applied.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        boolean isDemographicsOptional =
                activity.getResources().getBoolean(R.bool.callator_profile_screen_demographics_optional);
        boolean isInterestOptional =
                activity.getResources().getBoolean(R.bool.callator_profile_screen_interests_optional);
        // save profile
        subscriberProfile = filter.getProfile();

        // set demographic
        if (getChangeProfileContext().displayDemographics()) {
            // When the resource marks demographics optional, every attribute's required flag is
            // cleared before the fragment builds its spinners, so no demographic is reported as
            // missing.
            if (isDemographicsOptional) {
                for (ProfileAttribute pa : filter.getAttributes()) {
                    pa.setRequried(false);
                }
            }
            demographicsFragment.set(filter.getProfile(), filter.getAttributes());
        }

        if (getChangeProfileContext().displayLocation()) {
            // With exactly one state, that state is passed along with the city list; with any
            // other count, including zero, only the state list is passed.
            if (filter.getStates().size() == 1) {
                locationFragment.set(filter.getProfile(), (NamedObject) filter.getStates().get(0), filter.getCities());
            } else {
                locationFragment.set(filter.getProfile(), filter.getStates());
            }
        }

        // set interests
        if (getChangeProfileContext().displayInterests()) {
            interestsFragment.setMakeInterestsOptional(isInterestOptional);
            interestsFragment.set(filter.getProfile(), filter.getAreas());
        }

        // enable save button and make UI visible
        setSaveButtonEnabled(true);
        // The scroll area is revealed only here, so the form appears only after a successful
        // fetch.
        activity.findViewById(R.id.callator_scroll).setVisibility(View.VISIBLE);
    }

    private void setSaveButtonEnabled(boolean value) {
        Activity activity = getActivity();
        Button sButton = activity.findViewById(R.id.callator_save_button);
        sButton.setEnabled(value);
    }

    private void initFetchCallback() {
        callback = new TaskCallback<ProfileFilter>() {

            // Used as the progress text while fetching and again as the first argument of the
            // alert shown on failure.
            private final String updatingMessage =
                    getString(R.string.callator_change_profile_fetching_data);

            @Override
            public void onSuccess(ProfileFilter result) {
                dismissProgress();
                applyProfileData(result);
            }

            @Override
            public void onStart() {
                showProgressDialog(updatingMessage, R.color.callator_progress_circle);
            }

            @Override
            public void onError(final Exception ex) {
                // The progress dialog is dismissed before the alert so both are not on screen
                // together.
                dismissProgress();
                showAlertDialog(updatingMessage, ex.getMessage());

                AppLog.error(TAG, ex.getMessage(), ex);
             }
        };
    }

    /**
     * Validation failures stop here with a toast; otherwise a fresh save callback is built and the
     * profile is updated section by section before the task runs.
     */
    private final void saveProfile() {

        // validate profile data
        if (!validateProfileForm()) {
            return;
        }

        saveCallback = new TaskCallback<Void>() {

            private final String updatingMessage = getString(R.string.callator_change_profile_updating);

            @Override
            public void onSuccess(Void result) {
                dismissProgress();
                onProfileChanged();
            }

            @Override
            public void onStart() {
                showProgressDialog(updatingMessage, R.color.callator_progress_circle);
            }

            @Override
            public void onError(final Exception ex) {
                AppLog.error(TAG, ex.getMessage(), ex);
                dismissProgress();
                showAlertDialog(updatingMessage, ex.getMessage());
            }
        };

        SaveProfileTask task = new SaveProfileTask(saveCallback, getActivity());

        // Only changed sections are written back; unchanged sections keep the fetched values and
        // status flags. The status is replaced with the value each with...Real call returns.
        if (getChangeProfileContext().displayDemographics() && demographicsFragment.isDemographicChanged()) {
            DemographicsValidationResult validation = demographicsFragment.isValid();
            subscriberProfile.setProfileDemographics(validation.getSelectedDemographics());
            subscriberProfile.setProfileStatus(subscriberProfile.getProfileStatus().withDemographicReal());
        }

        if (getChangeProfileContext().displayLocation() && locationFragment.isLocationChanged()) {
            LocationDto locationDto = locationFragment.getLocation();
            // The country and city type stores the country id in the location's state id along
            // with the city id, the post code type stores the post code, and any other type only
            // logs a warning, leaving location and status as fetched.
            if (LocationType.BY_COUNTRY_CITY.equals(locationDto.getLocationType())) {
                subscriberProfile.getLocation().setStateId(locationDto.getCountryId());
                subscriberProfile.getLocation().setCityId(locationDto.getCityId());
                subscriberProfile.setProfileStatus(subscriberProfile.getProfileStatus().withLocationReal());
            } else if (LocationType.BY_POST_CODE.equals(locationDto.getLocationType())) {
                subscriberProfile.getLocation().setPostCode(locationDto.getPostCode());
                subscriberProfile.setProfileStatus(subscriberProfile.getProfileStatus().withLocationReal());
            } else {
                AppLog.warn(TAG, String.format(Locale.US, "Unsupported location type of %s. Location profile section will not be saved on the server.", locationDto.getLocationType()));
            }
        }

        if (getChangeProfileContext().displayInterests() && interestsFragment.isInterestChanged()) {
            InterestsValidationResult validation = interestsFragment.isValid();
            subscriberProfile.setInterests(validation.getSelectedInterests());
            subscriberProfile.setProfileStatus(subscriberProfile.getProfileStatus().withInterestsReal());
        }

        // Download behaviour is set before execute, which receives the edited profile.
        task.setDownloadAds(idDownloadAdsAfterChangeProfile());
        task.execute(subscriberProfile);
    }

    private boolean validateProfileForm() {
        // A hidden section counts as valid; only shown sections can fail the form.
        boolean demographicsValid = getChangeProfileContext().displayDemographics() ? demographicsFragment.isValid().getValidationMessages().isValid() : true;
        boolean locationValid = getChangeProfileContext().displayLocation() ? locationFragment.getValidationMessages().isValid() : true;
        boolean interestsValid = getChangeProfileContext().displayInterests() ? interestsFragment.isValid().getValidationMessages().isValid() : true;
        if (!(demographicsValid && interestsValid && locationValid)) {
            // Messages from every shown section are merged, starting from an empty set, so the
            // toast lists all problems at once rather than just the first failing section.
            ValidationMessages messages = ValidationMessages.valueOfEmpty();
            if (getChangeProfileContext().displayDemographics()) {
                messages = ValidationMessages.valueOf(messages, demographicsFragment.isValid().getValidationMessages());
            }
            if (getChangeProfileContext().displayLocation()) {
                messages = ValidationMessages.valueOf(messages, locationFragment.getValidationMessages());
            }
            if (getChangeProfileContext().displayInterests()) {
                messages = ValidationMessages.valueOf(messages, interestsFragment.isValid().getValidationMessages());
            }

            StringBuilder sb = new StringBuilder();
            // Joins the error messages with newlines and no trailing newline; for messages "A" and
            // "B" the toast text is "A\nB".
            for (int i = 0; i < messages.getErrorMessages().length; i++) {
                sb.append(messages.getErrorMessages()[i]);
                if ( i < messages.getErrorMessages().length - 1 ) {
                    sb.append("\n");
                }
            }

            showToastMessage(sb.toString());
            return false;
        }
        return true;
    }

    private boolean isProfileValid() {
        return isDemographicsValid() && isLocationValid() && isInterestsValid();
    }

    /**
     * True when any shown section reports a change; hidden sections never count as changed.
     */
    private boolean hasUnsavedChanges() {
        return isDemographicsChanged() || isLocationChanged() || isInterestsChanged();
    }

    private boolean isLocationChanged() {
        return getChangeProfileContext().displayLocation() && locationFragment.isLocationChanged();
    }

    private boolean isInterestsChanged() {
        return getChangeProfileContext().displayInterests() && interestsFragment.isInterestChanged();
    }

    private boolean isInterestsValid() {
        if (!getChangeProfileContext().displayInterests()) {
            return true;
        }
        InterestsValidationResult validation = interestsFragment.isValid();
        return validation.getValidationMessages().isValid();
    }

    private boolean isLocationValid() {
        if (!getChangeProfileContext().displayLocation()) {
            return true;
        }
        return locationFragment.getValidationMessages().isValid();
    }

    private boolean isDemographicsValid() {
        if (!getChangeProfileContext().displayDemographics()) {
            return true;
        }
        DemographicsValidationResult validationResult = demographicsFragment.isValid();
        return validationResult.getValidationMessages().isValid();
    }

    private boolean isDemographicsChanged() {
        return getChangeProfileContext().displayDemographics() && demographicsFragment.isDemographicChanged();
    }

    private void showConfirmDialog(final int message) {
        showYesNoDialog(new ConfirmCloseListener(), message);
    }

    /**
     * Returning true lets back proceed; returning false keeps the screen and shows a dialog whose
     * positive answer closes it. Validity is checked before changes, so an invalid profile shows
     * the no-profile message even when it also has unsaved edits.
     */
    @Override
    public boolean allowBackPressed() {
        if (subscriberProfile == null) {
            return true;
        }

        if (!isProfileValid()) {
            showConfirmDialog(R.string.callator_change_profile_no_profile);
            return false;
        }

        if (hasUnsavedChanges()) {
            showConfirmDialog(R.string.callator_change_profile_confirmation_message);
            return false;
        }

        return true;
    }

    @Override
    public FullScreenFragmentInfo getFragmentInfo(Context context) {

        // Only the action bar visibility is set; it is hidden for this screen.
        FullScreenFragmentInfo info = new FullScreenFragmentInfo();
        info.setActionBarVisible(false);
        return info;
    }

    @Override
    public void onDestroyView() {
        // Any open progress dialog is closed so it does not outlive the view.
        super.onDestroyView();

        // dismiss progress dialog if there is any
        dismissProgress();

        // Both callback fields are cleared with the view; afterViews and saveProfile create new
        // ones before the next fetch or save.
        callback = null;
        saveCallback = null;
    }

    /**
     * Only the positive button closes the screen; any other button leaves it open.
     */
    public class ConfirmCloseListener implements DialogInterface.OnClickListener {

        /**
         * The private constructor means instances are made only from within ChangeProfileFragment,
         * by showConfirmDialog.
         */
        private ConfirmCloseListener() {}

        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (which == DialogInterface.BUTTON_POSITIVE) {
                notifyCloseMeRequest();
            }
        }
    };

}
