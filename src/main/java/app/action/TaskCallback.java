/*
 * One class covers three callback roles, chosen by the constructor and stored in kind. Kind 0
 * unregisters an install listener on an IdBus event, kind 1 opens a fragment for a TypedAction,
 * and kind 2 handles location-settings failures. source and extra are untyped and are cast back
 * according to the role. accept handles kind 0 in its own case and treats every other kind as the
 * fragment route. onFailure always casts to the location picker pair, so each instance must be
 * registered only where its constructor's role fits.
 */
package app.action;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.action2.ViewActions;
import app.bus.IdBus;
import app.location.LocationPickerFragment;
import app.log.Timber;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.galsavik.poslite.EventFragment;

import io.reactivex.functions.Consumer;

import app.location.GpsDialogHelper;
import com.google.android.play.core.appupdate.AppUpdateManager;

import org.json.JSONObject;

public final class TaskCallback implements Consumer, OnFailureListener {
    /**
     * Set only by the constructors: 0 for the update manager pair, 1 for the typed action pair, 2
     * for the location picker pair.
     */
    public final int kind;
    public final Object source;
    public final Object extra;

    public TaskCallback(AppUpdateManager appUpdateManager, InstallStateListener listener) {
        this.kind = 0;
        this.source = appUpdateManager;
        this.extra = listener;
    }

    public TaskCallback(LocationPickerFragment host, Activity activity) {
        this.kind = 2;
        this.source = host;
        this.extra = activity;
    }

    public TaskCallback(TypedAction action, FragmentManager fragmentManager) {
        this.kind = 1;
        this.source = action;
        this.extra = fragmentManager;
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object result) {
        switch (this.kind) {
            case 0:
                AppUpdateManager appUpdateManager = (AppUpdateManager) this.source;
                InstallStateListener listener = (InstallStateListener) this.extra;
                // Only an IdBus with id 3 unregisters the install listener. An IdBus with id 5, or
                // any non-IdBus object, leaves it registered.
                if ((result instanceof IdBus) && ((IdBus) result).id == 3) {
                    appUpdateManager.unregisterListener(listener);
                    return;
                }
                return;
            default:
                Action action = (TypedAction) this.source;
                FragmentManager supportFragmentManager = (FragmentManager) this.extra;
                JSONObject jSONObject = (JSONObject) result;
                // The config's "position" is the fragment tag and also the back stack name. A
                // missing key gives optInt 0, so the tag becomes "0".
                String optString = String.valueOf(action.config.optInt("position"));
                EventFragment noFragment = EventFragment.NO_FRAGMENT;
                // The fragment is built from the received JSON and named by that JSON's own "TAG"
                // field. It is built even when the position check below then discards it.
                EventFragment newInstanceFromJson = EventFragment.newInstanceFromJson(jSONObject, false, jSONObject.optString("TAG"));
                try {
                    // Position 0 means "go back": it presses back on the activity instead of
                    // adding a fragment.
                    if (action.config.optInt("position") == 0) {
                        ViewActions.findActivity(action.context).onBackPressed();
                        return;
                    }
                    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    // The fragment is added into the container whose id comes from the config's
                    // "parentContainerId". The same position string tags it and names the back
                    // stack entry, so popping by that name removes it.
                    transaction.add(action.config.optInt("parentContainerId"), newInstanceFromJson, optString);
                    transaction.addToBackStack(optString);
                    transaction.commit();
                    return;
                } catch (Exception e) {
                    Timber.Forest.logDebugThrowable(e);
                    return;
                }
        }
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exception) {
        LocationPickerFragment locationPickerFragment = (LocationPickerFragment) this.source;
        Activity mActivity = (Activity) this.extra;
        JSONObject arguments = LocationPickerFragment.sArguments;
        // Only a ResolvableApiException gets a response; any other failure is ignored.
        if (exception instanceof ResolvableApiException) {
            try {
                Context context = locationPickerFragment.mContext;
                // The activity keeps this fragment before the resolution dialog starts. The result
                // then comes back to the activity with the fragment's
                // ACTIVITY_RESULT_REQUEST_CODE.
                ViewActions.findActivity(context).locationFragment = locationPickerFragment;
                ((ResolvableApiException) exception).startResolutionForResult(mActivity, locationPickerFragment.ACTIVITY_RESULT_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, the app's own GPS dialog is shown
                // instead.
                Context context = locationPickerFragment.mContext;
                new GpsDialogHelper(context).show();
            }
        }
    }
}
