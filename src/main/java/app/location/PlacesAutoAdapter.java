/*
 * Shows Places autocomplete predictions in a RecyclerView and resolves a tapped prediction to
 * place details. `getFilter` gives a filter whose background step runs a country-restricted
 * autocomplete query and blocks until it finishes. The filter turns the response into plain-text
 * `Prediction` objects. Its UI-thread step then replaces the adapter's list and refreshes the
 * rows. A row click looks up the prediction at its position and fetches the place's id, name,
 * coordinates and address, handing the outcome to two `PlaceFetchListener` instances.
 */
package app.location;

import android.content.Context;
import android.graphics.Color;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.galsavik.poslite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class PlacesAutoAdapter
        extends RecyclerView.Adapter
        implements Filterable {
    public PlaceSelectionListener selectionListener;
    /**
     * Replaced as a whole by `publishResults` instead of being changed in place; binding and
     * clicks index into whichever list is current.
     */
    public ArrayList<Prediction> predictions = new ArrayList<>();
    public Context context;
    public CharacterStyle fullTextStyle;
    public CharacterStyle primaryTextStyle;
    public final PlacesClient placesClient;

    public PlacesAutoAdapter(Context context) {
        this.context = context;
        // Style 0 is the normal typeface. The spans are passed to `getPrimaryText`/`getFullText`,
        // but `toString` later drops them, so only plain text is kept.
        this.fullTextStyle = new StyleSpan(0);
        this.primaryTextStyle = new StyleSpan(0);
        // One client per adapter, shared by the filter queries and the place fetches;
        // `Places.createClient` requires the Places SDK to be initialised first.
        this.placesClient = Places.createClient(context);
    }

    @Override
    public Filter getFilter() {
        // Each call returns a fresh filter bound to this adapter.
        return new PlacesFilter(this);
    }

    @Override
    public int getItemCount() {
        return this.predictions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n10) {
        ((PredictionViewHolder) viewHolder).addressView.setText(this.predictions.get(n10).fullText);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n10) {
        // Inflated without attaching, because the RecyclerView adds the row itself.
        View view = ((LayoutInflater) this.context.getSystemService("layout_inflater"))
                .inflate(R.layout.map_recycler, viewGroup, false);
        return new PredictionViewHolder(view);
    }

    public interface PlaceSelectionListener {
    }

    /**
     * Each row's holder listens for clicks on its own root view.
     */
    public class PredictionViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView addressView;

        public PredictionViewHolder(View view) {
            super(view);
            (this.addressView = (TextView) view.findViewById(R.id.address)).setTextSize(14.0f);
            this.addressView.setTextColor(Color.parseColor("#000000"));
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignores clicks while the list is empty, for example right after a filter result
            // cleared it.
            if (PlacesAutoAdapter.this.predictions.isEmpty()) {
                return;
            }
            Prediction prediction = PlacesAutoAdapter.this.predictions.get(this.getAdapterPosition());
            // Only a view whose id is `predictedRow` triggers a fetch, so the row layout's root
            // must carry that id.
            if (view.getId() == R.id.predictedRow) {
                FetchPlaceRequest request = FetchPlaceRequest.builder(String.valueOf(prediction.placeId),
                        Arrays.asList(new Place.Field[]{Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG,
                        Place.Field.ADDRESS})).build();
                // The same listener class handles both outcomes; 0 is passed for success and 1 for
                // failure.
                PlacesAutoAdapter.this.placesClient.fetchPlace(request).addOnSuccessListener(new PlaceFetchListener(this, 0))
                        .addOnFailureListener(new PlaceFetchListener(this, 1));
            }
        }
    }

    public class PlacesFilter
            extends Filter {
        public final PlacesAutoAdapter adapter;

        public PlacesFilter(PlacesAutoAdapter placesAutoAdapter) {
            super();
            this.adapter = placesAutoAdapter;
        }

        @Override
        public Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();
            // A null constraint returns results with no list, so `publishResults` only logs.
            if (constraint != null) {
                PlacesAutoAdapter placesAutoAdapter = this.adapter;
                ArrayList<Prediction> resultList = new ArrayList<>();
                // Each query gets a new session token.
                AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
                FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder().setCountry("IN")
                        .setSessionToken(token).setQuery(constraint.toString()).build();
                Task<FindAutocompletePredictionsResponse> task = placesAutoAdapter.placesClient.findAutocompletePredictions(request);
                try {
                    // Waits up to 60 seconds. A timeout or failure is printed and swallowed; the
                    // task is then not successful, so an empty list is published and the visible
                    // predictions are cleared.
                    Tasks.await(task, 60L, TimeUnit.SECONDS);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (task.isSuccessful()) {
                    FindAutocompletePredictionsResponse response = task.getResult();
                    if (response != null) {
                        for (AutocompletePrediction autocompletePrediction : response.getAutocompletePredictions()) {
                            Log.i("PlacesAutoAdapter", autocompletePrediction.getPlaceId());
                            // Only the place id and the two texts are kept from each prediction.
                            resultList.add(new Prediction(autocompletePrediction.getPlaceId(),
                                    autocompletePrediction.getPrimaryText(placesAutoAdapter.primaryTextStyle).toString(),
                                    autocompletePrediction.getFullText(placesAutoAdapter.fullTextStyle).toString()));
                        }
                    }
                }
                // The adapter list is swapped in publishResults on the UI thread; the count is taken
                // from the new list.
                results.values = resultList;
                results.count = resultList.size();
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {
            // A result without a list triggers no refresh and only writes a debug log.
            if (filterResults != null && filterResults.values != null) {
                // The list built in `performFiltering` becomes the adapter's data here, on the UI
                // thread.
                this.adapter.predictions = (ArrayList<Prediction>) filterResults.values;
                this.adapter.notifyDataSetChanged();
            } else {
                Log.d("PlacesAutoAdapter", "publishResults are null");
            }
        }
    }

    /**
     * Plain holder of a prediction's place id, primary text and full text; rows display
     * `fullText`.
     */
    public static class Prediction {
        public CharSequence placeId;
        public CharSequence primaryText;
        public CharSequence fullText;

        public Prediction(CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3) {
            this.placeId = charSequence;
            this.primaryText = charSequence2;
            this.fullText = charSequence3;
        }

        @Override
        public String toString() {
            // `primaryText` must be non-null here, or this throws.
            return this.primaryText.toString();
        }
    }
}
