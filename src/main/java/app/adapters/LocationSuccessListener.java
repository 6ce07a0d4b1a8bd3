/*
 * A success callback for two location tasks, selected by kind. Kind 0 receives the last known
 * location: if there is one, it sends it to the web view as JSON; if there is none, it requests
 * fresh updates. Any other kind ignores the result and asks the host to request location, which
 * follows satisfied location settings.
 */
package app.adapters;

import android.location.Location;
import android.os.Looper;

import app.action2.ViewActions;
import app.bridge.NativeJsBridge;

import com.google.android.gms.tasks.OnSuccessListener;

import org.json.JSONException;
import org.json.JSONObject;

// Kind 0: passes the last known location on, or requests updates when there is none.
// Other kinds: location settings are satisfied, so the location is requested.
public final class LocationSuccessListener implements OnSuccessListener {
    public final int kind;
    public final LocationHost owner;

    public LocationSuccessListener(LocationHost host, int kind) {
        this.kind = kind;
        this.owner = host;
    }

    @Override public final void onSuccess(Object obj) {
        try {
            switch (kind) {
                case 0: {
                    LocationHost host = owner;
                    Location location = (Location) obj;
                    if (location != null) {
                        // Latitude 12.5 and longitude 77.25 give a message with "lat" 12.5 and
                        // "long" 77.25.
                        JSONObject json = new JSONObject().put("lat", location.getLatitude())
                                .put("long", location.getLongitude());
                        NativeJsBridge bridge = ViewActions.findActivity(host.getContext()).getViewerFragment();
                        // With no viewer fragment, the location is dropped without notice.
                        if (bridge != null) {
                            bridge.sendResponseToWeb(json.toString());
                        }
                    } else {
                        // With no cached location, updates go to the host's callback on the main
                        // looper, using the host's own request settings.
                        host.getFusedClient().requestLocationUpdates(host.getLocationRequest(), host.getLocationCallback(), Looper.getMainLooper());
                    }
                    break;
                }
                default: {
                    LocationHost host = owner;
                    host.requestLocation();
                    break;
                }
            }
        } catch (JSONException e) {
            // JSONObject.put throws only for NaN or infinite values. Such a failure is rethrown
            // unchecked, because onSuccess cannot declare a checked exception.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original exception is thrown unchanged. The return type lets callers write "throw".
        throw (T) thrown;
    }
}
