/*
 * Acts as an RxJava Consumer whose constructor kind picks the handler: kind 0 treats each value as
 * a home refresh event, and any other kind treats it as the screen structure JSON. The refresh
 * path acts only while the static session counter equals the last screen index. The structure path
 * stores the JSON on the activity, builds a permission helper when the JSON has permissions, and
 * binds the card layout with the held binding.
 */
package banner;

import app.log.Timber;

import com.galsavik.poslite.EventActivity;

import app.bindings.LoadingBaseBinding;
import app.bus.HomeRefreshBus;
import io.reactivex.functions.Consumer;

import permission.PermissionRequest2;

import org.json.JSONObject;

/**
 * Handles home refresh events and the loaded screen structure of an EventActivity.
 */
public final class ActivitySubscriber implements Consumer<Object> {
    public final LoadingBaseBinding binding;
    public final EventActivity activity;
    public final int kind;

    public ActivitySubscriber(EventActivity activity, LoadingBaseBinding binding, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.binding = binding;
    }


    @Override
    public void accept(Object o) {
        // Kind 0 runs the refresh handler; every other value runs the structure handler.
        switch (kind) {
            case 0:
                SubscriberHomeRefresh(o);
                break;
            default:
                BindCardLayoutSubscriber(o);
        }
    }

    /**
     * Refreshes the home screen when the session counter matches the last screen index.
     */
    private void SubscriberHomeRefresh(Object o) {

        EventActivity activity = this.activity;
        LoadingBaseBinding binding = this.binding;
        EventActivity empty = EventActivity.EMPTY;
        if (o instanceof HomeRefreshBus && EventActivity.sessionCounter == EventActivity.lastScreenIndex) {
            HomeRefreshBus str = (HomeRefreshBus) o;
            activity.onHomeRefresh(str.refreshId, binding);
            Timber.Forest.logVerbose("Custom RecyclerView HomeRefresh RxBus subscribed.");
            // The post-increment logs the old count and then advances it. If both are 2, the log
            // reads "Count is 2" and the counter becomes 3, so later refresh events are ignored
            // until the two values match again.
            String str2 = "Custom RecyclerView Count is " + EventActivity.sessionCounter++;
            Timber.Forest.logVerbose(str2);
        }
    }

    /**
     * Stores the screen structure, prepares its permissions and binds the card layout.
     */
    private void BindCardLayoutSubscriber(Object o) {
        EventActivity activity = this.activity;
        LoadingBaseBinding binding = this.binding;
        // Any value other than a JSONObject throws ClassCastException here, so non-zero kinds must
        // only receive structure objects.
        JSONObject jsonObject = (JSONObject) o;
        EventActivity empty = EventActivity.EMPTY;
        activity.walkThroughConfig = jsonObject;
        if (jsonObject.has("permissions")) {
            JSONObject permissionsJsonObject = jsonObject.optJSONObject("permissions");
            // The helper is replaced on every structure event that has a permissions key.
            activity.helper = new PermissionRequest2(activity, permissionsJsonObject, null);
            if (activity.needsPermissionRequest()) {
                activity.bindCardLayout(binding);
                return;
            }
        }
        activity.bindCardLayout(binding);
    }
}
