/*
 * Click listener that runs a component's onClickAction with its sharedConfig and subscribes an
 * inline observer that logs each emission and, on a missing-connection error, shows the message as
 * a progress toast on the component's activity.
 */
package app.card;

import app.log.Timber;

import android.view.View;

import app.action.Action;
import io.reactivex.disposables.Disposable;
import app.network.NoInternetException;
import io.reactivex.Observer;
import app.action2.ViewActions;

public class ExecuteActionClickListener implements View.OnClickListener {
    public final BaseComponent component;

    public ExecuteActionClickListener(BaseComponent componentCard) {
        this.component = componentCard;
    }

    @Override
    public void onClick(View view) {
        Timber.Forest.logVerbose("execution started", new Object[0]);
        BaseComponent component = this.component;
        Action action = component.onClickAction;
        // With no click action set, the click only logs its start.
        if (action == null) {
            return;
        }
        action.execute(component.sharedConfig).subscribe(new Observer<Boolean>() {
            @Override
            public void onError(Throwable th) {
                // Other errors are only logged, with no message to the user.
                if (th instanceof NoInternetException) {
                    ViewActions.findActivity(ExecuteActionClickListener.this.component.getContext()).showProgressToast(th.getLocalizedMessage(), null, null);
                }
                Timber.Forest.logVerbose("OnClickAction Failed", new Object[0]);
            }

            @Override
            public void onNext(Boolean value) {
                Timber.Forest.logVerbose("e", new Object[]{"onNext"});
            }

            @Override
            public void onSubscribe(Disposable subscription) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
