/*
 * Dispatches bus events to one EventActivity, and the kind fixed at construction picks the
 * handler: kinds 0 and 5 forward activity results, 1 api errors, 2 permission requests, 3 list
 * refreshes, 4 location results, 6 screen openings, 7 dynamic api actions, and any other kind
 * finish requests. Each handler checks the event type with instanceof and ignores anything else.
 * It then acts only for ids or targets equal to the activity's displayMode, so many screens can
 * share one bus. The api, error, list and location handlers read the activity's card, and most
 * also read its walkThroughConfig. They differ in how they treat those fields when they are still
 * null.
 */
package banner;

import app.log.Timber;

import android.content.Intent;
import android.os.Bundle;

import com.galsavik.poslite.EventActivity;
import com.galsavik.poslite.activities.BaseActivity;

import app.action2.JsonArrayIterator;
import app.action2.ViewActions;
import app.bus.ActivityResultEvent;
import app.bus.ApiCallBus;
import app.bus.ApiErrorHandler;
import app.bus.ApiPermissionBus;
import app.bus.ListNotifyAdapterBus;
import bus.LocationBus;
import app.bus.NamedIdsBus;
import bus.OpenScreenBus;
import app.card.BaseComponent;
import app.card.ContainerElement;
import app.card.TextElement;
import kotlin.jvm.internal.Intrinsics;
import app.list.ViewItem;
import app.model.TrackEntry;

import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.List;

import permission.PermissionRequest2;
import permission.PermissionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the bus events of an EventActivity; the kind selects which event is handled.
 */
public final class BusSubscriber implements Consumer<Object> {

    /**
     * Picks the handler in accept. Any value outside 0 to 7 falls through to the finish handler.
     */
    public final int kind;
    public final EventActivity activity;

    /**
     * Every kind stores the same activity; the kind only selects the handler in accept.
     */
    public BusSubscriber(final EventActivity activity, final int kind) {
        this.kind = kind;
        switch (this.kind) {
            case 0: {
                this.activity = activity;
                return;
            }
            case 1: {
                this.activity = activity;
                return;
            }
            case 2: {
                this.activity = (EventActivity) activity;
                return;
            }
            case 3: {
                this.activity = activity;
                return;
            }
            case 4: {
                this.activity = activity;
                return;
            }
            case 5: {
                this.activity = activity;
                return;
            }
            case 6: {
                this.activity = activity;
                return;
            }
            case 7: {
                this.activity = activity;
                return;
            }
            default: {
                this.activity = activity;
            }
        }
    }

    @Override
    public final void accept(final Object o) throws JSONException {
        final int kind = this.kind;
        // Kinds 0 and 5 run the same result handler.
        switch (kind) {
            case 0:
                SubscriberResultBus(o);
                return;

            case 1:
                SubscriberApiErrorBus(o);
                break;

            case 2:
                SubscriberApiPermissionBus(o);
                break;
            case 3:
                SubscriberListNotifyBus(o);
                break;
            case 4:
                SubscriberLocationBus(o);
                break;
            case 5:
                SubscriberResultBus(o);
                return;
            case 6:
                SubscriberBus(o);
                break;
            case 7:
                SubscriberApiBus(o);
                break;
            default:
                SubscriberNameBus(o);
                return;
        }
    }

    /**
     * Finishes the activity when a "finish" event lists its id.
     */
    private void SubscriberNameBus(Object o) {
        EventActivity eventActivity = this.activity;
        EventActivity activity = EventActivity.EMPTY;
        // Only the id list is matched against displayMode. The name decides the action, and only
        // "finish" does anything.
        if (o instanceof NamedIdsBus) {
            NamedIdsBus namedIDList = (NamedIdsBus) o;
            List<Integer> idsList = (List<Integer>) namedIDList.ids;
            if (idsList.isEmpty()) {
                return;
            }

            Iterator iterator = idsList.iterator();
            while (iterator.hasNext()) {
                int intValue = (int) iterator.next();
                if (intValue != eventActivity.displayMode) {
                    continue;
                }

                // Intrinsics.areEqual tolerates a null name, which simply fails to match. An id
                // listed twice calls finish twice.
                if (Intrinsics.areEqual(namedIDList.name, "finish")) {
                    eventActivity.finish();
                }
            }
        }
    }

