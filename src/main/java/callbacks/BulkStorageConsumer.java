/*
 * Completes a Single with the JSON parsed from a stored view row. A storage error or a parse
 * failure goes to the emitter's onError, and a parsed object goes to onSuccess.
 */
package callbacks;

import android.content.Context;

import com.galsavik.poslite.utils.AppUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.BiConsumer;

import java.nio.charset.StandardCharsets;

import model.Payload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the stored view row (its json kept as UTF-8 bytes) to the emitter as a JSONObject; a view
 * not stored (or unreadable) goes to the emitter as its error.
 */
public final class BulkStorageConsumer implements BiConsumer<Payload, Throwable> {
    public final AppUtils utils;
    public final int uid;
    public final Context ctx;
    public final SingleEmitter<JSONObject> emitter;

    public BulkStorageConsumer(AppUtils utils, int uid, Context ctx, SingleEmitter<JSONObject> emitter) {
        this.utils = utils;
        this.uid = uid;
        this.ctx = ctx;
        this.emitter = emitter;
    }

    @Override
    public void accept(Payload payload, Throwable error) throws Exception {
        if (error != null) emitter.onError(error);
        else {
            JSONObject json;
            try {
                // The stored bytes are decoded as UTF-8 before parsing; invalid JSON raises
                // JSONException, which becomes the emitter's error instead of escaping accept.
                json = new JSONObject(new String(payload.getBytes(), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                emitter.onError(e);
                // Returning here keeps onSuccess from following onError, since a Single takes only
                // one terminal event.
                return;
            }
            emitter.onSuccess(json);
        }
    }
}
