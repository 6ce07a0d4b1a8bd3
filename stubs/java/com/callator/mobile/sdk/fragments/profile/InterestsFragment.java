// Stand-in for the call-ads SDK's InterestsFragment (SDK core, not in the tree): one check box per interest area.
package com.callator.mobile.sdk.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import com.callator.mobile.sdk.activity.profile.InterestsValidationResult;
import com.callator.mobile.sdk.activity.profile.ValidationMessages;
import com.callator.mobile.sdk.model.NamedObject;
import com.callator.mobile.sdk.model.ProfileInterests;
import com.callator.mobile.sdk.model.SubscriberProfile;
import com.callator.sdk.R;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class InterestsFragment extends Fragment {
    private LinearLayout container;
    private final List<CheckBox> boxes = new ArrayList<>();
    private SubscriberProfile profile;
    private boolean optional;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }

    public void setMakeInterestsOptional(boolean optional) {
        this.optional = optional;
    }

    public void set(SubscriberProfile profile, List<NamedObject> areas) {
        this.profile = profile;
        container.removeAllViews();
        boxes.clear();
        for (NamedObject area : areas == null ? new ArrayList<NamedObject>() : areas) {
            CheckBox box = new CheckBox(getContext());
            box.setText(area.getName());
            box.setTag(area.getId());
            box.setChecked(profile.getInterests().getInterests().contains(area.getId()));
            container.addView(box);
            boxes.add(box);
        }
    }

    private List<Long> selected() {
        List<Long> ids = new ArrayList<>();
        for (CheckBox b : boxes) if (b.isChecked()) ids.add((Long) b.getTag());
        return ids;
    }

    public boolean isInterestChanged() {
        return profile != null && !new HashSet<>(selected()).equals(new HashSet<>(profile.getInterests().getInterests()));
    }

    public InterestsValidationResult isValid() {
        ValidationMessages m = new ValidationMessages();
        if (!optional && selected().isEmpty()) {
            m.addErrorMessage(MessageFormat.format(getString(R.string.callator_attribute_is_requried), getString(R.string.callator_interests)));
        }
        return new InterestsValidationResult(m, new ProfileInterests(selected()));
    }
}
