// Stand-in for the call-ads SDK's LocationFragment (SDK core, not in the tree): state and city pickers, or a post code,
// by the location type it is created with.
package com.callator.mobile.sdk.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;
import com.callator.mobile.sdk.activity.profile.ValidationMessages;
import com.callator.mobile.sdk.model.NamedObject;
import com.callator.mobile.sdk.model.SubscriberProfile;
import com.callator.sdk.R;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LocationFragment extends Fragment {
    private SubscriberProfile profile;
    private Spinner states, cities;
    private EditText postCode;

    public LocationFragment() {
    }

    public LocationFragment(LocationType type) {
        Bundle args = new Bundle();
        args.putString("type", type.name());
        setArguments(args);
    }

    private LocationType type() {
        return getArguments() == null ? LocationType.BY_COUNTRY_CITY : LocationType.valueOf(getArguments().getString("type"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        states = new Spinner(getContext());
        cities = new Spinner(getContext());
        postCode = new EditText(getContext());
        boolean byCity = type() == LocationType.BY_COUNTRY_CITY;
        if (byCity) {
            root.addView(states);
            root.addView(cities);
        } else {
            root.addView(postCode);
        }
        return root;
    }

    public void set(SubscriberProfile profile, NamedObject state, List<NamedObject> cityList) {
        List<NamedObject> one = new ArrayList<>();
        one.add(state);
        fill(profile, one, cityList);
    }

    public void set(SubscriberProfile profile, List<NamedObject> stateList) {
        fill(profile, stateList, new ArrayList<>());
    }

    private void fill(SubscriberProfile p, List<NamedObject> stateList, List<NamedObject> cityList) {
        this.profile = p;
        states.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, stateList));
        cities.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, cityList));
        select(states, p.getLocation().getStateId());
        select(cities, p.getLocation().getCityId());
        postCode.setText(p.getLocation().getPostCode());
    }

    private static void select(Spinner s, Long id) {
        for (int i = 0; i < s.getCount(); i++) {
            if (((NamedObject) s.getItemAtPosition(i)).getId().equals(id)) s.setSelection(i);
        }
    }

    private static Long selected(Spinner s) {
        Object o = s.getSelectedItem();
        return o == null ? null : ((NamedObject) o).getId();
    }

    public LocationDto getLocation() {
        return new LocationDto(type(), selected(states), selected(cities), postCode.getText().toString());
    }

    public boolean isLocationChanged() {
        if (profile == null) return false;
        LocationDto l = getLocation();
        return type() == LocationType.BY_COUNTRY_CITY
                ? !Objects.equals(l.getCountryId(), profile.getLocation().getStateId()) || !Objects.equals(l.getCityId(), profile.getLocation().getCityId())
                : !Objects.equals(l.getPostCode(), profile.getLocation().getPostCode());
    }

    public ValidationMessages getValidationMessages() {
        ValidationMessages m = new ValidationMessages();
        LocationDto l = getLocation();
        boolean missing = type() == LocationType.BY_COUNTRY_CITY ? l.getCountryId() == null : l.getPostCode().isEmpty();
        if (missing) m.addErrorMessage(MessageFormat.format(getString(R.string.callator_attribute_is_requried), getString(R.string.callator_location)));
        return m;
    }
}
