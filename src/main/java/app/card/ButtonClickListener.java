/*
 * Click listener shared by two buttons of a text input view: type 0 runs the view's onClickAction
 * and subscribes an ApplyClickObserver, and any other type runs its crossClickAction and
 * subscribes a CrossClickObserver. Both actions receive the view's sharedConfig.
 */
package app.card;

import android.view.View;

import app.action.Action;
import io.reactivex.Observable;

public final class ButtonClickListener implements View.OnClickListener {
    public final int type;
    public final TextInputView owner;

    public ButtonClickListener(TextInputView textInputView, int i) {
        this.type = i;
        this.owner = textInputView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                TextInputView inputView = this.owner;
                Action action = inputView.onClickAction;
                // A missing action, or execute returning null, makes the click a no-op.
                if (action != null) {
                    Observable<Boolean> observable = action.execute(inputView.sharedConfig);
                    if (observable != null) {
                        observable.subscribe(new ApplyClickObserver(inputView));
                        return;
                    }
                    return;
                }
                return;
            // Any type other than 0 takes this path, not only 1.
            default:
                TextInputView inputView2 = this.owner;
                Action action2 = inputView2.crossClickAction;
                if (action2 != null) {
                    Observable<Boolean> observable2 = action2.execute(inputView2.sharedConfig);
                    if (observable2 != null) {
                        observable2.subscribe(new CrossClickObserver(inputView2));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
