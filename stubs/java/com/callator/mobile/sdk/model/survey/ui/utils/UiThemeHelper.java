// Stand-in for the call-ads SDK's UiThemeHelper (SDK core, not in the tree).
package com.callator.mobile.sdk.model.survey.ui.utils;

import android.graphics.Color;

public class UiThemeHelper {
    public static int getColor(String color) {
        return Color.parseColor(color);
    }
}
