// Stand-in for the call-ads SDK's ConfigurationManager (SDK core, not in the tree): feature switches, read from the SDK's
// bool resources.
package com.callator.mobile.configuration;

import android.content.res.Resources;
import com.callator.mobile.sdk.CallatorService;
import com.callator.sdk.R;

public class ConfigurationManager {
    private static final ConfigurationManager INSTANCE = new ConfigurationManager();

    public static ConfigurationManager getInstance() {
        return INSTANCE;
    }

    private boolean flag(int id) {
        Resources r = CallatorService.getContext().getResources();
        return r.getBoolean(id);
    }

    public boolean isOptoutButtonEnabled() {
        return flag(R.bool.callator_optout_button_enabled);
    }

    public boolean shouldShowTCs() {
        return flag(R.bool.callator_show_tcs);
    }

    public boolean isOptOutOnProfileEnabled() {
        return flag(R.bool.callator_opt_out_on_profile_enabled);
    }
}
