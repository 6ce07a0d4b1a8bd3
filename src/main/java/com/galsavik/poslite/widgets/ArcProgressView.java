/*
 * A View subclass that adds no drawing, state or attributes; both constructors just pass through
 * to View.
 */
package com.galsavik.poslite.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The data-balance arc of item_balance; the binding sets nothing on it. */
public class ArcProgressView extends View {
    public ArcProgressView(Context context) {
        super(context);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
