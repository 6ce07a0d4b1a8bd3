/*
 * Debug screen with two tab buttons that swap an info fragment and an ads-list fragment into one
 * container, plus a menu action that requests all SDK permissions. afterViews caches the fragment
 * manager and wires both buttons before showing the info tab, so showInfoFragment and onClick both
 * depend on it having run. Each switch creates a new fragment instance and recolours the buttons:
 * the chosen tab gets the primary colour and the other turns white.
 */
package com.callator.mobile.sdk.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.fragments.debug.CallatorDebugAdsListFragment;
import com.callator.mobile.sdk.fragments.debug.CallatorDebugInfoFragment;
import com.callator.mobile.sdk.model.survey.ui.utils.UiThemeHelper;
import com.callator.mobile.sdk.permissions.CallatorPermission;
import com.callator.mobile.sdk.permissions.CallatorPermissionConst;
import com.callator.mobile.sdk.permissions.CallatorPermissionResponse;
import com.callator.mobile.sdk.permissions.CallatorPermissionResultCallback;
import com.callator.sdk.R;

/**
 * Debug activity of the callator SDK.
 * It switches between a debug info view and a list of ads.
 */
public class CallatorDebugActivity extends AbstractActivity implements View.OnClickListener {

	private static final String TAG = CallatorDebugActivity.class.getSimpleName();
	
	/**
	 * Fragment most recently placed in the container; every switch replaces it with a new instance
	 * rather than reusing the old one.
	 */
	private Fragment currentFragment;
	private FragmentManager fragmentManager;

	private Button infoButton;
	private Button adsListButton;
  /**
   * The null checks allow these helpers to run before afterViews has found the buttons.
   */
  private void highlightAdsListTab() {
    if (null != infoButton) {
      infoButton.setTextColor(UiThemeHelper.getColor("#FFFFFF"));
    }
    if (null != adsListButton) {
      adsListButton.setTextColor(getResources().getColor(R.color.callator_primary_color));
    }
  }

  private void highlightInfoTab() {
    if (null != infoButton) {
      infoButton.setTextColor(getResources().getColor(R.color.callator_primary_color));
    }
    if (null != adsListButton) {
      adsListButton.setTextColor(UiThemeHelper.getColor("#FFFFFF"));
    }
  }


  /**
   * Requests the whole SDK permission list under request code 123 and reports the combined result
   * only as a short toast on the SDK context.
   */
  private void requestAllPermissions(){
    CallatorPermission
        .getPermission(this, CallatorPermissionConst.getAllPermissions(),
            123, "", "")
        .enqueue(new CallatorPermissionResultCallback() {
          @Override
          public void onComplete(CallatorPermissionResponse callatorPermissionResponse) {
            if(callatorPermissionResponse.isGranted()){
              Toast.makeText(CallatorService.getContext(), "All permission ok", Toast.LENGTH_SHORT).show();
            }else {
              Toast.makeText(CallatorService.getContext(), "Problem with permissions", Toast.LENGTH_SHORT).show();
            }
          }
        });

  }

  private void showInfoFragment() {
    currentFragment = new CallatorDebugInfoFragment();

    final FragmentManager fm = fragmentManager;
    final FragmentTransaction mt = fm.beginTransaction();
    mt.replace(R.id.callator_debug_main_container, currentFragment);
    // This is a plain commit, unlike the fragment activity's, so it must run before the activity's
    // state is saved.
    mt.commit();

    highlightInfoTab();
  }

  @Override
  public void afterViews() {
    fragmentManager = getSupportFragmentManager();

    infoButton = (Button) findViewById(R.id.callator_debug_info);
    infoButton.setOnClickListener(this);

    adsListButton = (Button) findViewById(R.id.callator_debug_ads_list);
    adsListButton.setOnClickListener(this);

    showInfoFragment();
  }

  /**
	 * Gets the layout id
	 *
	 * @return the {@code int} id of the layout to be inflated
	 */
	@Override
	public int getLayoutId() {
		return R.layout.callator_activity_debug_main;
	}

  /**
	 * Handles the onClick events of buttons
	 *
	 * @param view  view that was clicked
	 */
	public void onClick(View view) {
		int viewId = view.getId();

		//Debug Info button
		if (viewId == R.id.callator_debug_info) {
			currentFragment = new CallatorDebugInfoFragment();
      highlightInfoTab();
		}

		//Ads List button
		if (viewId == R.id.callator_debug_ads_list) {
			currentFragment = new CallatorDebugAdsListFragment();
      highlightAdsListTab();
		}

		final FragmentManager fm = fragmentManager;
		final FragmentTransaction mt = fm.beginTransaction();
		mt.replace(R.id.callator_debug_main_container, currentFragment);
		mt.commit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.callator_debug_activity_menu_main, menu);

		// Returning true makes the inflated menu appear.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		final int itemId_ = item.getItemId();
	     // Only the permissions item is handled here; every other item goes to the superclass.
	     if (itemId_==R.id.callator_action_request_permissions) {
      requestAllPermissions();
      return true;
       }
	
		
		
			return super.onOptionsItemSelected(item);
		
	}

}
