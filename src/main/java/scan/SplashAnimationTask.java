/*
 * Splash-screen work run as a Runnable, with type choosing the job. Type 0 binds securityChecker
 * into the layout, registers bindingCallback on its visibility, reads an optional deep link into
 * displayMode, then subscribes an RxJava chain that obtains a session token and ends in
 * SplashLaunchHandler. Any other type animates the logo and the splash text. Both paths read the
 * activity passed in, so screenBinding and securityChecker must be set before run is called.
 */
package scan;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewPropertyAnimator;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableField;

import app.adapters.PreferenceStore;
import app.session.DateConstants;
import app.session.TransKeyHandler;
import app.splash.SplashStep;
import app.splash.TokenViewModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.galsavik.poslite.R;
import com.galsavik.poslite.activities.SplashScreenActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.schedulers.Schedulers;

public final class SplashAnimationTask implements Runnable {

    public final SplashScreenActivity activity;
    public final int type;

    public SplashAnimationTask(SplashScreenActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only 0 selects the setup path; every other value falls to default and plays the
        // animation.
        switch (this.type) {
            case 0:
                {
                    SplashScreenActivity this$0 = this.activity;
                    int mode = SplashScreenActivity.DEFAULT_MODE;
                    Intrinsics.checkNotNullParameter(this$0, "this$0");
                    ViewDataBinding viewDataBinding = this$0.screenBinding;
                    // A null screenBinding means the layout was never bound; the Kotlin helper
                    // throws UninitializedPropertyAccessException, so the throw null after it is
                    // never reached.
                    if (viewDataBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("screenBinding");
                        throw null;
                    }
                    viewDataBinding.setVariable(1, this$0.securityChecker);
                    ViewDataBinding binding = this$0.screenBinding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("screenBinding");
                        throw null;
                    }
                    // Applies the new variable at once instead of on the next frame, so the views
                    // reflect securityChecker before the chain below starts.
                    binding.executePendingBindings();
                    // register the activity's callback on the view model's visibility, the field it
                    // reads and is removed from in onDestroy
                    this$0.securityChecker.getVisibility().addOnPropertyChangedCallback(this$0.bindingCallback);
                    if (this$0.getIntent().getData() != null) {
                        Uri data = this$0.getIntent().getData();
                        Intrinsics.checkNotNull(data);
                        // A link counts only if it carries activityId, its scheme and host match
                        // the fixed pair below and it has a last path segment; each failing check
                        // just logs and setup carries on.
                        if (data.getQueryParameter("activityId") != null) {
                            Uri deepLink = this$0.getIntent().getData();
                            Intrinsics.checkNotNull(deepLink);
                            timber.log.Timber.d("deeplink called");
                            if (deepLink.getScheme() != null && deepLink.getHost() != null && Intrinsics.areEqual(deepLink.getScheme(), "exampleapp") && Intrinsics.areEqual(deepLink.getHost(), "shop.example")) {
                                Uri pathData = this$0.getIntent().getData();
                                Intrinsics.checkNotNull(pathData);
                                if (pathData.getLastPathSegment() != null) {
                                    Context applicationContext = this$0.getApplicationContext();
                                    PreferenceStore store = new PreferenceStore(applicationContext);
                                    // Logged in means the stored sessionId, mobile, crmId and
                                    // jToken are all non-empty.
                                    boolean loggedIn = !TextUtils.isEmpty(store.getString("sessionId")) && !TextUtils.isEmpty(store.getString("mobile")) && !TextUtils.isEmpty(store.getString("crmId")) && !TextUtils.isEmpty(store.getString("jToken"));
                                    // A logged-in user's link names the screen to open, which
                                    // SplashLaunchHandler takes from displayMode.
                                    Integer linkedId = loggedIn ? StringsKt.toIntOrNull(data.getQueryParameter("activityId")) : null;
                                    // toIntOrNull yields null for text that is not an integer, so
                                    // activityId=5 sets displayMode to 5 while activityId=abc
                                    // leaves it unchanged.
                                    if (linkedId != null) {
                                        this$0.displayMode = linkedId;
                                    }
                                    Log.d(this$0.logTag, loggedIn ? "is valid" : "deeplink not found");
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
                    CompositeDisposable disposables = this$0.resourceHolder;
                    TokenViewModel viewModel = this$0.securityChecker;
                    // reset the status to 0 and notify the registered callbacks
                    viewModel.getStatus().set(0);
                    DateConstants dateConstants = DateConstants.INSTANCE;
                    Single tokenSingle;
                    // Without a stored sessionId the token comes from a TransKeyHandler source
                    // passed through SplashStep 0 and 1; otherwise the view model verifies the
                    // existing token.
                    if (TextUtils.isEmpty(new PreferenceStore(viewModel.context).getString("sessionId"))) {
                        TransKeyHandler keyHandler = new TransKeyHandler(viewModel.context, 0);
                        SingleCreate handlerTask = new SingleCreate<>(keyHandler);
                        SingleMap action = new SingleMap(handlerTask, new SplashStep(viewModel, 0));
                        tokenSingle = new SingleFlatMap(action, new SplashStep(viewModel, 1));
                    } else {
                        tokenSingle = viewModel.verifyToken(viewModel.context);
                    }
                    // Either path then goes through SplashStep 2 and SplashLaunchHandler.apply,
                    // which turns the result into the launch Bundle.
                    SingleFlatMap firstValue = new SingleFlatMap(tokenSingle, new SplashStep(viewModel, 2));
                    SplashLaunchHandler launchHandler = new SplashLaunchHandler(this$0, 1);
                    // Upstream work runs on an io thread and the result is delivered on the main
                    // thread, where SplashLaunchHandler.accept touches views.
                    Single rxObservable = new SingleFlatMap(firstValue, launchHandler)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    Intrinsics.checkNotNullExpressionValue(rxObservable, "baseRxSubscriberObserver");
                    // Keeping the Disposable in resourceHolder lets disposing or clearing that
                    // composite cancel the pending chain.
                    disposables.add(rxObservable.subscribe(new SplashLaunchHandler(this$0, 0)));
                    return;
                }
            default:
                {
                    SplashScreenActivity this_ = this.activity;
                    int mode = SplashScreenActivity.DEFAULT_MODE;
                    Intrinsics.checkNotNullParameter(this_, "this$0");
                    // Both animations start together and take 700 ms, bringing the logo to scale 1
                    // and the text to alpha 1 from whatever values the views held.
                    ViewPropertyAnimator animate = this_.findViewById(R.id.imageViewLogo).animate();
                    animate.setDuration(700L);
                    animate.scaleX(1.0F);
                    animate.scaleY(1.0F);
                    animate.start();
                    ViewPropertyAnimator animate2 = this_.findViewById(R.id.textViewSplash).animate();
                    animate2.setDuration(700L);
                    animate2.alpha(1.0F);
                    animate2.start();
                    return;
                }
        }
    }
}