    /**
     * Runs the matching "OnDynamicActionApi" entries of the screen structure on the card.
     */
    private void SubscriberApiBus(Object o) throws JSONException {
        EventActivity eventActivity = this.activity;
        EventActivity activity = EventActivity.EMPTY;
        if (o instanceof ApiCallBus) {
            ApiCallBus apiCallBus = (ApiCallBus) o;
            List<Integer> idsList = (List<Integer>) apiCallBus.ids;
            if (!idsList.isEmpty()) {
                Iterator iterator = idsList.iterator();
                while (iterator.hasNext()) {
                    int intValue = (int) iterator.next();
                    // The whole structure scan below runs once for each listed id that equals
                    // displayMode, so a duplicate id runs the matching actions twice.
                    if (intValue != eventActivity.displayMode) {
                        continue;
                    }

                    Timber.Forest.logError("|Dynamic Bus|" + eventActivity.displayMode);
                    JSONObject walkThroughScreeJsonObject = eventActivity.walkThroughConfig;
                    ViewItem listViewModel = eventActivity.card;
                    // Throws NullPointerException when a matching event arrives before the card is
                    // set, even where the structure checks below would have skipped it.
                    Intrinsics.checkNotNull(listViewModel);
                    BaseComponent firstCardItem = listViewModel.payload;
                    // A missing config, structure or OnDynamicActionApi key skips this id without
                    // error.
                    if (walkThroughScreeJsonObject == null || !walkThroughScreeJsonObject.has("structure")) {
                        continue;
                    }

                    JSONObject structureObject = walkThroughScreeJsonObject.optJSONObject("structure");
                    if (structureObject == null || !structureObject.has("OnDynamicActionApi")) {
                        continue;
                    }

                    JSONArray dynamicActionApiArray = structureObject.optJSONArray("OnDynamicActionApi");
                    // optJSONArray returns null when the key holds a non-array value. The empty
                    // array makes the loop below run zero times.
                    if (dynamicActionApiArray == null) {
                        dynamicActionApiArray = new JSONArray();
                    }

                    Iterator iterator2 = ViewActions.asIterable(dynamicActionApiArray).iterator();
                    while (true) {
                        // The cast assumes asIterable yields a JsonArrayIterator. Each element
                        // must be a JSONObject, or the read below throws ClassCastException.
                        JsonArrayIterator jsonArrayIterable = (JsonArrayIterator) iterator2;
                        if (!jsonArrayIterable.hasNext()) {
                            break;
                        }

                        JSONObject payloadData = (JSONObject) jsonArrayIterable.next();
                        // An entry whose name equals the event's apiName is handled only in this
                        // branch. It never reaches the type check below, even when its identifier
                        // does not match.
                        if (payloadData.has("name") && Intrinsics.areEqual(payloadData.optString("name"), apiCallBus.apiName)) {

                            Integer apiCode = apiCallBus.value;
                            // A null value runs every entry with that name, whatever its
                            // identifier.
                            if (apiCode == null) {
                                firstCardItem.handleSmsAction(payloadData);
                                continue;
                            }

                            // optInt gives 0 for a missing or unparseable identifier. An event
                            // value of 0 therefore matches entries without an identifier, while a
                            // value of 5 matches only identifier 5.
                            int payloadValue = payloadData.optInt("identifier");
                            if (apiCode != payloadValue) {
                                continue;
                            }

                            firstCardItem.handleSmsAction(payloadData);
                            continue;
                        }

                        // An entry not named for this api still runs when its type is "bus". Such
                        // an entry fires on every api call event matched to this screen, whatever
                        // its apiName.
                        if (!Intrinsics.areEqual(payloadData.optString("type"), "bus")) {
                            continue;
                        }

                        firstCardItem.handleSmsAction(payloadData);
                    }
                }
            }
        }
        return;
    }

