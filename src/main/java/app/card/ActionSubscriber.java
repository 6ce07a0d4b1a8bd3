package app.card;

import app.disposable.SubscriptionHandle;
import app.log.AppLog;
import app.network.NoInternetException;
import app.observable.ResultObserver;
import app.ui.MessageDialogs;

/**
 * Observer for click actions on a component. Only a NoInternetException is shown to the user as a
 * dialog; other errors and results are only logged.
 */
public class ActionSubscriber implements ResultObserver<Boolean> {
    public final BaseComponent component;

    public ActionSubscriber(BaseComponent componentCard) {
        this.component = componentCard;
    }

    @Override
    public void onNext(Boolean value) {
        AppLog.forest.logVerbose("e", new Object[]{"onNext"});
    }

    @Override
    public void onError(Throwable th) {
        if (th instanceof NoInternetException) {
            MessageDialogs.from(this.component.getContext()).show(th.getLocalizedMessage(), null, null);
        }
        AppLog.forest.logVerbose("OnClickAction Failed", new Object[0]);
    }

    @Override
    public void onSubscribe(SubscriptionHandle subscription) {
    }

    @Override
    public void onComplete() {
    }
}
