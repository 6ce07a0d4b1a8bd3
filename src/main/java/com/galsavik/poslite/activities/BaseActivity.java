/*
 * Common base for the app's activities: it relays lifecycle changes onto a shared bus, finds the
 * root data binding, runs configured walkthroughs, shows snackbars and progress toasts, and reacts
 * to denied runtime permissions. Each lifecycle override posts an IdBus code to ConfigBusHolder's
 * bus before calling super: pause 0, resume 1, restart 2, destroy 3, start 4. getRootBinding
 * caches the binding it finds in the binding field, so later calls skip the view walk once a walk
 * has succeeded. getEventQueue recreates the event queue if the field was set to null.
 */
package com.galsavik.poslite.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.actions.MultiKindHandler;
import app.actions.ProviderDispatcher;
import app.actions.SwitchDispatcher;
import app.bus.IdBus;
import dispatch.DispatchActivity;
import app.model.ConfigBusHolder;
import app.action.Action;
import app.card.BaseComponent;
import io.reactivex.internal.functions.Functions;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.snackbar.Snackbar;
import com.galsavik.poslite.R;
import com.galsavik.poslite.toast.CustomToast;

import permission.PermissionCheck;
import permission.PermissionDialogs;
import permission.PermissionRequest2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends DispatchActivity {

public PermissionRequest2 helper;
    public JSONObject walkThroughConfig;
    public boolean walkThroughShown = false;
    /**
     * getEventQueue replaces this with a new MultiValueMap when it is null, so reading through
     * that method never yields null.
     */
    public MultiValueMap eventQueue = new MultiValueMap(1);
    /**
     * getRootBinding fills this when its walk finds a binding and returns it unchanged on every
     * later call.
     */
    public ViewDataBinding binding;

    public int displayMode = 1;

    /** Set by the first back press of a double-press exit, cleared again after 3 s. */
    public boolean backPressedOnce = false;

    /**
     * Assigned in the static block rather than at the declaration, so it is not a compile-time
     * constant and other classes read the field at run time instead of inlining 0.
     */
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Does nothing unless config has a "walkThrough" key; the walkthrough action is built from
     * that key's JSON object together with component.
     */
    public void showWalkThrough(BaseComponent<?> component,JSONObject config,boolean shownViaTriggerTap) throws JSONException {
        if (config.has("walkThrough")) {
            JSONObject walkThroughAction = config.optJSONObject("walkThrough");

            // Shown on a tap, or when the tile explicitly turns off waiting for a layout change.
            boolean shouldShow = false;
            // A missing "onListAddLayoutChange" key, or one set to true, keeps the walkthrough
            // hidden unless shownViaTriggerTap is true.
            if(shownViaTriggerTap || walkThroughAction.has("onListAddLayoutChange") && !walkThroughAction.optBoolean("onListAddLayoutChange")){
                shouldShow = true;
            }

            if(shouldShow){

                // Action.create3 may return null, in which case nothing is executed.
                Action action = Action.create3(component, walkThroughAction, null);
                if (action != null) {
                        // Emitted items and errors go to the two dispatcher instances; the
                        // completion and subscription callbacks do nothing.
                        action.execute().subscribe(SwitchDispatcher.INSTANCE_24, MultiKindHandler.KIND_TWENTY_THREE, Functions.EMPTY_ACTION, Functions.emptyConsumer());

                }

            }
        }
    }

    public MultiValueMap getEventQueue() {
        if (eventQueue == null) {
            eventQueue = new MultiValueMap(1);
        }
        return eventQueue;
    }

    /**
     * Walks upward from the first child of the content frame and returns the first data binding
     * found. The walk also stops, leaving null, at a view whose tag has a layout-tag shape but no
     * binding attached, e.g. "layout-land/item_app_0": charAt(6) is '-', the next '/' is at index
     * 11, and no further '/' follows. A null result is not cached, so the walk repeats on the next
     * call.
     */
    public ViewDataBinding getRootBinding() {
        if (binding == null) {
            ViewGroup group = (ViewGroup) findViewById(android.R.id.content);
            // If the content frame has no child, root is null, the loop is skipped and null is
            // returned.
            View root = (ViewGroup) group.getChildAt(0);
            binding = null;
            while (root != null) {
                ViewDataBinding b = DataBindingUtil.getBinding(root);
                if (b != null) {
                    binding = b;
                    break;
                } else {
                    Object tagObj = root.getTag();
                    if (tagObj instanceof String) {
                        String tag = (String) tagObj;
                        boolean isBinding = false;
                        if (tag.startsWith("layout") && tag.endsWith("_0")) {
                            // Index 6 is just past "layout"; a tag that starts with "layout" and
                            // ends with "_0" has at least 8 characters, so charAt(6) is always in
                            // range.
                            int tagIndex = 6;
                            int numEnd = tag.indexOf('/', tagIndex + 1);
                            if (tag.charAt(tagIndex) == '/') {
                                isBinding = numEnd == -1;
                            } else if (tag.charAt(tagIndex) == '-' && numEnd != -1) {
                                int endIndex = tag.indexOf('/', numEnd + 1);
                                if (endIndex == -1) {
                                    isBinding = true;
                                }
                            }
                        }
                        if (isBinding) {
                            break;
                        }
                    }
                    // The walk ends at the top of the hierarchy, where the parent is a ViewParent
                    // that is not a View.
                    ViewParent parent = root.getParent();
                    if (parent instanceof View) {
                        root = (View) parent;
                    } else {
                        root = null;
                    }
                }
            }
        }
        return binding;
    }

    /**
     * Returns without showing anything when text is null or empty. position becomes the action
     * label and is added, with clickListener as its handler, only when non-empty; duration is
     * passed straight to Snackbar.make.
     */
    public void showSnackbar(String text, String position, View.OnClickListener clickListener, int duration) {
        if (TextUtils.isEmpty(text)) return;
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), text, duration);
        if (!TextUtils.isEmpty(position)) {
           snackbar.setAction(position, clickListener);
        }
        snackbar.setActionTextColor(Color.WHITE);
        snackbar.show();
    }

    public void showProgressToast(String msg, String type, View.OnClickListener mClickListener) {
        // Shows nothing unless msg is non-empty and the current layout contains a view with id
        // progress; the toast is attached to that view's parent rather than to the progress view
        // itself.
        if (!TextUtils.isEmpty(msg) && (ViewGroup) findViewById(R.id.progress) != null) {
            CustomToast toast = CustomToast.make((ViewGroup) findViewById(R.id.progress).getParent(), msg, 0, 1);
            toast.setStyle(0x01);
            // Background and drawable are fully transparent, so only the red text is visible.
            toast.setBackgroundColor(Color.parseColor("#00000000"));
            toast.setTextColor(Color.parseColor("#EB0000"));
            toast.setDrawable(new ColorDrawable(Color.parseColor("#00000000")), ProviderDispatcher.INSTANCE_22);

            toast.show();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onDestroy() {
        // Posted before super.onDestroy, so subscribers receive code 3 before the framework's own
        // teardown of the activity runs.
        ConfigBusHolder.getInstance().bus.onNext(new IdBus(3));
        super.onDestroy();
    }

    @Override
    public void onPause() {
        ConfigBusHolder.getInstance().bus.onNext(new IdBus(0));
        super.onPause();
    }

    /**
     * Each requested permission is checked again with PermissionCheck rather than read from
     * grantResults; granted ones are skipped, and each denied one gets its own dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (String permission : permissions) {
            if (!PermissionCheck.isGranted(this, permission)) {
                //check shouldShowRequestPermissionRationale, if it's false then user clicked "Never Ask Again" checkbox, so handle
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    timber.log.Timber.d(Intrinsics.stringPlus("|NeverAskAgain for |", permission), new Object[0]);
                    PermissionDialogs.show(this, permission, true);
                } else {
                    //user clicked Deny
                    PermissionDialogs.show(this, permission, false);
                }
            }
        }

    }

    @Override
    public void onRestart() {
        ConfigBusHolder.getInstance().bus.onNext(new IdBus(2));
        super.onRestart();
    }

    @Override
    public void onResume() {
        ConfigBusHolder.getInstance().bus.onNext(new IdBus(1));
        super.onResume();
    }

    @Override
    public void onStart() {
        ConfigBusHolder.getInstance().bus.onNext(new IdBus(4));
        super.onStart();
    }

}
