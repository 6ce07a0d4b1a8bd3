/*
 * Event consumer that rebuilds a recycler component's cards from a JSON array kept in the
 * preference store. The type given at construction picks the event: 0 reacts to DataChangedEvent,
 * and any other value reacts to ListNotifyBus; objects of any other class are ignored. In both
 * paths the cards list is cleared before bindCards runs with the items captured at construction
 * and the saved array, so old cards never stay beside the new ones.
 */
package app.card;

import app.log.Timber;

import app.adapters.PreferenceStore;
import app.bus.DataChangedEvent;
import app.bus.ListNotifyBus;
import io.reactivex.functions.Consumer;

import org.json.JSONArray;
import org.json.JSONException;

public final class ArrayRefreshConsumer implements Consumer<Object> {
    public final int type;
    public final JSONArray items;
    public final RecyclerComponent owner;
    public final PreferenceStore preferences;

    public ArrayRefreshConsumer(RecyclerComponent recyclerComponent, PreferenceStore preferenceStore, JSONArray jSONArray, int i) {
        this.type = i;
        this.owner = recyclerComponent;
        this.preferences = preferenceStore;
        this.items = jSONArray;
    }

    @Override
    public final void accept(Object obj) throws JSONException {
        switch (this.type) {
            case 0:
                RecyclerComponent component = this.owner;
                PreferenceStore preferenceUtils = this.preferences;
                JSONArray jSONArray = this.items;
                if (obj instanceof DataChangedEvent) {
                    DataChangedEvent dataChangedEvent = (DataChangedEvent) obj;
                    // The event must carry a key, and its id must equal the config id; optInt
                    // yields 0 when id is missing, so an event with id 0 also matches a config
                    // that has no id.
                    if (dataChangedEvent.key != null && component.config.optInt("id") == dataChangedEvent.id) {
                        // A missing entry reads as "[]", which parses to an empty array; a stored
                        // string that is not a JSON array makes the JSONArray constructor throw
                        // JSONException out of accept.
                        String stored = preferenceUtils.getStringOrDefault(dataChangedEvent.key, "[]");
                        JSONArray savedItems = new JSONArray(stored);
                        Timber.Forest.logVerbose(savedItems.toString());
                        component.cards.clear();
                        component.bindCards(jSONArray, savedItems, false);
                        return;
                    }
                    return;
                }
                return;
            default:
                RecyclerComponent component2 = this.owner;
                PreferenceStore preferenceUtils2 = this.preferences;
                JSONArray jSONArray2 = this.items;
                if (obj instanceof ListNotifyBus) {
                    // Only a component whose id is 0 is cleared and bound again; any other keeps
                    // its cards.
                    String stored2 = preferenceUtils2.getStringOrDefault(null, "[]");
                    JSONArray savedItems2 = new JSONArray(stored2);
                    if (component2.config.optInt("id") == 0) {
                        component2.cards.clear();
                        component2.bindCards(jSONArray2, savedItems2, false);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
