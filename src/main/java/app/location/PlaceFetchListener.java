/*
 * Receives the result of fetching the place behind a tapped prediction. onSuccess goes from the
 * row's view holder to its adapter, then from the adapter's selection listener to the picker
 * fragment, and calls onPlaceSelected there. The task itself decides whether success or failure is
 * called; the constructor only records the row and the kind.
 */
package app.location;

import app.log.Timber;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;

/**
 * The answer to a tapped prediction's place fetch: kind 0 hands the fetched place to the picker
 * that listens to the row's adapter; kind 1 logs the failure, and the selection stays as it was.
 */
public final class PlaceFetchListener implements OnSuccessListener<FetchPlaceResponse>, OnFailureListener {
    public final PlacesAutoAdapter.PredictionViewHolder holder;
    public final int kind;

    public PlaceFetchListener(PlacesAutoAdapter.PredictionViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onSuccess(FetchPlaceResponse response) {
        // The place goes nowhere when the adapter's selection listener is not a LocationCallbacks.
        Place place = response.getPlace();
        PlacesAutoAdapter adapter = (PlacesAutoAdapter) holder.getBindingAdapter();
        // A row already taken off the list has no adapter any more: its answer comes too late.
        if (adapter != null && adapter.selectionListener instanceof LocationCallbacks) {
            ((LocationCallbacks) adapter.selectionListener).fragment.onPlaceSelected(place);
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // Only logs the message, which may be null; the map, the point and the address are left
        // unchanged.
        Timber.Forest.logDebug("Place not found: %s", exception.getMessage());
    }
}
