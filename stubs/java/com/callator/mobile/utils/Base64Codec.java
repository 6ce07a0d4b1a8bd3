// Stand-in for the call-ads SDK's Base64Codec (SDK core, not in the tree).
package com.callator.mobile.utils;

import android.util.Base64;

public class Base64Codec {
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