    /**
     * Opens an EventActivity for every listed id when the event targets this screen.
     */
    private void SubscriberBus(Object o) {
        EventActivity eventActivity = (EventActivity) this.activity;
        EventActivity activity = EventActivity.EMPTY;
        if (o instanceof OpenScreenBus) {
            OpenScreenBus rxPosBusModel = (OpenScreenBus) o;
            List<Integer> idsList = (List<Integer>) rxPosBusModel.ids;
            // targetId is checked once for the whole event; the listed ids name the screens to
            // open, not the receiver. For ids [3, 4], two new EventActivity instances start, one
            // with ActivityId 3 and one with ActivityId 4.
            if (rxPosBusModel.targetId == eventActivity.displayMode && !idsList.isEmpty()) {
                Iterator iterator = idsList.iterator();
                while (iterator.hasNext()) {
                    int intValue = (int) iterator.next();
                    Bundle bundle = new Bundle();
                    bundle.putInt("ActivityId", intValue);
                    Intent widgetIntent = new Intent(eventActivity, EventActivity.class);
                    widgetIntent.putExtras(bundle);
                    eventActivity.startActivity(widgetIntent);
                }
            }
        }
        return;
    }

    /**
     * Requests the permissions carried by an api permission event.
     */
    private void SubscriberApiPermissionBus(Object o) throws JSONException {
        BaseActivity baseActivity = (BaseActivity) this.activity;
        EventActivity activity = EventActivity.EMPTY;
        if (o instanceof ApiPermissionBus) {
            ApiPermissionBus busItem = (ApiPermissionBus) o;
            TrackEntry busModelItem = busItem.busModelItem;
            List ids = null;
            // Without a TrackEntry, ids stays null and the event is dropped.
            if (busModelItem != null) {
                ids = busModelItem.getIds();
            } else {
                ids = (List) null;
            }
            if (ids != null && !busModelItem.getIds().isEmpty()) {
                Iterator iterator = busModelItem.getIds().iterator();
                while (iterator.hasNext()) {
                    int intValue = (int) iterator.next();
                    if (intValue != baseActivity.displayMode) {
                        continue;
                    }

                    Timber.Forest.logError("|Api Permission Bus| " + baseActivity.displayMode);
                    PermissionRequest2 str = busItem.permissionModel;
                    // helper is replaced before the null and empty checks. A null permission model
                    // therefore sets it to null, and the last matching id decides its final value.
                    baseActivity.helper = str;
                    if (str != null) {
                        List list = str.permissions;
                        // A null or empty permission list stops here without a request. A
                        // duplicate matching id sends the request again.
                        if (list == null || list.size() <= 0) {
                            continue;
                        }

                        PermissionUtils.requestPermissions(baseActivity.helper, baseActivity);
                    }
                }
            }
        }
        return;
    }

    /**
     * Shows the walk-through again when a list notify event lists this screen.
     */
    private void SubscriberListNotifyBus(Object o) throws JSONException {
        EventActivity eventActivity = (EventActivity) this.activity;
        EventActivity activity = EventActivity.EMPTY;
        if (o instanceof ListNotifyAdapterBus) {
            ListNotifyAdapterBus rxPosBusModel = (ListNotifyAdapterBus) o;
            // Every TrackEntry is scanned. Each id equal to displayMode redraws the walk-through
            // once, so an id listed in two entries redraws it twice.
            Iterator entries = rxPosBusModel.rxPosBusModel.getItems().iterator();

            while (entries.hasNext()) {
                TrackEntry it = (TrackEntry) entries.next();
                List ids = it.getIds();
                // An entry with null ids throws NullPointerException, and the remaining entries
                // are not scanned.
                Intrinsics.checkNotNull(ids);
                Iterator idIterator = ids.iterator();

                while (idIterator.hasNext()) {
                    int intVal = (Integer) idIterator.next();
                    // Logs every id, whether or not it matches.
                    Timber.Forest.logError("|ListNotifyAdapterBus Bus|" + intVal);
                    if (intVal == eventActivity.displayMode) {
                        // When there is no card, a null payload is passed instead of skipping the
                        // call.
                        eventActivity.showWalkThrough(
                                eventActivity.card == null ? null : eventActivity.card.payload,
                                eventActivity.walkThroughConfig, true
                        );
                    }
                }
            }
        }
        return;
    }

