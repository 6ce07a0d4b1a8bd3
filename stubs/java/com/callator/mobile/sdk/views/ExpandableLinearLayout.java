// Stand-in for the call-ads SDK's ExpandableLinearLayout (SDK core, not in the tree): a section shown or hidden by toggle().
package com.callator.mobile.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {
    private ExpandableLayoutListenerAdapter listener = new ExpandableLayoutListenerAdapter();
    private boolean expanded;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ExpandableLayoutListenerAdapter listener) {
        this.listener = listener;
    }

    public void initLayout(boolean expanded) {
        this.expanded = expanded;
        setVisibility(expanded ? VISIBLE : GONE);
    }

    public void toggle() {
        if (expanded) listener.onPreClose(); else listener.onPreOpen();
        initLayout(!expanded);
    }
}
