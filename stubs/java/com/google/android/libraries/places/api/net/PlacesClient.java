// Stand-in for the Places SDK's PlacesClient (com.google.android.libraries.places is not served).
// It answers from a small gazetteer of its own (city, region, country, coordinates): autocomplete
// keeps the places of the request's country in which every word of the query begins a word of the
// place's text (places whose name the query begins first, at most 5, as the SDK returns), and a
// fetch gives the place of an id with only the fields asked for; an unknown id fails NOT_FOUND.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A final class with a public constructor, unlike the SDK, where PlacesClient is an interface
 * obtained from Places.createClient.
 */
public final class PlacesClient {
    /** The SDK's status code for a place id it does not know (PlacesStatusCodes.NOT_FOUND). */
    static final int NOT_FOUND = 9013;
    private static final int MAX_PREDICTIONS = 5;

    private static final String[][] GAZETTEER = {
            {"Mumbai", "Maharashtra", "IN", "19.0760", "72.8777"},
            {"Navi Mumbai", "Maharashtra", "IN", "19.0330", "73.0297"},
            {"Pune", "Maharashtra", "IN", "18.5204", "73.8567"},
            {"New Delhi", "Delhi", "IN", "28.6139", "77.2090"},
            {"Bengaluru", "Karnataka", "IN", "12.9716", "77.5946"},
            {"Chennai", "Tamil Nadu", "IN", "13.0827", "80.2707"},
            {"Kolkata", "West Bengal", "IN", "22.5726", "88.3639"},
            {"Hyderabad", "Telangana", "IN", "17.3850", "78.4867"},
            {"Ahmedabad", "Gujarat", "IN", "23.0225", "72.5714"},
            {"Jaipur", "Rajasthan", "IN", "26.9124", "75.7873"},
            {"Lucknow", "Uttar Pradesh", "IN", "26.8467", "80.9462"},
            {"Kochi", "Kerala", "IN", "9.9312", "76.2673"},
            {"Hyderabad", "Sindh", "PK", "25.3960", "68.3578"},
            {"Karachi", "Sindh", "PK", "24.8607", "67.0011"},
            {"Kathmandu", "Bagmati", "NP", "27.7172", "85.3240"},
            {"Dhaka", "Dhaka Division", "BD", "23.8103", "90.4125"},
    };

    private static final String[][] COUNTRY_NAMES = {{"IN", "India"}, {"PK", "Pakistan"}, {"NP", "Nepal"}, {"BD", "Bangladesh"}};

    public PlacesClient() {
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String[] words = request.query == null ? new String[0]
                : request.query.trim().toLowerCase(Locale.ROOT).split("[\\s,]+");
        List<AutocompletePrediction> first = new ArrayList<>();
        List<AutocompletePrediction> others = new ArrayList<>();
        for (int i = 0; i < GAZETTEER.length; i++) {
            String[] entry = GAZETTEER[i];
            if (request.country != null && !request.country.equalsIgnoreCase(entry[2])) {
                continue;
            }
            String fullText = fullText(entry);
            List<int[]> matches = match(fullText, words);
            if (matches == null) {
                continue;
            }
            AutocompletePrediction prediction = new AutocompletePrediction(placeId(i), entry[0], fullText, matches);
            (matches.get(0)[0] == 0 ? first : others).add(prediction);
        }
        first.addAll(others);
        // The task is already complete when it is returned, while the SDK's task completes only
        // after its request to the Places service.
        return Tasks.forResult(new FindAutocompletePredictionsResponse(
                new ArrayList<>(first.subList(0, Math.min(MAX_PREDICTIONS, first.size())))));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (int i = 0; i < GAZETTEER.length; i++) {
            if (placeId(i).equals(request.placeId)) {
                String[] entry = GAZETTEER[i];
                List<Place.Field> fields = request.placeFields;
                // Of the requested fields only ID, NAME, LAT_LNG and ADDRESS are answered; the SDK
                // fills the others too.
                return Tasks.forResult(new FetchPlaceResponse(new Place(
                        fields.contains(Place.Field.ID) ? placeId(i) : null,
                        fields.contains(Place.Field.NAME) ? entry[0] : null,
                        fields.contains(Place.Field.LAT_LNG) ? new LatLng(Double.parseDouble(entry[3]), Double.parseDouble(entry[4])) : null,
                        fields.contains(Place.Field.ADDRESS) ? fullText(entry) : null)));
            }
        }
        return Tasks.forException(new ApiException(new Status(NOT_FOUND, "NOT_FOUND: " + request.placeId)));
    }

    /**
     * Ids are built from the table row as country:region:city, while the SDK's place ids are
     * opaque strings from the service.
     */
    private static String placeId(int index) {
        String[] entry = GAZETTEER[index];
        return entry[2] + ":" + entry[1].replace(' ', '_') + ":" + entry[0].replace(' ', '_');
    }

    private static String fullText(String[] entry) {
        String country = entry[2];
        for (String[] name : COUNTRY_NAMES) {
            if (name[0].equals(entry[2])) {
                country = name[1];
            }
        }
        return entry[0] + ", " + entry[1] + ", " + country;
    }

    /** The ranges of [text] that the query's words begin (one per word), or null if a word begins none. */
    private static List<int[]> match(String text, String[] words) {
        String lower = text.toLowerCase(Locale.ROOT);
        List<int[]> ranges = new ArrayList<>();
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            int found = -1;
            for (int at = lower.indexOf(word); at >= 0; at = lower.indexOf(word, at + 1)) {
                if (at == 0 || !Character.isLetterOrDigit(lower.charAt(at - 1))) {
                    found = at;
                    break;
                }
            }
            if (found < 0) {
                return null;
            }
            ranges.add(new int[]{found, found + word.length()});
        }
        return ranges.isEmpty() ? null : ranges;
    }
}
