package app.card;

import app.animation.ResultListener;
import app.log.AppLog;

/**
 * Shared failure callback. A Lottie load error is logged and otherwise ignored.
 */
public final class LottieFailureHandler implements ResultListener {
    public static final LottieFailureHandler INSTANCE = new LottieFailureHandler();

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        AppLog.forest.logVerbose("failToLottieLoadUrl: " + th.getLocalizedMessage());
    }
}
