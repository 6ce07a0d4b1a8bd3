/*
 * Replays an activity result, captured at construction, against the screen structure of an
 * EventFragment. When the structure has an onActivityResult section, accept builds a
 * RequestCodeAction from the intent, the request and result codes, the fragment's card payload and
 * that section. It executes the action and subscribes a NoOpSubscriber to any Observable it
 * returns.
 */
package banner;

import android.content.Intent;

import org.json.JSONObject;

import app.card.BaseComponent;
import kotlin.jvm.internal.Intrinsics;
import com.galsavik.poslite.EventFragment;
import io.reactivex.functions.Consumer;
import app.action.NoOpSubscriber;
import app.list.ViewItem;
import io.reactivex.Observable;
import app.card.action.RequestCodeAction;

public final class ResultSubscriber implements Consumer<Object> {
    public final Intent intent;
    public final int requestCode;
    public final int resultCode;

    public final EventFragment owner;

    public ResultSubscriber(Intent intent, int requestCode, int resultCode, EventFragment owner) {
        this.intent = intent;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.owner = owner;
    }

    @Override
    public void accept(final Object resultParameter) {
        Intent data = this.intent;
        int requestCode = this.requestCode;
        int resultCode = this.resultCode;
        EventFragment eventFragment = this.owner;
        JSONObject structureJsonObject = (JSONObject) resultParameter;
        EventFragment walkThroughFragment = EventFragment.NO_FRAGMENT;
        // A null value throws NullPointerException here.
        Intrinsics.checkNotNull(structureJsonObject);
        if (structureJsonObject.has("onActivityResult")) {
            ViewItem cardItem = eventFragment.getViewModel();
            // When the section exists, the fragment must already have a view model, or a
            // NullPointerException is thrown.
            Intrinsics.checkNotNull(cardItem);
            BaseComponent componentItem = cardItem.payload;
            JSONObject actionResultObject = structureJsonObject.optJSONObject("onActivityResult");
            // A section that is missing or not an object becomes an empty JSONObject.
            if (actionResultObject == null)
                actionResultObject = new JSONObject();
            Observable observable = (
                    new RequestCodeAction(data, requestCode, resultCode, componentItem,
                            actionResultObject)).execute(
            );
            if (observable != null) {
                observable.subscribe(new NoOpSubscriber());
            }
        }
    }

}
