/*
 * Shared failure listener for Lottie animation loading that only logs the error message at verbose
 * level and does nothing else.
 */
package app.card;

import app.log.Timber;

import com.airbnb.lottie.LottieListener;

public final class LottieFailureHandler implements LottieListener<Throwable> {
    public static final LottieFailureHandler INSTANCE = new LottieFailureHandler();

    @Override
    public final void onResult(Throwable th) {
        Timber.Forest.logVerbose("failToLottieLoadUrl: " + th.getLocalizedMessage());
    }
}
