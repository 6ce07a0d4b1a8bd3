/*
 * Shows the page named by the url extra in a WebView with a close button, and reports how long it
 * was visible. onResume records the first resume as both uptime and wall-clock time. onPause sends
 * a webview_display tracking event with the elapsed time and then finishes, so each launch is
 * shown and tracked once. The progress bar hides when a page finishes loading or after ten
 * seconds, whichever happens first.
 */
package com.callator.mobile.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.service.TrackingService;
import com.callator.sdk.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class BrowserActivity extends AppCompatActivity {

	/**
	 * Upper limit after which the progress bar is hidden even if no page has finished loading.
	 */
	private static final long PROGRESS_TIMEOUT_MS = 10000;

	/**
	 * Zero means the activity has not resumed yet; only the first onResume sets it.
	 */
	private long resumeUptimeMillis = 0;
	
	private Date resumeDate = null;

	private void trackWebviewDisplay() {
		// Uptime elapsed since the first resume; for example, resuming at 5000 and pausing at
		// 12500 gives 7500 ms. Uptime does not advance during deep sleep.
		long duration = SystemClock.uptimeMillis() - resumeUptimeMillis;
		
		Intent i = getIntent();
		String corrid = i.getStringExtra("corrid");
		// The eprops bundle, or an empty one when the extra is absent, gets duration and tsOfView
		// added and is tracked under the intent's corrid.
		Bundle props = (i.hasExtra("eprops")) 
				? (Bundle) i.getBundleExtra("eprops") 
						: new Bundle();
		props.putLong("duration", duration);
		props.putLong("tsOfView", resumeDate.getTime());
				
		TrackingService.track(CallatorService.getContext(), "webview_display", props, corrid);
	}

	@Override
	public void onBackPressed() {
		WebView webView = (WebView) findViewById(R.id.callator_web_view);

		// Back steps through the page history first and leaves the activity only when no history
		// remains.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callator_activity_browser);

		getSupportActionBar().hide();

		View cancelView;
		cancelView = findViewById(R.id.callator_cancel_ad);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView webView = (WebView) findViewById(R.id.callator_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				findViewById(R.id.callator_browser_progress_bar).setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
		new Handler().postDelayed(new Runnable() {
			public void run() {
				findViewById(R.id.callator_browser_progress_bar).setVisibility(View.GONE);
			}
		}, PROGRESS_TIMEOUT_MS);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		trackWebviewDisplay();
		
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (resumeUptimeMillis == 0) {
			resumeUptimeMillis = SystemClock.uptimeMillis();
		}
		
		if (resumeDate == null) {
			// getTime() returns epoch milliseconds, so the UTC zone does not change the stored
			// value.
			resumeDate = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
		}
	}
}
