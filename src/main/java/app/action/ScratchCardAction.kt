/*
 * Finds a ScratchCardLayout by config "id" in the card's root view and attaches a listener. When
 * scratching completes, the listener builds the action in config "onScratchCompleteAction" and
 * runs it. run2 only installs the listener and returns true at once, and the follow-up action runs
 * later from the callback. A failed lookup or cast is logged and reported as false. Errors from
 * the follow-up action are shown as a toast on the EventActivity reached through the context.
 */
package app.action

import android.view.View
import app.action2.ViewActions
import app.card.BaseComponent
import app.card.ContainerElement
import dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout
import dev.skymansandy.scratchcardlayout.listener.ScratchListener
import org.json.JSONObject

class ScratchCardAction(
    card: BaseComponent<*>,
    config2: JSONObject,
    extra: JSONObject?
) : Action(card, config2, extra) {
    /**
     * Without "id" nothing is installed, but true is still returned.
     */
    public override fun run2(): io.reactivex.Observable<Boolean> {
        try {
            if (this.config.has("id")) {
                // findViewById returns null for an unknown id, and a view of another type also
                // fails the cast. Both cases throw into the catch below.
                val scratchCard = card.view.rootView.findViewById<View>(
                        this.config.optInt("id")
                ) as ScratchCardLayout
                scratchCard.setScratchListener(object : ScratchListener {
                    public override fun onScratchStarted() {
                        app.log.Timber.Forest.logVerbose("onScratchStarted")
                    }

                    // The progress value i is not used, only the event is logged.
                    public override fun onScratchProgress(scratchCardLayout: ScratchCardLayout?, i: Int) {
                        app.log.Timber.Forest.logVerbose("onScratchProgress")
                    }

                    public override fun onScratchComplete() {
                        app.log.Timber.Forest.logVerbose("onScratchComplete")
                        // The config is read when the completion callback runs, not when run2
                        // installed the listener.
                        if (this@ScratchCardAction.config.has("onScratchCompleteAction")) {
                            // The card must be a ContainerElement. Otherwise this cast throws
                            // inside the callback, where run2's try no longer applies.
                            val create: Action? = app.action.Action.Factory.create(
                                (this@ScratchCardAction.card as ContainerElement<*>).findById(1),
                                this@ScratchCardAction.config.optJSONObject(
                                    "onScratchCompleteAction"
                                )
                            )
                            // A null result from the factory means nothing runs on completion.
                            if (create != null) {
                                val executeActions: io.reactivex.Observable<Boolean>? =
                                    create.executeActions(this@ScratchCardAction.extras)
                                if (executeActions != null) {
                                    // Subscribing starts the follow-up action. Only errors are
                                    // handled, and each one is shown as a progress toast with the
                                    // exception's localized message.
                                    executeActions.subscribe(object : io.reactivex.Observer<Boolean> {
                                        public override fun onError(e: Throwable) {
                                            ViewActions.findActivity(
                                                this@ScratchCardAction.context
                                            ).showProgressToast(
                                                e.localizedMessage,
                                                null,
                                                null
                                            )
                                        }

                                        public override fun onNext(bool: Boolean) {
                                        }

                                        public override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                                        }

                                        public override fun onComplete() {
                                        }
                                    })
                                }
                            }
                        }
                    }
                })
            }
            return io.reactivex.Observable.just(true)
        } catch (e: Exception) {
            app.log.Timber.Forest.logDebugThrowable(e)
            return io.reactivex.Observable.just(false)
        }
    }
}
