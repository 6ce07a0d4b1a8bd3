/*
 * Pairs an EditText with the specific TextChangeWatcher added to it. Cancelling the reactive
 * source detaches exactly that watcher and leaves any other watchers on the field in place.
 */
package app.action;

import android.widget.EditText;

import io.reactivex.functions.Cancellable;

/**
 * Removes the text watcher when the disposable is cancelled.
 */
public final class WatcherRemover implements Cancellable {
    public final EditText editText;
    public final TextChangeWatcher watcher;

    public WatcherRemover(EditText editText, TextChangeWatcher textChangeWatcher) {
        this.editText = editText;
        this.watcher = textChangeWatcher;
    }

    @Override // io.reactivex.functions.Cancellable
    public final void cancel() {
        EditText editText = this.editText;
        TextChangeWatcher watcher = this.watcher;
        editText.removeTextChangedListener(watcher);
    }
}
