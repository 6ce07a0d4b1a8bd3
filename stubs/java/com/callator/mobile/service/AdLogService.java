// Stand-in for the call-ads SDK's AdLogService (SDK core, not in the tree): only created by this slice.
package com.callator.mobile.service;

import android.content.Context;

public class AdLogService {
    public AdLogService(Context context) {
    }
}
