/*
 * Shares one lazily created PublishSubject bus and lets callers subscribe to it with a fixed error
 * handler.
 */
package app.model;

public class CardLoadController {
    public String tag = CardLoadController.class.getSimpleName();
    public final io.reactivex.subjects.PublishSubject<Object> bus = io.reactivex.subjects.PublishSubject.create();
    public static CardLoadController instance;

    public static synchronized CardLoadController getInstance() {
        if (instance == null) {
            instance = new CardLoadController();
        }
        return instance;
    }

    /**
     * Errors go to CallbackDispatcher kind 15, which checks this holder's tag. Completion and the
     * on-subscribe step do nothing, and the returned Disposable ends the subscription.
     */
    public io.reactivex.disposables.Disposable subscribe(io.reactivex.functions.Consumer<Object> listener) {
        return bus.subscribe(listener, new CallbackDispatcher(this), io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
    }
}
