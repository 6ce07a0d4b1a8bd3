/*
 * Reacts to bus events on behalf of a card component. A pager-finish event runs actions stored in
 * the component's JSON config under fixed keys, in a fixed order, and records in encrypted
 * preferences that the first run is done. A visibility event changes the component's view
 * visibility when the event's view id matches its own.
 */
package app.card;

import app.log.Timber;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.action.Action;
import app.bus.PagerFinishEvent;
import app.bus.SetVisibilityBus;
import io.reactivex.functions.Consumer;
import push.util.MiscUtilsKt;

import com.galsavik.poslite.security.EncryptedPreference;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type value picks the event this consumer reacts to. 0 handles PagerFinishEvent, and any
 * other value handles SetVisibilityBus.
 */
public final class CardActionConsumer implements Consumer<Object> {
    public final int type;
    public final BaseComponent target;

    public CardActionConsumer(BaseComponent baseComponent, int i) {
        this.type = i;
        this.target = baseComponent;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                BaseComponent component = this.target;
                if (obj instanceof PagerFinishEvent) {
                    try {
                        EncryptedPreference encryptedPreference = null;
                        // The finish action runs before the FirstRun flag is written, and the
                        // animation and nextPage steps come after both.
                        if (component.config.has("onViewPagerFinish")) {
                            JSONObject optJSONObject = component.config.optJSONObject("onViewPagerFinish");
                            Action.parse2(component.parent, optJSONObject).execute();
                            Context context = component.getContext();
                            // A failure to open the encrypted store is only logged; it skips the
                            // flag write, and the remaining steps still run.
                            if (MiscUtilsKt.isNotNull(context)) {
                                try {
                                    EncryptedPreference.Companion companion = EncryptedPreference.Companion;
                                    Objects.requireNonNull(context);
                                    encryptedPreference = companion.getInstance(context, "encrypted_preferences");
                                } catch (Exception e) {
                                    Timber.Forest.logDebugThrowable(e);
                                }
                            }
                            if (encryptedPreference != null) {
                                encryptedPreference.putString("FirstRun", "0");
                            }
                        }
                        // The three animation actions run only when setAnimations is present and
                        // true, each only if its own key exists, in the order 1, 2, 3.
                        if (component.config.has("setAnimations") && component.config.optBoolean("setAnimations")) {
                            if (component.config.has("setAnimations1")) {
                                JSONObject optJSONObject2 = component.config.optJSONObject("setAnimations1");
                                Action.parse2(component.parent, optJSONObject2).execute();
                            }
                            if (component.config.has("setAnimations2")) {
                                JSONObject optJSONObject3 = component.config.optJSONObject("setAnimations2");
                                Action.parse2(component.parent, optJSONObject3).execute();
                            }
                            if (component.config.has("setAnimations3")) {
                                JSONObject optJSONObject4 = component.config.optJSONObject("setAnimations3");
                                Action.parse2(component.parent, optJSONObject4).execute();
                            }
                        }
                        // nextPage runs last, after the finish and animation actions.
                        if (component.config.has("nextPage")) {
                            JSONObject optJSONObject5 = component.config.optJSONObject("nextPage");
                            Action.parse2(component.parent, optJSONObject5).execute();
                        }
                    } catch (JSONException e2) {
                        Log.e("e", "Card setOneTimeLaunch", e2);
                    }
                    return;
                }
                return;
            default:
                BaseComponent visibilityTarget = this.target;
                if (obj instanceof SetVisibilityBus) {
                    // view must be non-null here; calling getId on a null view throws
                    // NullPointerException.
                    int id = visibilityTarget.view.getId();
                    SetVisibilityBus visibilityEvent = (SetVisibilityBus) obj;
                    // Matching uses the view's Android id, not the component's viewId field.
                    if (id == visibilityEvent.viewId) {
                        StringBuilder sb = new StringBuilder("***SETVISIBILITY*** id:");
                        sb.append(visibilityTarget.view.getId());
                        sb.append(" visibi:");
                        sb.append(visibilityEvent.visibility);
                        Timber.Forest.logDebug(sb.toString(), new Object[0]);
                        int visibility = visibilityEvent.visibility;
                        // The event's code maps 0 to GONE, 1 to VISIBLE and any other value, such
                        // as 2 or -1, to INVISIBLE.
                        if (visibility == 0) {
                            visibilityTarget.view.setVisibility(View.GONE);
                            return;
                        } else if (visibility == 1) {
                            visibilityTarget.view.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            visibilityTarget.view.setVisibility(View.INVISIBLE);
                            return;
                        }
                    }
                    return;
                }
                return;
        }
    }
}
