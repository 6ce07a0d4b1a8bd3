// Stand-in for the call-ads SDK's ProfileStatus model (SDK core, not in the tree): bits telling which profile sections the
// user filled in himself.
package com.callator.mobile.sdk.model;

public class ProfileStatus {
    public static final int DEMOGRAPHIC_REAL = 1, LOCATION_REAL = 2, INTERESTS_REAL = 4;
    private final int status;

    public ProfileStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public ProfileStatus withDemographicReal() {
        return new ProfileStatus(status | DEMOGRAPHIC_REAL);
    }

    public ProfileStatus withLocationReal() {
        return new ProfileStatus(status | LOCATION_REAL);
    }

    public ProfileStatus withInterestsReal() {
        return new ProfileStatus(status | INTERESTS_REAL);
    }
}
