package callbacks;

import android.content.Context;

import com.galsavik.poslite.utils.AppUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

import java.nio.charset.StandardCharsets;

import model.Payload;

import org.json.JSONObject;

/** Hands the stored view row (its json kept as UTF-8 bytes) to the emitter as a JSONObject. */
public final class BulkStorageConsumer implements Consumer<Payload> {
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
    public void accept(Payload payload) throws Exception {
        emitter.onSuccess(new JSONObject(new String(payload.getBytes(), StandardCharsets.UTF_8)));
    }
}
