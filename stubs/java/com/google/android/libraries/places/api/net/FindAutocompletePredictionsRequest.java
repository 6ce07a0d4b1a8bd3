// Stand-in for the Places SDK's FindAutocompletePredictionsRequest (not served), with the builder
// members the app calls.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

public final class FindAutocompletePredictionsRequest {
    /**
     * This stub keeps only the query, country and session token, with no getters, unlike the SDK
     * request, which has more options and getters.
     */
    final String query;
    final String country;
    final AutocompleteSessionToken sessionToken;

    private FindAutocompletePredictionsRequest(Builder builder) {
        this.query = builder.query;
        this.country = builder.country;
        this.sessionToken = builder.sessionToken;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String query;
        private String country;
        private AutocompleteSessionToken sessionToken;

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
