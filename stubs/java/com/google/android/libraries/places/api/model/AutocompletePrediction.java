// Stand-in for the Places SDK's AutocompletePrediction (not served): a place's id and texts, with
// the parts that matched the query marked in the style the caller gives, as the SDK marks them.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.List;

public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String fullText;
    private final List<int[]> matches;

    public AutocompletePrediction(String placeId, String primaryText, String fullText, List<int[]> matches) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.fullText = fullText;
        this.matches = matches;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle style) {
        return styled(primaryText, style);
    }

    public SpannableString getFullText(CharacterStyle style) {
        return styled(fullText, style);
    }

    /**
     * Uses one range list for both texts, dropping ranges that end past the text; the SDK keeps
     * separate ranges per text.
     */
    private SpannableString styled(String text, CharacterStyle style) {
        SpannableString spannable = new SpannableString(text);
        if (style != null) {
            for (int[] match : matches) {
                if (match[1] <= text.length()) {
                    spannable.setSpan(CharacterStyle.wrap(style), match[0], match[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }
}
