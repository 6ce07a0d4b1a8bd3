package app.card;

import app.log.Timber;

import app.animation.ResultListener;

/**
 * Shared failure callback. A Lottie load error is logged and otherwise ignored.
 */
public final class LottieFailureHandler implements ResultListener {
    public static final LottieFailureHandler INSTANCE = new LottieFailureHandler();

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        Timber.Forest.logVerbose("failToLottieLoadUrl: " + th.getLocalizedMessage());
    }
}
