// Stand-in for the call-ads SDK's OptOutFragment (SDK core, not in the tree): a check box that suspends (opts out) or
// re-activates the subscriber on the ad server.
package com.callator.mobile.sdk.fragments.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import androidx.fragment.app.Fragment;
import com.callator.mobile.common.ChangeStatusRequest;
import com.callator.mobile.sdk.dao.SubscriberSettingsDao;
import com.callator.mobile.service.AbstractSoapService;
import com.callator.mobile.soap.request.SoapEnvelope;
import com.callator.sdk.R;

public class OptOutFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CheckBox box = new CheckBox(getContext());
        box.setText(R.string.callator_opt_out);
        boolean hide = getArguments() != null && getArguments().getBoolean("opt_out_hide_checkbox", false);
        box.setVisibility(hide ? View.GONE : View.VISIBLE);
        final Context app = requireContext().getApplicationContext();
        box.setOnCheckedChangeListener((b, optOut) -> new Thread(() -> {
            ChangeStatusRequest request = optOut ? ChangeStatusRequest.suspended() : ChangeStatusRequest.activated();
            try {
                request.setSubscriberId(new SubscriberSettingsDao().getSubscriberId());
            } catch (Exception e) {
                return;
            }
            new AbstractSoapService(app) { }.execute(new SoapEnvelope<>(request));
        }).start());
        return box;
    }
}
