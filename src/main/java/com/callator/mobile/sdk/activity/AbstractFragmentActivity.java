/*
 * Hosts one full-screen fragment at a time and swaps it by class name, either from the launching
 * intent or from local broadcasts received while the activity is in the foreground.
 * internalShowWithFragmentArgs builds the start intent. showInitFragment reads that intent back
 * and calls showFragment, which instantiates the fragment, replaces the container's contents and
 * updates the action bar from the fragment's info. Every lifecycle callback appends a code to a
 * running record that is passed to the current fragment when it is an ad fragment.
 */
package com.callator.mobile.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.callator.mobile.sdk.UiHelper;
import com.callator.mobile.sdk.fragments.FullScreenFragment;
import com.callator.mobile.sdk.fragments.FullScreenFragmentInfo;
import com.callator.mobile.sdk.fragments.FullScreenFragmentListener;
import com.callator.mobile.sdk.fragments.ad.AbstractAdFragment;
import com.callator.mobile.utils.log.AppLog;
import com.callator.sdk.R;

import java.util.Locale;

/**
 * Parent activity which should be used as a container for fragments. Uses fragment manager for fragment changes.
 */
public abstract class AbstractFragmentActivity extends AbstractActivity implements FullScreenFragmentListener {
    /**
     * Intent extra holding the fully qualified name of the FullScreenFragment subclass to
     * instantiate; showInitFragment and MainReceiver both read it.
     */
    final public static String EXTRA_FRAGMENT_CLASS_NAME = "intent.extra.EXTRA_FRAGMENT_CLASS_NAME";
    /**
     * Intent extra holding a nested Bundle of fragment arguments; when it is present, the
     * showFragment overload that rejects null args is chosen.
     */
    final public static String EXTRA_FRAGMENT_ARGS = "intent.extra.EXTRA_FRAGMENT_ARGS";

    /**
     * Marks both start intents and local broadcasts as fragment requests; isValidAction and the
     * receiver's filter match only this string.
     */
    final public static String ACTION_SHOW_FRAGMENT = "intent.action.SHOW_FRAGMENT";

    /**
     * Running record of lifecycle codes, rebuilt by UiHelper on each event and handed whole to the
     * current ad fragment.
     */
    private String lifeCycleRecords = "";

    private static final String TAG = AbstractFragmentActivity.class.getSimpleName();

    /**
     * Set by every showFragment call; methods copy it into a local first, so their check and their
     * call use the same instance.
     */
    public volatile FullScreenFragment currentFragment;
    /**
     * updateActionBar touches the menu only when this is non-null.
     */
    public Menu optionsMenu;
    public MainReceiver mainReciever;

    // Enables vector drawables from resources before any instance is created.
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    
    public AbstractFragmentActivity() {
    }

    /**
     * Codes 1 to 7 stand for onCreate, onStart, onResume, onPause, onStop, onRestart and
     * onDestroy. Only an AbstractAdFragment receives the updated record.
     */
    private void recordLifeCycleEvent(String event){
        this.lifeCycleRecords = UiHelper.recordLifeCycleEvent(this.lifeCycleRecords, event);
        FullScreenFragment fragment = this.currentFragment;
        if(fragment instanceof AbstractAdFragment){
            AbstractAdFragment adFragment = (AbstractAdFragment) fragment;
            adFragment.setActivityLifeCycleRecords(this.lifeCycleRecords);
        }
    }

    /**
     * Creates the receiver once and then reuses it, so unregisterMainReceiver removes the same
     * instance that registerMainReceiver added.
     */
    private MainReceiver getMainReceiver() {
        if (mainReciever == null) {
            mainReciever = new MainReceiver();
        }
        return mainReciever;
    }
    
