package app.card;

import android.view.View;

import app.action.Action;
import app.disposable.SubscriptionHandle;
import app.log.AppLog;
import app.network.NoInternetException;
import app.observable.ResultObserver;
import app.ui.MessageDialogs;

/**
 * Runs the component's onClickAction against sharedConfig when clicked. Nothing happens when no
 * action is configured.
 */
public class ExecuteActionClickListener implements View.OnClickListener {
    public final BaseComponent component;

    public ExecuteActionClickListener(BaseComponent componentCard) {
        this.component = componentCard;
    }

    @Override
    public void onClick(View view) {
        AppLog.forest.logVerbose("execution started", new Object[0]);
        BaseComponent component = this.component;
        Action action = component.onClickAction;
        if (action == null) {
            return;
        }
        action.validateAndRun(component.sharedConfig).subscribe(new ResultObserver<Boolean>() {
            @Override
            public void onError(Throwable th) {
                // Only a NoInternetException reaches the user as a dialog with its message. Every
                // other failure is only logged.
                if (th instanceof NoInternetException) {
                    MessageDialogs.from(ExecuteActionClickListener.this.component.getContext()).show(th.getLocalizedMessage(), null, null);
                }
                AppLog.forest.logVerbose("OnClickAction Failed", new Object[0]);
            }

            @Override
            public void onNext(Boolean value) {
                // The Boolean result is logged and not acted on.
                AppLog.forest.logVerbose("e", new Object[]{"onNext"});
            }

            @Override
            public void onSubscribe(SubscriptionHandle subscription) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
