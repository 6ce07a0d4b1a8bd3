/*
 * Searches a view tree depth first, checking each parent before its children in index order, and
 * returns the first view of the given TextView type whose text equals the wanted string, or null
 * if none matches.
 */
package com.callator.mobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds a view of a type showing a text in a view tree. */
final class ViewGroupWalker {
    static <T extends TextView> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && text.contentEquals(((TextView) root).getText())) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