    /**
     * Stores the location result in the intent and hands the matching text element to the event.
     */
    private void SubscriberLocationBus(Object o) throws JSONException {
        EventActivity eventActivity = (EventActivity) this.activity;
        EventActivity activity = EventActivity.EMPTY;
        if (o instanceof LocationBus) {
            LocationBus rxPosBusModel = (LocationBus) o;
            // Only the screen whose displayMode equals targetId stores the result.
            if (rxPosBusModel.targetId == eventActivity.displayMode) {
                Intent intent = eventActivity.getIntent();
                // Without an intent, nothing is stored and the text element is not updated either.
                if (intent != null) {
                    // All four values are stored as strings through String.valueOf, so readers
                    // must parse them back.
                    intent.putExtra("latitude", String.valueOf(rxPosBusModel.latitude));
                    intent.putExtra("longitude", String.valueOf(rxPosBusModel.longitude));
                    intent.putExtra("pinCode", String.valueOf(rxPosBusModel.pinCode));
                    intent.putExtra("mapConsent", String.valueOf(rxPosBusModel.mapConsent));

                    ViewItem card = eventActivity.card;
                    BaseComponent component = card == null ? null : card.payload;
                    ContainerElement container = component instanceof ContainerElement ? (ContainerElement) component : null;
                    BaseComponent found;
                    ContainerElement parent;
                    // The element is looked up in the card payload when that payload is a
                    // container. Otherwise it is looked up in the payload's parent container, and
                    // with neither it is not looked up at all.
                    if (container != null) {
                        found = container.findById(rxPosBusModel.componentId);
                    } else if (component != null && (parent = component.parent) != null) {
                        found = parent.findById(rxPosBusModel.componentId);
                    } else {
                        found = null;
                    }
                    // A match that is not a TextElement becomes null. applyTo is still called with
                    // null, both then and when nothing was found.
                    TextElement compConaress = found instanceof TextElement ? (TextElement) found : null;
                    rxPosBusModel.applyTo(compConaress);
                }
            }
        }
        return;
    }

    /**
     * Forwards an activity result to the activity it targets.
     */
    private void SubscriberResultBus(Object o) {
        EventActivity eventActivity = (EventActivity) this.activity;
        EventActivity activity = EventActivity.EMPTY;
        if (o instanceof ActivityResultEvent) {
            ActivityResultEvent it = (ActivityResultEvent) o;
            // The result goes straight to onActivityResult, and only when activityId equals
            // displayMode.
            if (it.activityId == eventActivity.displayMode) {
                eventActivity.onActivityResult(it.requestCode, it.resultCode, it.data);
            }
        }
        return;
    }

    /**
     * Passes an api error to its handler with the screen structure and the card.
     */
    private void SubscriberApiErrorBus(Object o) throws JSONException {
        EventActivity eventActivity = (EventActivity) this.activity;
        EventActivity activity = EventActivity.EMPTY;
        if (o instanceof ApiErrorHandler) {
            // Without a card nothing is handled, and this is checked before the codes are read.
            if (eventActivity.card == null) {
                return;
            }

            ApiErrorHandler apiPermissionBus = (ApiErrorHandler) o;
            List<Integer> ids = apiPermissionBus.codes;
            if (ids.isEmpty()) {
                return;
            }

            Iterator iterator = ids.iterator();
            while (iterator.hasNext()) {
                // Each code is read as a Number and narrowed to int before it is compared with
                // displayMode.
                int intValue = ((Number) iterator.next()).intValue();
                if (intValue == eventActivity.displayMode) {
                    JSONObject walkThroughScreenObject = eventActivity.walkThroughConfig;
                    ViewItem listViewModel = eventActivity.card;
                    Intrinsics.checkNotNull(listViewModel);
                    // walkThroughConfig may still be null here and is passed on unchecked. The
                    // handler runs once per matching code.
                    apiPermissionBus.handleError(walkThroughScreenObject, listViewModel.payload);
                }
            }
        }
    }
}
