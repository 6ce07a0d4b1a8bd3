/*
 * Static helpers for an Android app: turning dp and sp sizes into pixels, pulling regex capture
 * groups out of text, checking connectivity, loading a drawable by resource name, parsing a JSON
 * asset, rounding numeric strings by a named mode and filling a <key> placeholder from a JSON
 * object. fillPlaceholder finds its placeholder through extractRegexGroup, and roundNumber takes
 * its scale from powerOfTen. The only instance method hands this object, a new PreferenceStore and
 * the caller's disposable container to a BulkStorageSubscriber inside an RxJava Single. The
 * constructor ignores its context, so instances hold no state.
 */
package com.galsavik.poslite.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;

import com.galsavik.poslite.R;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import app.log.Timber;

import app.adapters.BulkStorageSubscriber;
import app.adapters.PreferenceStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    public AppUtils(Context context) {}

    /**
     * The added 0.5 lets a caller that casts to int get round-to-nearest; the float itself is not
     * rounded, e.g. density 2.0 and f 10.3 give 21.1, which casts to 21.
     */
    public static float dpToPxFloat(Resources resources, float f) {
        return (resources.getDisplayMetrics().density * f) + 0.5f;
    }

    /**
     * applyDimension multiplies dp by the display density, then Math.round rounds half up, e.g. 3
     * dp at density 1.5 is 4.5, which becomes 5.
     */
    public static int dpToPxRounded(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Every match is visited, so the group from the last match wins; the result is null when
     * nothing matches. The pattern is compiled again on each call.
     */
    public static String extractRegexGroup(String str, String str2, int i) {
        Matcher matcher = Pattern.compile(str2).matcher(str);
        String str3 = null;
        while (matcher.find()) {
            str3 = matcher.group(i);
        }
        return str3;
    }

    /**
     * Same scan as extractRegexGroup, but it stops at the first match whose group equals
     * "sessionId"; otherwise it returns the last match's group, or null.
     */
    public static String findSessionIdGroup(String str, String str2, int i) {
        Matcher matcher = Pattern.compile(str2).matcher(str);
        String str3 = null;
        while (matcher.find()) {
            str3 = matcher.group(i);
            if (str3 != null && str3.equals("sessionId")) {
                break;
            }
        }
        return str3;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        // No active network counts as disconnected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static BitmapDrawable loadDrawable(Context context, String str) throws IOException {
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), str.startsWith("drawable://") ? context.getResources().getIdentifier(str.substring(11), "drawable", context.getPackageName()) : R.drawable.ic_logo_jioposlite));
    }

    public static JSONObject loadJsonFromAsset(Context context, String str) throws JSONException {
        InputStream inputStream = null;
        String str2;
        try {
            inputStream = context.getAssets().open(str);
            byte[] bArr = new byte[inputStream.available()];
            inputStream.read(bArr);
            inputStream.close();
            str2 = new String(bArr, "UTF-8");
        } catch (IOException e) {
            // Read failures yield null instead of an exception; malformed JSON content still
            // throws JSONException from the final parse.
            Timber.Forest.logDebugThrowable(e);
            return null;
        } finally {
            // Closes the stream when open or read failed before the explicit close above.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    Timber.Forest.logVerbose(new StringBuilder("loadJSONFromAsset: ").append(e2.getLocalizedMessage()).toString(), new Object[0]);
                }
            }
        }
        return new JSONObject(str2);
    }

    public static float spToPx(Resources resources, float f) {
        // scaledDensity includes the user's font scale; unlike dpToPxFloat, no 0.5 offset is
        // added.
        return resources.getDisplayMetrics().scaledDensity * f;
    }

    public Single<JSONObject> buildJsonSource(CompositeDisposable compositeDisposable, Context context, int i) {
        // Single.create runs the subscriber logic again for each subscription, so every subscriber
        // triggers its own run with the same context and i.
        return Single.create(new BulkStorageSubscriber(this, context, new PreferenceStore(context), compositeDisposable, i));
    }

    // Applies the named rounding mode; an empty or unknown mode leaves the value unchanged.
    public static String roundNumber(String str, String str2) {
        String valueOf;
        try {
            if (TextUtils.isEmpty(str2)) {
                valueOf = str;
            } else {
                switch (str2) {
                    case "ROUND":
                        // ROUND yields a whole number without a decimal point, e.g. "2.5" gives
                        // "3" and "-2.5" gives "-2".
                        valueOf = String.valueOf(Math.round(Double.parseDouble(str)));
                        break;
                    case "DECIMAL-1":
                        float powerOfTen = powerOfTen(1);
                        // Math.round returns a long, and dividing by the scale as a double gives a
                        // double. For example, "3.14159" becomes 314 / 100.0, which is "3.14".
                        valueOf = String.valueOf(Math.round(Double.parseDouble(str) * powerOfTen) / (double) powerOfTen);
                        break;
                    case "DECIMAL-2":
                        float powerOfTen2 = powerOfTen(2);
                        // For example, "7.125" becomes 712.5, rounds to 713 and is divided by
                        // 100.0, giving "7.13"; DECIMAL-3 and DECIMAL-4 use 1000 and 10000 the
                        // same way.
                        valueOf = String.valueOf(Math.round(Double.parseDouble(str) * powerOfTen2) / (double) powerOfTen2);
                        break;
                    case "DECIMAL-3":
                        float powerOfTen3 = powerOfTen(3);
                        valueOf = String.valueOf(Math.round(Double.parseDouble(str) * powerOfTen3) / (double) powerOfTen3);
                        break;
                    case "DECIMAL-4":
                        float powerOfTen4 = powerOfTen(4);
                        valueOf = String.valueOf(Math.round(Double.parseDouble(str) * powerOfTen4) / (double) powerOfTen4);
                        break;
                    case "CEIL":
                        // CEIL and FLOOR keep the double form, e.g. "2.1" gives "3.0" with CEIL
                        // and "2.0" with FLOOR.
                        valueOf = String.valueOf(Math.ceil(Double.parseDouble(str)));
                        break;
                    case "FLOOR":
                        valueOf = String.valueOf(Math.floor(Double.parseDouble(str)));
                        break;
                    default:
                        valueOf = str;
                        break;
                }
            }
            return valueOf;
        } catch (Exception e) {
            // Non-numeric or null input under any rounding mode ends up here and is returned
            // unchanged.
            Timber.Forest.logDebugThrowable(e);
            return str;
        }
    }

    public static float powerOfTen(int i) {
        float f = 1.0f;
        // A count of zero or less returns 1.0; the counts 1 to 4 used by roundNumber are exact in
        // float.
        for (int i2 = 0; i2 < i; i2++) {
            f *= 10.0f;
        }
        return f;
    }

    // Replaces the last <key> placeholder in the text with the matching value from the JSON object.
    public static String fillPlaceholder(String str, JSONObject jSONObject) {
        // A null JSON object leaves the text unchanged.
        if (jSONObject != null) {
            Iterator<String> keys = jSONObject.keys();
            // The lazy group keeps placeholders apart, so "<a> and <b>" yields "a" and then "b",
            // and the last one, "b", is kept.
            String extractRegexGroup = extractRegexGroup(str, "\\<(.*?)\\>", 1);
            if (TextUtils.isEmpty(extractRegexGroup)) {
                return str;
            }
            while (keys.hasNext()) {
                String next = keys.next();
                if (next.equals(extractRegexGroup)) {
                    try {
                        String optString = jSONObject.optString(next);
                        if (TextUtils.isEmpty(optString)) {
                            // Keys are unique, so skipping an empty or missing value means the
                            // text is returned unchanged.
                            continue;
                        } else {
                            // String.replace swaps every occurrence of this placeholder, not only
                            // the last.
                            String replace = str.replace("<" + extractRegexGroup + ">", optString);
                            // A value wrapped in angle brackets, e.g. "<b>" with b set to "<x>",
                            // gives "<x>", so an empty string is returned.
                            if (replace.startsWith("<") && replace.endsWith(">")) {
                                return "";
                            }
                            return replace;
                        }
                    } catch (Exception e) {
                        // The failure is logged and the key scan goes on.
                        Timber.Forest.logDebugThrowable(e);
                    }
                }
            }
        }
        return str;
    }
}
