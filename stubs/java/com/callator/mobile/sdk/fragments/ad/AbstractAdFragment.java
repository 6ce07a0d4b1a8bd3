// Stand-in for the call-ads SDK's ad fragment (SDK core, not in the tree): shows an ad's page, opens it in BrowserActivity
// on a click when enabled, and closes the screen after the ad's timeout (seconds).
package com.callator.mobile.sdk.fragments.ad;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import com.callator.mobile.sdk.activity.BrowserActivity;
import com.callator.mobile.sdk.fragments.FullScreenFragment;
import com.callator.sdk.R;

public class AbstractAdFragment extends FullScreenFragment {
    private ShowAdContext adContext;
    private String activityLifeCycleRecords = "";

    @Override
    public int getLayoutId() {
        return R.layout.callator_fragment_ad;
    }

    public void setActivityLifeCycleRecords(String records) {
        this.activityLifeCycleRecords = records;
    }

    public String getActivityLifeCycleRecords() {
        return activityLifeCycleRecords;
    }

    public void showAd(ShowAdContext context) {
        this.adContext = context;
        if (getView() != null) render(getView());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (adContext != null) render(view);
    }

    private void render(View view) {
        WebView web = view.findViewById(R.id.callator_ad_view);
        web.loadUrl(adContext.ad.url);
        if (adContext.enableAdClick) {
            web.setOnTouchListener((v, e) -> {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    startActivity(new Intent(getActivity(), BrowserActivity.class).putExtra("url", adContext.ad.url)
                            .putExtra("corrid", String.valueOf(adContext.ad.adId)));
                }
                return false;
            });
        }
        view.findViewById(R.id.callator_ad_close).setOnClickListener(v -> notifyCloseMeRequest());
        if (adContext.timeout != null && adContext.timeout > 0) {
            view.postDelayed(this::notifyCloseMeRequest, adContext.timeout * 1000L);
        }
    }
}
