/*
 * Builds one expandable row with a spinner per demographic attribute, each list starting with a
 * "not specified" entry of id 0, and preselects the values stored in the subscriber profile.
 * Spinners are built only once the fragment is attached and attributes have been supplied, so set
 * and onViewCreated both call populateSpinners and the later of the two does the work. Selections
 * are read back as NamedObject pairs of value id and attribute id in text form, which
 * isDemographicChanged compares with the saved profile and isValid checks against the required
 * attributes.
 */
package com.callator.mobile.sdk.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.callator.mobile.sdk.activity.profile.DemographicsValidationResult;
import com.callator.mobile.sdk.activity.profile.ValidationMessages;
import com.callator.mobile.sdk.fragments.AbstractFragment;
import com.callator.mobile.sdk.model.NamedObject;
import com.callator.mobile.sdk.model.ProfileAttribute;
import com.callator.mobile.sdk.model.ProfileDemographics;
import com.callator.mobile.sdk.model.SubscriberProfile;
import com.callator.mobile.sdk.views.ExpandableLayoutListenerAdapter;
import com.callator.mobile.sdk.views.ExpandableLinearLayout;
import com.callator.sdk.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class DemographicsFragment extends AbstractFragment {

    private static final String TAG = "DemographicsFragment";
    /**
     * Id of the inserted "not specified" entry; a selection with this id is dropped when comparing
     * or validating, and counts as missing for a required attribute.
     */
    private static final Long NOT_SPECIFIED_ID = 0L;
    private SubscriberProfile demographics;
    /**
     * Starts empty, so populateSpinners returns early until set supplies the real list.
     */
    private volatile List<ProfileAttribute> attributes = new ArrayList<ProfileAttribute>();
    /**
     * One spinner per attribute in attribute order, each with the attribute id as its view id;
     * null until populateSpinners completes, and the reading methods below need it built.
     */
    public List<Spinner> spinners;
    /**
     * Attribute ids whose required flag was set when the spinners were built; isValid reports
     * these when left at not specified.
     */
    private List<Integer> requiredAttributeIds;
    public LinearLayout container;

    @Override
    public int getLayoutId() {
        return R.layout.callator_fragment_demographic;
    }

    /**
     * Set the demographic attributes
     *
     * @param subscriberProfile
     *            the demographic values for the user
     * @param attributeSet
     *            list of demographic attributes and possible values
     */
    public void set(SubscriberProfile subscriberProfile, List<ProfileAttribute> attributeSet) {
        if (subscriberProfile == null) {
            throw new IllegalArgumentException("Subscriber profile must not be null");
        }
        if (attributeSet == null) {
            throw new IllegalArgumentException("Attributes list must not be null");
        }

        // Keeps the given profile itself; selectSavedValues and isDemographicChanged read its
        // demographics from here.
        this.demographics = subscriberProfile;

        this.attributes = attributeSet;

        // Does nothing yet when the fragment is not attached; onViewCreated then builds the
        // spinners from the stored attributes.
        populateSpinners();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = (LinearLayout) view.findViewById(R.id.callator_fragment_demographic_container);
        populateSpinners();
    }

    /**
     * check if the demographic attributes have changed
     *
     * @return true if any demographic attribute changed values
     */
    public boolean isDemographicChanged() {

        // Not-specified selections are left out before comparing, so a spinner still at not
        // specified lines up with a profile that holds no value for that attribute.
        ProfileDemographics filtered = buildFilteredDemographics();

        return !(demographics.getProfileDemographics().equals(filtered));
    }

    private void selectSavedValues() {
        for (Spinner spinner : spinners ) {
            for (NamedObject demographic : demographics.getProfileDemographics().getDemographics()) {
                // A saved demographic's name holds its attribute id as decimal text; it is matched
                // against the spinner id, which populateSpinners set to that attribute id.
                if (spinner.getId() != Integer.parseInt(demographic.getName())) {
                    continue;
                }
                ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
                // The first adapter entry whose id equals the saved value id is selected; when
                // none matches, the spinner keeps its first entry, the not-specified option.
                for ( int position = 0; position < adapter.getCount(); position++) {
                    NamedObject spinnerValue = (NamedObject) adapter.getItem(position);
                    if (demographic.getId().equals(spinnerValue.getId())) {
                        spinner.setSelection(position);
                        break;
                    }
                }
            }
        }
    }

    /**
     * create profile demographics object from the currently selected spinner values
     */
    private ProfileDemographics buildSelectedDemographics() {
        ArrayList<NamedObject> selectedDemographics = new ArrayList<>();

        for (Spinner spinner : spinners) {
            // Each pair carries the selected value id and the spinner id as text, the same shape
            // selectSavedValues reads back.
            Long selectedId = ((NamedObject) spinner.getSelectedItem()).getId();
            Integer attributeId = (Integer) spinner.getId();
            selectedDemographics.add(new NamedObject(selectedId, attributeId.toString()));
        }

        return new ProfileDemographics(selectedDemographics);
    }

    /**
     * create profile demographics object from the currently selected spinner
     * values, but including only selected items
     */
    private ProfileDemographics buildFilteredDemographics() {

        ProfileDemographics selectedDemographics = buildSelectedDemographics();

        ArrayList<NamedObject> filteredDemographics = new ArrayList<NamedObject>();

        for (NamedObject object : selectedDemographics.getDemographics()) {
            if (NOT_SPECIFIED_ID.equals(object.getId())) {
                continue;
            }

            filteredDemographics.add(object);
        }

        return new ProfileDemographics(filteredDemographics);
    }

    /**
     * Validate demographic profile.
     *
     * @return the validation messages together with the selected demographics
     */
    public DemographicsValidationResult isValid() {
        ValidationMessages validationMessages = new ValidationMessages();
        ArrayList<NamedObject> selectedDemographics = new ArrayList<NamedObject>();

        for (Spinner spinner : spinners) {
            // A not-specified selection is never added to the result; it only produces an error
            // message, built from the spinner prompt, when its attribute is required.
            Long selectedId = ((NamedObject) spinner.getSelectedItem()).getId();
            Integer attributeId = (Integer) spinner.getId();
            if (NOT_SPECIFIED_ID.equals(selectedId)) {
                if (requiredAttributeIds.contains(attributeId)) {
                    validationMessages.addErrorMessage(MessageFormat.format(getResources().getString(
                            R.string.callator_attribute_is_requried), spinner.getPrompt()));
                }
                continue;
            }
            selectedDemographics.add(new NamedObject(selectedId, attributeId.toString()));
        }
        return new DemographicsValidationResult(validationMessages, selectedDemographics);
    }

    /**
     * Populate spinners shown on the screen, based on the collection of
     * attributes set against this view.
     */
    private void populateSpinners() {

        if (getActivity() == null) {
            return;
        }

        if (attributes.size() == 0) {
            return;
        }

        // Rows are rebuilt from scratch each time, so removing the old views first keeps a later
        // call from adding a second set of rows.
        final LinearLayout container =
                this.container;
        container.removeAllViews();

        List<Spinner> localSpinners = new ArrayList<>();

        // One shared not-specified entry is placed at the head of every attribute's list.
        NamedObject none =
                new NamedObject(NOT_SPECIFIED_ID, getActivity().getResources().getString(R.string.callator_not_specified));
        // Built in local lists and assigned to the fields only after the loop, so the fields are
        // replaced together.
        List<Integer> localRequiredAttributeIds = new ArrayList<Integer>();
        for (int i = 0; i < attributes.size(); i++) {
            ProfileAttribute attribute = attributes.get(i);

            if (attribute.isRequried()) {
                localRequiredAttributeIds.add(attribute.getId().intValue());
            }

            // The attribute's own value list becomes the adapter data, with the none entry first,
            // so position 0 always means not specified.
            List<NamedObject> values = attribute.getValues();

            // add none option
            values.add(0, none);

            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            final LinearLayout item = (LinearLayout) layoutInflater.inflate(R.layout.callator_demographics_item, null);
            // Saved-state restore is turned off for the row, spinner and label because every row
            // reuses the same layout ids; selections come back from the profile through
            // selectSavedValues instead.
            item.setSaveEnabled(false);

            ArrayAdapter<NamedObject> adapter = new ArrayAdapter<NamedObject>(getActivity(), R.layout.callator_demogrphic_text_spinner, values);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Spinner spinner = item.findViewById(R.id.callator_spinner);
            spinner.setSaveEnabled(false);

            TextView textView = (TextView) item.findViewById(R.id.callator_text);
            textView.setSaveEnabled(false);
            textView.setText(attribute.getName());

            spinner.setPrompt(attribute.getName());

            // The row id is its index in the attribute list, while the spinner id below is the
            // attribute id used to map selections back.
            item.setId(i);
            spinner.setId(attribute.getId().intValue());
            container.addView(item);

            spinner.setAdapter(adapter);
            localSpinners.add(spinner);

            final ExpandableLinearLayout expandableLayout = item.findViewById(R.id.callator_expandableLayout);

            final ImageView chevron = item.findViewById(R.id.callator_icon_chevron);

            LinearLayout expandBar = item.findViewById(R.id.callator_interests_bar);
            expandBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandableLayout.toggle();
                }
            });
            expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
                @Override
                public void onPreOpen() {
                    createRotateAnimator(chevron, 0f, 180f).start();
                }

                @Override
                public void onPreClose() {
                    createRotateAnimator(chevron, 180f, 0f).start();
                }
            });
            expandableLayout.initLayout(true);
        }
        // Both fields are replaced only after every row is built.
        spinners = localSpinners;
        requiredAttributeIds = localRequiredAttributeIds;

        // Reaching this line means set has supplied the attributes, and set also stored the
        // profile that selectSavedValues reads.
        selectSavedValues();
    }
}
