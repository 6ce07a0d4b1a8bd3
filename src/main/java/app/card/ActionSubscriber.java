/*
 * Observes a Boolean stream from a card action: each emitted value is only logged, and on failure
 * a missing-connection error is shown as a progress toast on the component's activity before the
 * failure is logged.
 */
package app.card;

import app.log.Timber;

import io.reactivex.disposables.Disposable;
import app.network.NoInternetException;
import io.reactivex.Observer;
import app.action2.ViewActions;

public class ActionSubscriber implements Observer<Boolean> {
    public final BaseComponent component;

    public ActionSubscriber(BaseComponent componentCard) {
        this.component = componentCard;
    }

    @Override
    public void onNext(Boolean value) {
        Timber.Forest.logVerbose("e", new Object[]{"onNext"});
    }

    @Override
    public void onError(Throwable th) {
        // Only NoInternetException gets a visible message; every other error is just logged.
        if (th instanceof NoInternetException) {
            ViewActions.findActivity(this.component.getContext()).showProgressToast(th.getLocalizedMessage(), null, null);
        }
        Timber.Forest.logVerbose("OnClickAction Failed", new Object[0]);
    }

    @Override
    public void onSubscribe(Disposable subscription) {
    }

    @Override
    public void onComplete() {
    }
}
