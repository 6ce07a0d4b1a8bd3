/*
 * Reacts to the outcome of an in-app review task run for an InAppReviewAction. When the task
 * completes successfully, it reads the host's "actions" array and builds and runs each entry as a
 * child action of the host's card. When the task completes unsuccessfully, it only logs. The
 * failure callback logs and posts a UiThreadStep for the host onto the UI thread. The host's TAG,
 * config and card are read when a callback fires, not when the listener is built.
 */
package app.action;

import android.util.Log;

import app.card.BaseComponent;
import app.card.UiThreadStep;
import app.log.Timber;

import com.clevertap.android.sdk.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

/**
 * In-app review task listener.
 * On completion, runs chained configuration actions if the review was successful.
 */
public final class InAppReviewListener implements OnCompleteListener, OnFailureListener {
    /**
     * Shared with the UiThreadStep created on failure; both callbacks read their log tag, config
     * and card from it.
     */
    public final InAppReviewAction host;

    public InAppReviewListener(InAppReviewAction inAppReviewAction, int i) {
        this.host = inAppReviewAction;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            Log.d(this.host.TAG, "In app review task success");
            JSONObject jSONObject = this.host.config;
            BaseComponent cardBase = this.host.card;
            // A config without an "actions" key, or whose "actions" value is not an array, ends
            // here and runs nothing.
            if (jSONObject.has("actions")) {
                JSONArray jSONArray = jSONObject.optJSONArray("actions");
                if (jSONArray != null) {
                    int length = jSONArray.length();
                    for (int index = 0; index < length; index++) {
                        try {
                        // Every action is created with the host's card as its parent. A null
                        // result from the factory is skipped instead of being executed.
                        Action baseAction = Action.Factory.createWithParent(cardBase, jSONArray.optJSONObject(index), null);
                        if (baseAction != null) {
                            baseAction.executeAll();
                        }
                        } catch (org.json.JSONException e) {
                            // A JSONException from one entry is logged and the loop moves on. With
                            // three entries where the second throws, the first and third still
                            // run.
                            Log.e(this.host.TAG, "In app review action", e);
                        }
                    }
                    return;
                }
                return;
            }
            return;
        }
        Log.d(this.host.TAG, "In app review task failed");
    }

    @Override
    public void onFailure(Exception e) {
        InAppReviewAction host = this.host;
        Timber.Forest.logVerbose("In app review addOnFailureListener");
        // The follow-up work for a failed review runs on the UI thread, inside the UiThreadStep
        // that gets this host.
        Utils.runOnUiThread(new UiThreadStep(host));
    }
}
