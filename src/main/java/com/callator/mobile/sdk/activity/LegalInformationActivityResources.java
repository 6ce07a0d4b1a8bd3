/*
 * Shows legal text, either the privacy policy or the terms and conditions, chosen by the
 * legal_text_info extra. The text is rendered as HTML in a text view, with a matching action bar
 * title. The activity finishes itself whenever it is paused.
 */
package com.callator.mobile.sdk.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.callator.sdk.R;

public class LegalInformationActivityResources extends AbstractActivity {

	public static final String TAG = "LegalInformationActivityResources";
	public static final String TERMS_AND_CONDITION = "terms_and_condition";
	public static final String PRIVACY_POLICY = "privacy_policy";

	private String contentType;

  @Override
	public void afterViews() {
		String text;
		
		// contentType must be non-null, because a switch on a null String throws
		// NullPointerException; any unknown value shows the terms and conditions, exactly as the
		// explicit case does.
		switch (contentType) {
			case PRIVACY_POLICY: {
				text = getString(R.string.callator_privacy_policy);
				getSupportActionBar().setTitle(getString(R.string.callator_privacy_policy_title));
				break;
			}
      case TERMS_AND_CONDITION: {
				text = getString(R.string.callator_terms_and_condition_content);
				getSupportActionBar().setTitle(getString(R.string.callator_menu_tcs));
				break;
			}
			default:{
                text = getString(R.string.callator_terms_and_condition_content);
                getSupportActionBar().setTitle(getString(R.string.callator_menu_tcs));
			}
		}
		
        TextView textView = (TextView) findViewById(R.id.callator_legal_info_text);

        // Html.fromHtml turns the markup in the string resources into styled text.
        textView.setText(Html.fromHtml(text));
	}

	@Override
	public int getLayoutId() {
		return R.layout.callator_activity_legal_information;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the type is already set while the superclass's onCreate
        // runs.
        contentType = (String) getIntent().getExtras().get("legal_text_info");
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onPause() {
        super.onPause();
        // Because the screen finishes on pause, returning to the app never shows it again.
        if (!isFinishing()) {
        	finish();
        }
    }
}
