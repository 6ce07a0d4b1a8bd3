/*
 * Shows the subscriber id read from SubscriberSettingsDao and wires a tap on the bar to toggle an
 * expandable section, rotating the chevron icon as it opens or closes. When the configuration
 * enables opt-out on the profile, it makes sure a child OptOutOnProfileFragment sits in the
 * opt-out container and shows that container; otherwise the container is hidden. All of this runs
 * from onViewCreated, so it is redone each time the view is recreated.
 */
package com.callator.mobile.sdk.fragments.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.callator.mobile.configuration.ConfigurationManager;
import com.callator.mobile.sdk.dao.SubscriberSettingsDao;
import com.callator.mobile.sdk.exception.SettingsException;
import com.callator.mobile.sdk.fragments.AbstractFragment;
import com.callator.mobile.sdk.views.ExpandableLayoutListenerAdapter;
import com.callator.mobile.sdk.views.ExpandableLinearLayout;
import com.callator.sdk.R;

/**
 * Fragment to display the account settings: the subscriber id and, if enabled, the opt-out settings
 *
 */
public class AccountSettingsFragment extends AbstractFragment {

    /**
     * Created anew in each onViewCreated and used only to read the subscriber id.
     */
    private SubscriberSettingsDao subscriberSettingsDao;

    /**
     * Child fragment holding the opt-out settings: either the one the child fragment manager
     * already has in the container, or a new one added by setupOptOutFragment.
     */
    private OptOutFragment optOutFragment;

    private  ExpandableLinearLayout expandableLayout;

    @Override
    public int getLayoutId() {
        return R.layout.callator_fragment_account_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subscriberSettingsDao = new SubscriberSettingsDao();
        TextView mAccountCallatorId = view.findViewById(R.id.callator_acc_subscriber_id);
        expandableLayout = view.findViewById(R.id.callator_expandableLayout);
        // display user id
        try {
            // A SettingsException skips the text update, so the id view keeps whatever text the
            // layout gives it.
            String subscriberId = subscriberSettingsDao.getSubscriberId();
            if (subscriberId != null) {
                mAccountCallatorId.setText(subscriberSettingsDao.getSubscriberId());
            }

        } catch (SettingsException e) {
            // the subscriber id is not displayed if it cannot be read
        }

        final ImageView chevron = view.findViewById(R.id.callator_icon_chevron);

        LinearLayout expandBar = view.findViewById(R.id.callator_interests_bar);
        expandBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               expandableLayout.toggle();
            }
        });

        // The rotation starts before the layout changes state, going from 0 to 180 degrees on
        // opening and back from 180 to 0 on closing, so the chevron points the other way while the
        // section is expanded.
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

        setupOptOutFragment(view);
    }

    private void setupOptOutFragment(View root) {

        View placeHolder = root.findViewById(R.id.callator_opt_out_fragment_container);
        if (ConfigurationManager.getInstance().isOptOutOnProfileEnabled()) {
            FragmentManager fm = getChildFragmentManager();
            // Looking for an existing child first means that when the child fragment manager has
            // kept the fragment across a view recreation, a second opt-out fragment is not added
            // to the same container.
            optOutFragment = (OptOutFragment) fm.findFragmentById(R.id.callator_opt_out_fragment_container);
            if (optOutFragment == null) {
                FragmentTransaction ft = fm.beginTransaction();
                optOutFragment = new OptOutOnProfileFragment();
                Bundle bundle = new Bundle();
                // Passes false under "opt_out_hide_checkbox" so the child is asked to keep its
                // checkbox.
                bundle.putBoolean("opt_out_hide_checkbox", false);
                optOutFragment.setArguments(bundle);
                ft.add(R.id.callator_opt_out_fragment_container, optOutFragment);

                ft.commit();
            }
            // The container is shown whenever the feature is enabled, whether the fragment was
            // found or newly added.
            placeHolder.setVisibility(View.VISIBLE);
        } else {
            placeHolder.setVisibility(View.GONE);
        }
    }

}
