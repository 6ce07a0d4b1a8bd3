package scan;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewPropertyAnimator;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.h_2;
import androidx.databinding.i_2;
import androidx.databinding.j_2;

import app.adapters.PreferenceStore;
import app.session.DateConstants;
import app.session.TransKeyHandler;
import app.splash.SplashStep;
import app.splash.TokenViewModel;

import checks.Preconditions;

import com.galsavik.poslite.R;
import com.galsavik.poslite.activities.SplashScreenActivity;

import results.ResultSingle;

import subscriptions.SubscriptionBag;

import tasks.BaseAction;
import tasks.ChainedTask;
import tasks.HandlerTask;

import ui.MainScheduler;

/**
 * Type 0 binds the view model, checks the deep link and starts the token-then-launch chain. Any
 * other type plays the logo and text entrance animation.
 */
public final class SplashAnimationTask implements Runnable {

    public final SplashScreenActivity activity;
    public final int type;

    public SplashAnimationTask(SplashScreenActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                {
                    SplashScreenActivity this$0 = this.activity;
                    int mode = SplashScreenActivity.DEFAULT_MODE;
                    Preconditions.checkNotNullParameter(this$0, "this$0");
                    ViewDataBinding viewDataBinding = this$0.screenBinding;
                    if (viewDataBinding == null) {
                        Preconditions.throwUninitializedPropertyAccessException("screenBinding");
                        throw null;
                    }
                    viewDataBinding.l(1, this$0.securityChecker);
                    ViewDataBinding binding = this$0.screenBinding;
                    if (binding == null) {
                        Preconditions.throwUninitializedPropertyAccessException("screenBinding");
                        throw null;
                    }
                    binding.d();
                    // register the activity's callback on the view model's observable status
                    androidx.databinding.a_2 observable = this$0.securityChecker.status;
                    h_2.a_2 callback = this$0.bindingCallback;
                    // The registry is created lazily under the observable's lock, so concurrent
                    // first registrations share one registry.
                    synchronized (observable) {
                        if (observable.t == null) {
                            observable.t = new j_2();
                        }
                    }
                    androidx.databinding.c_2 registry = observable.t;
                    synchronized (registry) {
                        // Null is rejected before the list is touched, so no null ever enters the
                        // registry.
                        if (callback == null) {
                            throw new IllegalArgumentException("callback cannot be null");
                        }
                        int lastIndexOf = registry.t.lastIndexOf(callback);
                        // Adds the callback if it is not in the list yet, or if d reports true for
                        // its last position. Otherwise no duplicate is added.
                        if (lastIndexOf < 0 || registry.d(lastIndexOf)) {
                            registry.t.add(callback);
                        }
                    }
                    // A deep link is acted on only when it has an activityId query parameter,
                    // scheme exampleapp, host shop.example and a last path segment. Every other
                    // case only logs.
                    if (this$0.getIntent().getData() != null) {
                        Uri data = this$0.getIntent().getData();
                        Preconditions.checkNotNull(data);
                        if (data.getQueryParameter("activityId") != null) {
                            Uri deepLink = this$0.getIntent().getData();
                            Preconditions.checkNotNull(deepLink);
                            xg.a_2.a.a("deeplink called");
                            if (deepLink.getScheme() != null && deepLink.getHost() != null && Preconditions.areEqual(deepLink.getScheme(), "exampleapp") && Preconditions.areEqual(deepLink.getHost(), "shop.example")) {
                                Uri pathData = this$0.getIntent().getData();
                                Preconditions.checkNotNull(pathData);
                                if (pathData.getLastPathSegment() != null) {
                                    Context applicationContext = this$0.getApplicationContext();
                                    PreferenceStore store = new PreferenceStore(applicationContext);
                                    boolean loggedIn = !TextUtils.isEmpty(store.getString("sessionId")) && !TextUtils.isEmpty(store.getString("mobile")) && !TextUtils.isEmpty(store.getString("crmId")) && !TextUtils.isEmpty(store.getString("jToken"));
                                    this$0.displayMode = !loggedIn ? Log.d(this$0.logTag, "is valid") : Log.d(this$0.logTag, "deeplink not found");
                                } else {
                                    Log.d(this$0.logTag, "deeplink not found issue");
                                }
                            } else {
                                Log.d(this$0.logTag, "deeplink not found issue");
                            }
                        } else {
                            Log.d(this$0.logTag, "deeplink not found issue");
                        }
                    } else {
                        Log.d(this$0.logTag, "deeplink not found issue");
                    }
                    SubscriptionBag disposables = this$0.resourceHolder;
                    TokenViewModel viewModel = this$0.securityChecker;
                    i_2 status = viewModel.status;
                    // Boxed 0 comes from Integer's cache, and the check below compares references.
                    // A stored cached 0 therefore counts as unchanged and triggers no notify.
                    Integer initialStatus = 0;
                    // reset the status to 0 and notify the registered callbacks
                    notify: {
                        if (initialStatus != status.u) {
                            status.u = initialStatus;
                            androidx.databinding.c_2 listeners;
                            // The registry is read under the status lock, and a null registry
                            // skips the notify while keeping the new value.
                            synchronized (status) {
                                listeners = status.t;
                                if (listeners == null) {
                                    break notify;
                                }
                            }
                            listeners.e(status, 0, null);
                        }
                    }
                    DateConstants dateConstants = DateConstants.instance;
                    ResultSingle tokenSingle;
                    // With no stored sessionId, a key is fetched through TransKeyHandler and
                    // SplashSteps 0 and 1. Otherwise the existing token is verified.
                    if (TextUtils.isEmpty(new PreferenceStore(viewModel.context).getString("sessionId"))) {
                        TransKeyHandler keyHandler = new TransKeyHandler(viewModel.context, 0);
                        HandlerTask handlerTask = new HandlerTask<>(keyHandler);
                        BaseAction action = new BaseAction<>(handlerTask, new SplashStep(viewModel, 0));
                        tokenSingle = new ChainedTask<>(action, new SplashStep(viewModel, 1));
                    } else {
                        tokenSingle = viewModel.verifyToken(viewModel.context);
                    }
                    // Both paths then pass through SplashStep 2 and SplashLaunchHandler.apply,
                    // which picks ActivityId.
                    ChainedTask firstValue = new ChainedTask<>(tokenSingle, new SplashStep(viewModel, 2));
                    SplashLaunchHandler launchHandler = new SplashLaunchHandler(this$0, 1);
                    // Observed on MainScheduler because accept hides views, shows a toast and
                    // starts an activity.
                    ResultSingle rxObservable = new ChainedTask<>(firstValue, launchHandler)
                            .subscribeOn(xe.a_2.b).observeOn(MainScheduler.get());
                    Preconditions.checkNotNullExpressionValue(rxObservable, "baseRxSubscriberObserver");
                    // Ownership of the subscription passes to resourceHolder here.
                    disposables.add(rxObservable.subscribe(new SplashLaunchHandler(this$0, 0)));
                    return;
                }
            default:
                {
                    SplashScreenActivity this_ = this.activity;
                    int mode = SplashScreenActivity.DEFAULT_MODE;
                    Preconditions.checkNotNullParameter(this_, "this$0");
                    // Only end values are set: full scale for the logo and full opacity for the
                    // text, both over 700 ms, starting from whatever the views currently hold.
                    ViewPropertyAnimator animate = this_.findViewByIdCached(R.id.imageViewLogo).animate();
                    animate.setDuration(700L);
                    animate.scaleX(1.0F);
                    animate.scaleY(1.0F);
                    animate.start();
                    ViewPropertyAnimator animate2 = this_.findViewByIdCached(R.id.textViewSplash).animate();
                    animate2.setDuration(700L);
                    animate2.alpha(1.0F);
                    animate2.start();
                    return;
                }
        }
    }
}
