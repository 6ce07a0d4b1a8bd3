// Stand-in for the call-ads SDK's debug info tab (SDK core, not in the tree): SDK version, subscriber and push token.
package com.callator.mobile.sdk.fragments.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.dao.AdSystemSettingsDao;
import com.callator.mobile.sdk.dao.SubscriberSettingsDao;
import com.callator.mobile.sdk.exception.SettingsException;

public class CallatorDebugInfoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String subscriber;
        try {
            subscriber = new SubscriberSettingsDao().getSubscriberId();
        } catch (SettingsException e) {
            subscriber = e.getMessage();
        }
        TextView text = new TextView(getContext());
        text.setText("SDK " + CallatorService.SDK_VERSION + "\nSubscriber: " + subscriber
                + "\nPush token: " + new AdSystemSettingsDao().getCloudMessagingToken());
        return text;
    }
}
