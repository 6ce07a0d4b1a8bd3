/*
 * Holds criteria for selecting a subscriber profile: states, cities, areas, attributes and a
 * profile. The constructors cover two cases. One is a single state with its cities; the other is a
 * states list whose size is not one, which leaves cities null. Areas, attributes and profile stay
 * null until their setters are called.
 */
package com.callator.mobile.common;

import com.callator.mobile.sdk.model.NamedObject;
import com.callator.mobile.sdk.model.ProfileAttribute;
import com.callator.mobile.sdk.model.SubscriberProfile;

import java.util.ArrayList;
import java.util.List;

public class ProfileFilter {
    private SubscriberProfile profile;
    private List<ProfileAttribute> attributes;
    private List<NamedObject> areas; 
    private List<NamedObject> states;
    private List<NamedObject> cities;

    /**
     * Both arguments must be non-null, and the cities list is kept by reference.
     */
    public ProfileFilter(NamedObject state, List<NamedObject> cities) {
        if (cities == null) {
            throw new IllegalArgumentException("Cities list must not be null");
        }
        if (state == null) {
            throw new IllegalArgumentException("State must not be null");
        }
        
        // Wrapping the single state in a new list lets getStates return a list in both cases.
        this.states = new ArrayList<NamedObject>();
        this.states.add(state);
        this.cities = cities;
    }

    public ProfileFilter(List<NamedObject> states) {
        if (states == null) {
            throw new IllegalArgumentException("States list must not be null");
        }
        // A one-element list is refused so that a single state always goes through the other
        // constructor, which takes its cities. An empty list is accepted.
        if (states.size()==1) {
            throw new IllegalArgumentException("States size must be different than one. Hint: use other constructor to create that object.");
        }
        this.states = states;
    }

    public List<ProfileAttribute> getAttributes() {
        return attributes;
    }

    public List<NamedObject> getCities() {
        return cities;
    }

    public List<NamedObject> getAreas() {
        return areas;
    }

    public List<NamedObject> getStates() {
        return states;
    }

    public SubscriberProfile getProfile() {
        return profile;
    }

    public void setProfile(SubscriberProfile profile) {
        this.profile = profile;
    }

    public void setAreas(List<NamedObject> areas) {
        this.areas = areas;
    }

    public void setAttributes(List<ProfileAttribute> attributes) {
        this.attributes = attributes;
    }
}