    private void registerMainReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(getMainReceiver(), createShowFragmentFilter());
    }
    
    private void unregisterMainReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getMainReceiver());
    }

    /*
     *  This static method is called from factory methods of subclasses. This way we can maintain type-safety of subclasses' factory methods.
     *  @param context
     *  @param activityClass Specific {@code AbstractFragmentActivity} subclass to launch.
     *  @param fragmentClass {@code FullScreenFragment} subclass to show.
     *  @param args Arguments for the launched activity (see {@code Intent.putExtras}).
     */
    public static final void internalShowWithFragmentArgs(final Context context,
                                                                    Class<? extends AbstractFragmentActivity> activityClass,
                                                                    final Class<? extends FullScreenFragment> fragmentClass,
                                                                    final Bundle args) {
        // Only the activity class is required. A null fragment class just leaves out the name
        // extra, and the started activity's showInitFragment then rejects the null name.
        if (activityClass == null) {
            throw new IllegalArgumentException("Activity to show must not be null");
        }
        
        final Intent startIntent = new Intent(context, activityClass);
        startIntent.setAction(ACTION_SHOW_FRAGMENT);
        
        if (fragmentClass != null) {
            startIntent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, fragmentClass.getName());
        }
        
        // The args are stored twice: nested under EXTRA_FRAGMENT_ARGS for the fragment, and
        // flattened into the intent's own extras, which is where AdActivity.onCreate reads keys
        // such as extra_ad_overlay.
        startIntent.putExtra(EXTRA_FRAGMENT_ARGS, args);
        startIntent.putExtras(args);
        
        // A failed launch is only logged; the caller gets no exception and no return value telling
        // it that nothing started.
        try {
            context.startActivity(startIntent);
        } catch (Exception e) {
          AppLog.logException(e);
        }
    }

    public String getFragmentClassNameFromIntent(Intent intent) {
    	return intent.getStringExtra(EXTRA_FRAGMENT_CLASS_NAME);
    }

  public String getInitFragmentClassName() {
    return getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS_NAME);
  }

    @Override
    public int getLayoutId() {
        return R.layout.callator_activity_fragment;
    }
    
    public boolean isValidAction(String action) {
    	return ACTION_SHOW_FRAGMENT.equals(action);
    }
    
    @Override
    public void onBackPressed() {
    	// Back does nothing when no fragment is shown or the fragment's allowBackPressed refuses.
    	// If the default back handling throws, the activity simply finishes.
    	FullScreenFragment fragment = currentFragment;
    	if (fragment != null) {
    		if (fragment.allowBackPressed()) {
    			try{
    				super.onBackPressed();
    			}catch(Exception e){
    				finish();
    			}
    		}
    	}
    }
    
    @Override
    public void onCloseMeRequest() {
    	finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordLifeCycleEvent("1");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recordLifeCycleEvent("7");
    }

    @Override
    public void onPause() {
        super.onPause();
        recordLifeCycleEvent("4");
        // The receiver is registered only between onResume and onPause, so fragment broadcasts
        // reach a foreground activity only and are dropped at other times.
        unregisterMainReceiver();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        recordLifeCycleEvent("6");
    }

    @Override
    public void onResume() {
        super.onResume();
        recordLifeCycleEvent("3");
        UiHelper.cancelNotificationRunnable();
        registerMainReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        recordLifeCycleEvent("2");
    }

    @Override
    public void onStop() {
        super.onStop();
        recordLifeCycleEvent("5");
    }

    public void setActionBarTitle(final FullScreenFragmentInfo fragmentInfo) {
        getSupportActionBar().setTitle(fragmentInfo.getActionBarTitle());
    }
    
    @Override
    public void showFragment(String fragmentClassName) {
    	if (fragmentClassName == null) {
    		throw new IllegalArgumentException("Fragment class name must not be null");
    	}
    	
    	// Asking again for the class already shown does nothing, so repeated requests do not
    	// rebuild it. The args overload has no such check and always replaces the fragment.
    	if (currentFragment != null && currentFragment.getClass().getName().equals(fragmentClassName)) {
    	    return;
    	}
    	
        AppLog.debug(TAG, String.format(Locale.US, "Show fragment request %s", fragmentClassName));
    	
        // Creates the fragment by reflection from its name; the cast throws if the class is not a
        // FullScreenFragment.
        currentFragment = (FullScreenFragment) Fragment.instantiate(this, fragmentClassName);

        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction mt = fm.beginTransaction();
        mt.replace(R.id.callator_container, currentFragment);
        // commitAllowingStateLoss lets the swap go ahead even after onSaveInstanceState. The cost
        // is that this change can be lost if the activity is recreated from saved state.
        mt.commitAllowingStateLoss();

        updateActionBar(currentFragment.getFragmentInfo(this));
    }
    
    @Override
    public void showFragment(String fragmentClassName, Bundle args) {
    	showFragment(fragmentClassName, args, 0, 0);
    }

    public void showFragment(String fragmentClassName, Bundle args, int animIn, int animOut) {
    	if (fragmentClassName == null) {
    		throw new IllegalArgumentException("Fragment class name must not be null");
    	}
    	
    	if (args == null) {
    		throw new IllegalArgumentException("Fragment arguments must not be null");
    	}

        AppLog.debug(TAG, String.format(Locale.US, "Show fragment request %s", fragmentClassName));

    	currentFragment = (FullScreenFragment) Fragment.instantiate(this, fragmentClassName, args);

        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction mt = fm.beginTransaction();

        // Custom animations are used only when both ids are non-zero, and pop animations are
        // always none; the two-argument overload passes 0, 0 and so never animates.
        if (animIn != 0 && animOut != 0) {
			mt.setCustomAnimations(animIn, animOut, 0, 0);
        }

        mt.replace(R.id.callator_container, currentFragment);
        mt.commitAllowingStateLoss();

        updateActionBar(currentFragment.getFragmentInfo(this));
    }
    
    public final void showInitFragment() {
    	// Only intents with ACTION_SHOW_FRAGMENT, such as those built by
    	// internalShowWithFragmentArgs, show a fragment; other launches leave the container empty.
    	if (isValidAction(getIntent().getAction())) {
    		final String initFragmentClassName = getInitFragmentClassName();
    		
    		if (getIntent().hasExtra(EXTRA_FRAGMENT_ARGS)) {
    			final Bundle args = getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS);
    			
    			showFragment(initFragmentClassName, args);
    		} else {
    			showFragment(initFragmentClassName);
    		}
    	}
    }
    
    /**
     * Called just before bar.show() and empty here; subclasses may override it to adjust the bar
     * before it appears.
     */
    public void beforeShowingActionbar(final ActionBar actionBar) {
    }
    
	public void updateActionBar(final FullScreenFragmentInfo fragmentInfo) {
    	// The menu group is toggled before the action bar probe, so it follows the fragment even
    	// when there is no action bar.
    	if (optionsMenu != null) {
    		optionsMenu.setGroupVisible(0, fragmentInfo.isActionBarMenuVisibility());
    	}
    	
    	try {
    		// Probe only: when getSupportActionBar() returns null this call throws, and the method
    		// returns without touching the title or visibility.
    		getSupportActionBar().isShowing();
		} catch (Exception e) {
			return;
		}

        // Failures while setting the title or visibility are only logged at debug level.
        try {
        	setActionBarTitle(fragmentInfo);
			if (fragmentInfo.isActionBarVisible()) {
				final ActionBar bar = getSupportActionBar();
				beforeShowingActionbar(bar);
				bar.show();
			} else {
				getSupportActionBar().hide();
			}
		} catch (Exception e) {
            AppLog.debug(TAG, e.getMessage(), e);
		}
    }

    private IntentFilter createShowFragmentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SHOW_FRAGMENT);
        return intentFilter;
    }

    /**
     * Inner receiver bound to its enclosing activity; the private constructor leaves
     * getMainReceiver as the only place it is created.
     */
    public class MainReceiver extends BroadcastReceiver {

        private MainReceiver() {
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Mirrors showInitFragment: an args extra selects the overload with arguments, and
        	// otherwise the plain overload's same-class check applies.
        	if (intent.getAction().equals(ACTION_SHOW_FRAGMENT)) {
                String fragmentClassName = AbstractFragmentActivity.this.getFragmentClassNameFromIntent(intent);
                if (intent.hasExtra(EXTRA_FRAGMENT_ARGS)) {
                    final Bundle args = intent.getBundleExtra(EXTRA_FRAGMENT_ARGS);
                    showFragment(fragmentClassName, args);
                }else {
                    showFragment(fragmentClassName);
                }
        	}
        }
    }
}
