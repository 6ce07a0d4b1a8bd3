/*
 * Handles pager bus events for a pager card. Type 0 handles a close event by running a task for
 * the card and the event on the activity's UI thread. Any other type handles a next event, moving
 * one page forward or, on the last page, running the finish and animation actions from the card's
 * config and marking the first run done in encrypted preferences. Objects of other classes are
 * ignored.
 */
package app.card;

import app.log.Timber;

import android.app.Activity;
import android.content.Context;

import androidx.viewpager2.widget.ViewPager2;

import app.action.Action;
import app.bus.CloseViewPagerBus;
import app.bus.PagerNextEvent;
import app.dispatch.TaskRunnable;
import io.reactivex.functions.Consumer;
import com.galsavik.poslite.activities.BaseActivity;
import push.util.MiscUtilsKt;

import com.galsavik.poslite.security.EncryptedPreference;

import java.util.Objects;

import org.json.JSONException;

public final class ViewPagerConsumer implements Consumer<Object> {
    public final int type;
    public final PagerCard owner;

    public ViewPagerConsumer(PagerCard pagerCard, int i) {
        this.type = i;
        this.owner = pagerCard;
    }

    @Override
    public final void accept(Object obj) {
        Action create;
        Activity activity = null;
        switch (this.type) {
            case 0:
                PagerCard card = this.owner;
                if (obj instanceof CloseViewPagerBus) {
                    Context context = card.getContext();
                    // Only a BaseActivity context can post the task; any other context drops the
                    // close event silently.
                    if (context instanceof BaseActivity) {
                        activity = (BaseActivity) context;
                    }
                    if (activity != null) {
                        activity.runOnUiThread(new TaskRunnable(card, obj));
                        return;
                    }
                    return;
                }
                return;
            default:
                PagerCard pagerCard = this.owner;
                if (obj instanceof PagerNextEvent) {
                    ViewPager2 view = (ViewPager2) pagerCard.view;
                    // A card whose view is not created yet ignores the event.
                    if (MiscUtilsKt.isNull(view)) {
                        return;
                    }
                    Objects.requireNonNull(view);
                    // With 3 pages and page 1 shown, 1 + 1 < 3 moves to page 2 with smooth
                    // scrolling; on page 2, 3 < 3 fails and the finish path runs instead.
                    if (view.getCurrentItem() + 1 < pagerCard.getFragmentPagerAdapter().getItemCount()) {
                        view.setCurrentItem(view.getCurrentItem() + 1, true);
                        return;
                    }
                    EncryptedPreference encryptedPreference = null;
                    try {
                        if (pagerCard.config.has("onViewPagerFinish")) {
                            // Action.Factory.create may return null, in which case only this step
                            // is skipped and the later steps still run.
                            create = Action.Factory.create(pagerCard.parent, pagerCard.config.optJSONObject("onViewPagerFinish"));
                            if (create != null) {
                                create.execute();
                            }
                            Context context = pagerCard.getContext();
                            // A failure to open the encrypted store is only logged; the FirstRun
                            // write is skipped and the animations still run.
                            if (MiscUtilsKt.isNotNull(context)) {
                                try {
                                    EncryptedPreference.Companion companion = EncryptedPreference.Companion;
                                    Objects.requireNonNull(context);
                                    encryptedPreference = companion.getInstance(context, "encrypted_preferences");
                                } catch (Exception e) {
                                    Timber.Forest.logDebugThrowable(e);
                                }
                            }
                            if (encryptedPreference != null) {
                                encryptedPreference.putString("FirstRun", "0");
                            }
                        }
                        // Animations 1, 2 and 3 run in that order, each only if its key exists,
                        // and only when setAnimations is present and true.
                        if (pagerCard.config.has("setAnimations") && pagerCard.config.optBoolean("setAnimations")) {
                            if (pagerCard.config.has("setAnimations1")) {
                                Action create2 = Action.Factory.create(pagerCard.parent, pagerCard.config.optJSONObject("setAnimations1"));
                                if (create2 != null) {
                                    create2.execute();
                                }
                            }
                            if (pagerCard.config.has("setAnimations2")) {
                                Action create3 = Action.Factory.create(pagerCard.parent, pagerCard.config.optJSONObject("setAnimations2"));
                                if (create3 != null) {
                                    create3.execute();
                                }
                            }
                            if (pagerCard.config.has("setAnimations3")) {
                                Action create4 = Action.Factory.create(pagerCard.parent, pagerCard.config.optJSONObject("setAnimations3"));
                                if (create4 != null) {
                                    create4.execute();
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (JSONException e2) {
                        Timber.Forest.logDebugThrowable(e2);
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
