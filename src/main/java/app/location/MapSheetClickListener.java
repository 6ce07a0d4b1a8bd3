/*
 * Handles the two buttons of the map bottom sheet, chosen by the `action` code passed at
 * construction. Code 0 plays the slide-down animation and dismisses the sheet. Any other code
 * confirms the selected coordinate and writes it to encrypted preferences. It then posts a
 * location event and a "gis" API-call event on two shared buses. Finally it either dismisses the
 * sheet or opens EventActivity, depending on the fragment's static `startActivity` setting.
 */
package app.location;

import app.log.Timber;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galsavik.poslite.EventActivity;
import com.galsavik.poslite.security.EncryptedPreference;

import app.bus.ApiCallBus;
import bus.LocationBus;
import app.model.KeyMoveListener;
import app.model.TabStateHolder;
import push.util.MiscUtilsKt;

import java.util.ArrayList;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class MapSheetClickListener
        implements View.OnClickListener {
    /**
     * 0 selects the close behaviour; every other value selects the confirm behaviour.
     */
    public final int action;
    /**
     * View that receives the slide-down animation before either action runs.
     */
    public final FrameLayout container;
    public final Animation slideDownAnimation;
    public final LocationPickerFragment sheet;

    public MapSheetClickListener(FrameLayout frameLayout, Animation animation, LocationPickerFragment locationPickerFragment, int n10) {
        this.action = n10;
        this.container = frameLayout;
        this.slideDownAnimation = animation;
        this.sheet = locationPickerFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                FrameLayout frameLayout = this.container;
                Animation animation = this.slideDownAnimation;
                BottomSheetDialogFragment sheetFragment = this.sheet;
                JSONObject jSONObject = LocationPickerFragment.sArguments;
                Intrinsics.checkNotNullParameter(animation, "$slideDownAnimation");
                Intrinsics.checkNotNullParameter(sheetFragment, "this$0");
                // The animation is attached to the container before the sheet is dismissed.
                frameLayout.setAnimation(animation);
                sheetFragment.dismiss();
                return;
            }
            // Confirm path; nothing is sent unless a coordinate has been selected.
            default: {
                FrameLayout frameLayout = this.container;
                Animation animation = this.slideDownAnimation;
                LocationPickerFragment locationPickerFragment = this.sheet;
                JSONObject jSONObject = LocationPickerFragment.sArguments;
                Intrinsics.checkNotNullParameter(animation, "$slideDownAnimation");
                Intrinsics.checkNotNullParameter(locationPickerFragment, "this$0");
                frameLayout.setAnimation(animation);
                LatLng lastLocation = locationPickerFragment.mSelectedLatLng;
                // With no selection, only a verbose log line is written; no event is posted and
                // the sheet stays open.
                if (lastLocation == null) {
                    Timber.Forest.logVerbose("sendMapResult last location " + lastLocation);
                } else {
                    Double latitude = lastLocation.latitude;
                    Double longitude = lastLocation.longitude;
                    // The two ids are passed as 0 here and overwritten below from the fragment's
                    // static result ids.
                    LocationBus event = new LocationBus(0, 0, latitude, longitude, "", null);
                    int activityId = LocationPickerFragment.resultActivityId;
                    int viewId = LocationPickerFragment.resultViewId;
                    // Converts the static flag to text, so a false value becomes "false", which
                    // the check at the end compares against.
                    String flag = String.valueOf(LocationPickerFragment.startActivity);
                    Intrinsics.checkNotNullParameter(flag, "<set-?>");
                    locationPickerFragment.startActivityFlag = flag;
                    event.targetId = activityId;
                    event.componentId = viewId;
                    // Persist the picked coordinates in the encrypted preferences
                    if (latitude != null || longitude != null) {
                        Context context = locationPickerFragment.getContext();
                        JSONObject latArguments = LocationPickerFragment.sArguments;
                        // The key comes from the "latPrefKey" argument, defaulting to "latitude";
                        // when `sArguments` is null, `String.valueOf` turns the null into the text
                        // "null" and that is used as the key.
                        String latKey = String.valueOf(latArguments == null ? null
                                : latArguments.optString("latPrefKey", "latitude"));
                        // The value is stored as text; for example, 12.9716 becomes "12.9716".
                        String latValue = String.valueOf(latitude);
                        EncryptedPreference latPreference;
                        // The preference is fetched separately for each coordinate; if the context
                        // is null or `getInstance` throws, the error is logged and that coordinate
                        // is not written.
                        if (MiscUtilsKt.isNotNull(context)) {
                            try {
                                EncryptedPreference.Companion companion = EncryptedPreference.Companion;
                                Intrinsics.checkNotNull(context);
                                latPreference = companion.getInstance(context, "encrypted_preferences");
                            } catch (Exception e) {
                                Timber.Forest.logDebugThrowable(e);
                                latPreference = null;
                            }
                        } else {
                            latPreference = null;
                        }
                        if (latPreference != null) {
                            latPreference.putString(latKey, latValue);
                        }
                        JSONObject lngArguments = LocationPickerFragment.sArguments;
                        String lngKey = String.valueOf(lngArguments == null ? null
                                : lngArguments.optString("lngPrefKey", "longitude"));
                        // The longitude is read back from the event, which holds the same value as
                        // the local `longitude`.
                        String lngValue = String.valueOf(event.longitude);
                        EncryptedPreference lngPreference;
                        if (MiscUtilsKt.isNotNull(context)) {
                            try {
                                EncryptedPreference.Companion companion = EncryptedPreference.Companion;
                                Intrinsics.checkNotNull(context);
                                lngPreference = companion.getInstance(context, "encrypted_preferences");
                            } catch (Exception e) {
                                Timber.Forest.logDebugThrowable(e);
                                lngPreference = null;
                            }
                        } else {
                            lngPreference = null;
                        }
                        if (lngPreference != null) {
                            lngPreference.putString(lngKey, lngValue);
                        }
                    }

                    // Consent is set after persisting, just before the event is published.
                    event.mapConsent = Boolean.TRUE;
                    // Subscribers to this shared bus receive the coordinate with its target and
                    // component ids.
                    KeyMoveListener.getInstance().bus.onNext(event);
                    // The list carries a single entry: the static result activity id.
                    ArrayList<Integer> arrayList = new ArrayList<>();
                    arrayList.add(Integer.valueOf(LocationPickerFragment.resultActivityId));
                    TabStateHolder tabStateHolder = TabStateHolder.getInstance();
                    JSONObject arguments;
                    // The identifier comes from `optInt`, which gives 0 when the key is absent,
                    // and is null when `sArguments` is null.
                    ApiCallBus apiCall = new ApiCallBus("gis", arrayList,
                            (arguments = LocationPickerFragment.sArguments) == null ? null : Integer.valueOf(arguments.optInt("identifier")));
                    tabStateHolder.bus.onNext(apiCall);
                    // The flag was assigned above, so this check only guards against a null
                    // written elsewhere in between.
                    String startActivityFlag = locationPickerFragment.startActivityFlag;
                    if (startActivityFlag == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("startActivityFlag");
                        throw null;
                    }
                    // "false" closes the sheet; any other text launches EventActivity instead of
                    // dismissing, passing the target id and the event's pinCode.
                    if (Intrinsics.areEqual(startActivityFlag, "false")) {
                        locationPickerFragment.dismiss();
                    } else {
                        Intent intent = new Intent(locationPickerFragment.requireContext(), EventActivity.class);
                        intent.putExtra("ActivityId", Integer.valueOf(event.targetId));
                        intent.putExtra("pinCode", event.pinCode);
                        locationPickerFragment.startActivity(intent);
                    }
                }
                return;
            }
        }
    }
}
