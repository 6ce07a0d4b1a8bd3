/*
 * Shows one stored ad full screen, even over the lock screen. onCreate copies the optional overlay
 * and ratio extras into static fields. afterViews builds the services, reads the trigger context,
 * looks the ad up by its local id and hands it, wrapped in a ShowAdContext, to the ad fragment
 * named in the launching intent. When the trigger context is missing, or the intent names a gif or
 * webm instead of an ad id, afterViews returns and the activity stays open with nothing shown.
 */
package com.callator.mobile.sdk.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.callator.mobile.configuration.ConfigurationManager;
import com.callator.mobile.model.Ad;
import com.callator.mobile.sdk.dao.SubscriberSettingsDao;
import com.callator.mobile.sdk.fragments.ad.AbstractAdFragment;
import com.callator.mobile.sdk.fragments.ad.AnimatedGifFragment;
import com.callator.mobile.sdk.fragments.ad.ShowAdContext;
import com.callator.mobile.sdk.fragments.ad.WebmFragment;
import com.callator.mobile.sdk.service.ad.AdTriggerContext;
import com.callator.mobile.service.AdLogService;
import com.callator.mobile.service.AdService;
import com.callator.mobile.utils.log.AppLog;

public class AdActivity extends AbstractFragmentActivity {

  private static final String TAG2 = AdActivity.class.getName();

  /**
   * Static, so every instance shares it and each onCreate overwrites it.
   */
  private static int adOverlay;
  private static String adRatio;

  public AdService adService;
  public AdLogService adLogService;
  public SubscriberSettingsDao subscriberSettingsDao;
  
  public AbstractAdFragment adFragment = null;
  public AnimatedGifFragment gifFragment = null;
  public WebmFragment webmFragment = null;

  // Enables vector drawables from resources before any instance is created.
  static {
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }


  @Override
  public void afterViews() {
    adService = new AdService(this);
    adLogService = new AdLogService(this);
    subscriberSettingsDao = new SubscriberSettingsDao();

    // Without a trigger context the method returns without finishing, which leaves the activity
    // open and empty.
    if(!getIntent().hasExtra("extra_ad_trigger_context")) {
      // Missing AdTriggerContext, cannot proceed
      AppLog.warn(TAG2, "EXTRA_AD_TRIGGER_CONTEXT is not present in the intent. No ad will be shown.");
      return;
    }
    final AdTriggerContext adTriggerContext;
    try {
      adTriggerContext = (AdTriggerContext) getIntent().getSerializableExtra("extra_ad_trigger_context");
    } catch(Exception e) {
      // A value that is not an AdTriggerContext makes the cast throw, and that is handled the same
      // way: return without finishing.
      return;
    }

    if(getIntent().hasExtra("extra_ad_local_id")) {
      // standard ad
      final long longExtra = getIntent().getLongExtra("extra_ad_local_id", -1);
      // Any id of zero or less ends the activity; for example, an extra of 0 finishes it at once.
      if(longExtra <= 0) {
        finish();
        return;
      }
      // If no ad matches the id, showAd2 receives null and finishes the activity.
      Ad ad = adService.getAdByLocalId(longExtra);
      showAd2(ad, adTriggerContext);
    } else if(getIntent().hasExtra("extra_animated_gif_name")) {
      // gif ad
      return;
    } else if (getIntent().hasExtra("extra_webm_url")) {
      return;
    }
  }

  private void showAd2(Ad ad, AdTriggerContext adTriggerContext) {
    if(ad == null) {
      // no ad to show, leave the activity
      finish();
      return;
    }

    final ShowAdContext mAdContext = new ShowAdContext(ad, adTriggerContext);
    mAdContext.setTimeout(ad.getTimeout());
    mAdContext.setEnableAdClick(true);
    mAdContext.setEnableOptoutButton(ConfigurationManager.getInstance().isOptoutButtonEnabled());
    mAdContext.setShowTCs(ConfigurationManager.getInstance().shouldShowTCs());
    mAdContext.setShowDeleteButton(false);

    // The intent must carry ACTION_SHOW_FRAGMENT and the name of an AbstractAdFragment subclass.
    // showInitFragment instantiates it into currentFragment, which the next line reads and casts.
    showInitFragment();
    adFragment = (AbstractAdFragment) this.currentFragment;
    adFragment.showAd(mAdContext);
  }

  @Override
  public void onStart() {
    AppLog.debug(TAG2, "Starting AdActivity.");
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onAttachedToWindow() {
    // The mask equals the value, so exactly these four flags are set and all other window flags
    // keep their state. Together they turn the screen on, show the window over the keyguard and
    // dismiss it, and hide the status bar.
    this.getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);

  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Bundle extras = getIntent().getExtras();
    // Absent keys reset the static fields, so a value from an earlier launch does not carry over.
    if(extras.containsKey("extra_ad_overlay")) {
      adOverlay = extras.getInt("extra_ad_overlay");
    } else {
      adOverlay = 0;
    }

    if(extras.containsKey("extra_ad_ratio")) {
      adRatio = extras.getString("extra_ad_ratio");
    } else {
      adRatio = "";
    }
  }

}
