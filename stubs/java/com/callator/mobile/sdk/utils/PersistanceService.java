// Stand-in for the call-ads SDK's PersistanceService (SDK core, not in the tree): keeps the logged-in advertising id.
package com.callator.mobile.sdk.utils;

import android.content.Context;
import com.callator.mobile.model.AdvertisingInfo;
import com.callator.mobile.sdk.CallatorService;

public class PersistanceService {
    public void setLoggedUser(AdvertisingInfo info) {
        CallatorService.getContext().getSharedPreferences("callator_session", Context.MODE_PRIVATE)
                .edit().putString("loggedUser", info.getId()).commit();
    }
}
