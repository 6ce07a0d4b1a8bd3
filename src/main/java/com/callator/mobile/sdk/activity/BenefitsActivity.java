/*
 * Shows a benefits web page whose address comes from a string resource, and requests an ad tagged
 * USER_BENEFITS through CallatorService. The activity finishes itself whenever it leaves the
 * foreground.
 */
package com.callator.mobile.sdk.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callator.mobile.sdk.GetAdParams;
import com.callator.mobile.sdk.CallatorService;
import com.callator.sdk.R;

public class BenefitsActivity extends AbstractActivity {
	public static final String TAG = "BenefitsActivity";

  @Override
	public void afterViews() {
        String url = getResources().getString(R.string.callator_benefits_url);
		getSupportActionBar().setTitle(getString(R.string.callator_menu_benefits));
		
	    WebView webView = (WebView) findViewById(R.id.callator_benefits_web_view);
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setAllowFileAccess(true);

		// Every link is loaded back into the same view and reported as handled, so navigation
		// stays inside this WebView.
		webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);
		        return true;
		    }
		});
		
		webView.loadUrl(url);

        GetAdParams p = new GetAdParams();
        p.setTags(new String[]{"USER_BENEFITS"});
        CallatorService.viewAd(this, p);
	}

	@Override
	public int getLayoutId() {
		return R.layout.callator_activity_benefits;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on pause keeps the page out of the back stack; the isFinishing check skips the
        // call when the activity is already finishing.
        if (!isFinishing()) {
        	finish();
        }
    }
}
