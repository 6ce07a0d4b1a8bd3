// Stand-in for the call-ads SDK's AbstractActivity (SDK core, not in the tree): sets the subclass's layout, then calls
// afterViews.
package com.callator.mobile.sdk.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public abstract class AbstractActivity extends AppCompatActivity {
    public abstract int getLayoutId();

    public void afterViews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        afterViews();
    }
}
