/*
 * Bundles another set of unrelated callbacks behind one class; the final kind field, fixed by the
 * constructor and the static constants, decides which branch each interface method runs. It covers
 * Rx consumers and functions, a database integrity check, a lock-timeout converter, JSON parsing
 * of report thread entries, single-format media extractor factories, an installer-name lookup, a
 * toast listener and a Tasks continuation. Thread parsing uses MultiKindHandler.KIND_NINETEEN to
 * parse each frame element. Several methods ignore kind and behave the same for every instance.
 */
package app.actions;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.JsonReader;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.galsavik.poslite.EventActivity;
import com.galsavik.poslite.activities.BaseActivity;
import com.galsavik.poslite.cardgen.material.FrameLayoutCard;
import com.galsavik.poslite.toast.CustomToast;

import io.reactivex.functions.Function;
import app.card.ScratchCardNode;
import app.datastore.LocalEventStore;
import app.encoding.PayloadEncoding;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.BiConsumer;
import app.listeners.EventFlags;
import app.listeners.ListenerCallback;
import app.listeners.ListenerGroup;
import app.log.Timber;
import app.media.ContainerExtractor;
import app.media.ContainerExtractorFactories;
import app.media.ContainerExtractorFactory;
import app.media.amr.AmrStreamExtractor;
import app.media.mp3.Mp3StreamExtractor;
import app.media.ts.AdtsStreamExtractor;
import app.media.wav.WavStreamExtractor;
import app.platform.VersionComponent;
import app.playback.PlaybackFailure;
import app.playback.TimeoutError;
import app.player.PlayerListener;
import app.report.ApiVersion;
import app.report.ReportThread;
import app.report.encoding.ReportEncoder;
import app.report.json.ReportJsonParser;
import app.sqlite.DatabaseHandle;
import app.sync.LockAcquireException;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

public final class MultiKindTaskHandler implements Function, LocalEventStore.RowMapper, ListenerGroup.Event, ListenerGroup.FinishedEvent, ListenerCallback, ContainerExtractorFactory, VersionComponent.ValueExtractor, ReportJsonParser.ObjectParser, SuccessContinuation, Consumer, CustomToast.Listener, BiConsumer {
    public static final MultiKindTaskHandler TASK_ZERO = new MultiKindTaskHandler(0);
    public static final MultiKindTaskHandler TASK_ONE = new MultiKindTaskHandler(1);
    public static final MultiKindTaskHandler TASK_TWO = new MultiKindTaskHandler(2);
    public static final MultiKindTaskHandler TASK_THREE = new MultiKindTaskHandler(3);
    public static final MultiKindTaskHandler TASK_FIVE = new MultiKindTaskHandler(5);
    public static final MultiKindTaskHandler TASK_SIX = new MultiKindTaskHandler(6);
    public static final MultiKindTaskHandler TASK_SEVEN = new MultiKindTaskHandler(7);
    public static final MultiKindTaskHandler TASK_NINE = new MultiKindTaskHandler(9);
    public static final MultiKindTaskHandler TASK_TEN = new MultiKindTaskHandler(10);
    public static final MultiKindTaskHandler TASK_ELEVEN = new MultiKindTaskHandler(11);
    public static final MultiKindTaskHandler TASK_TWELVE = new MultiKindTaskHandler(12);
    public static final MultiKindTaskHandler TASK_FOURTEEN = new MultiKindTaskHandler(14);
    public static final MultiKindTaskHandler TASK_FIFTEEN = new MultiKindTaskHandler(15);
    public static final MultiKindTaskHandler TASK_SIXTEEN = new MultiKindTaskHandler(16);
    public static final MultiKindTaskHandler TASK_SEVENTEEN = new MultiKindTaskHandler(17);
    public static final MultiKindTaskHandler TASK_EIGHTEEN = new MultiKindTaskHandler(18);
    public static final MultiKindTaskHandler TASK_NINETEEN = new MultiKindTaskHandler(19);
    public static final MultiKindTaskHandler TASK_TWENTY = new MultiKindTaskHandler(20);
    public static final MultiKindTaskHandler TASK_TWENTY_ONE = new MultiKindTaskHandler(21);
    public static final MultiKindTaskHandler TASK_TWENTY_TWO = new MultiKindTaskHandler(22);
    public static final MultiKindTaskHandler TASK_TWENTY_THREE = new MultiKindTaskHandler(23);
    public static final MultiKindTaskHandler TASK_TWENTY_FOUR = new MultiKindTaskHandler(24);
    public static final MultiKindTaskHandler TASK_TWENTY_FIVE = new MultiKindTaskHandler(25);
    public static final MultiKindTaskHandler TASK_TWENTY_SIX = new MultiKindTaskHandler(26);
    public static final MultiKindTaskHandler TASK_TWENTY_SEVEN = new MultiKindTaskHandler(27);





    public final int kind;
    public MultiKindTaskHandler(int kind){
        this.kind = kind;
    }

    /**
     * Kinds 18, 21, 22, 24 and 25 and the default branch treat the item as a Throwable. Kind 7
     * casts it to the type whose a() it calls, and kinds 23 and 26 log fixed text without reading
     * it.
     */
    @Override
    public void accept(Object item) {
        switch (kind){
            case 7:{
                ((com.google.android.exoplayer2.drm.e_2.a_2) (item)).a();
                break;
            }
            case 18:{
                Throwable throwable = (Throwable) item;
                EventActivity eventActivity = EventActivity.EMPTY;
                // The conditional lets a null throwable log a null message instead of throwing.
                Timber.Forest.logVerbose(kotlin.jvm.internal.Intrinsics.stringPlus("onBack Pressed: ", throwable == null ? null : throwable.getLocalizedMessage()));
                break;
            }
            case 21:{
                Timber.Forest.logDebugThrowable((Throwable) (item));
                break;
            }
            case 22:{
                Throwable throwable = (Throwable) item;
                if (throwable != null && !TextUtils.isEmpty("LanguageChangeRxBus"))
                    if (!TextUtils.isEmpty(throwable.getMessage()))
                        throwable.getMessage();

                break;
            }
            case 23:{
                int viewType = ScratchCardNode.VIEW_TYPE;
                Timber.Forest.logVerbose("performOnCreateAction: ");
                break;
            }
            case 24:{
                Throwable throwable = (Throwable) item;
                // Unlike kind 18 there is no null guard, so a null throwable raises
                // NullPointerException here.
                Timber.Forest.logVerbose(kotlin.jvm.internal.Intrinsics.stringPlus("setPositiveButton ", throwable.getLocalizedMessage()));
                break;
            }
            case 25: {
                Throwable throwable = (Throwable) item;
                // Throws for a null item before the message is read.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(throwable, "obj");
                throwable.getLocalizedMessage();
                break;
            }
            case 26:{
                  Timber.Forest.logVerbose("triggerCustomRating: false");
                break;
            }
            default:{
                Throwable throwable = (Throwable) item;
                int defaultId = FrameLayoutCard.Companion.getDEFAULT_ID();
                // Uses getMessage rather than the localized message, with no null guard on the
                // throwable.
                Timber.Forest.logVerbose(kotlin.jvm.internal.Intrinsics.stringPlus("createDescendants ", throwable.getMessage()));
                break;
            }
        }
    }
    /**
     * Receives a Boolean result and a Throwable. When no error arrived, the Boolean must be
     * non-null, or checkNotNullExpressionValue throws. The true path and the fallback both read
     * the same static work-state value and return nothing.
     */
    @Override
    public void accept(Object value, Object error) {
        Boolean bool = (Boolean)value;
        Throwable th = (Throwable) error;
        if (th == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bool, "flag");
            if (bool.booleanValue()) {
                androidx.work.c_2 workState = androidx.work.c_2.c;
                return;
            }
        }
        androidx.work.c_2 workState = androidx.work.c_2.c;
    }

    /**
     * Kind 0 returns the handle's integrity check. Kind 1 never returns: it throws a
     * LockAcquireException with the incoming Throwable as its cause. Every other kind advances the
     * cursor and reports whether a row was there.
     */
    @Override
    public Object apply(Object item) {
        switch (kind){
            case 0:{
                return ((DatabaseHandle)item).isIntegrityOk();
            }
            case 1:{
                Throwable th = (Throwable) item;
                PayloadEncoding encoding = LocalEventStore.DEFAULT_ENCODING;
                throw new LockAcquireException("Timed out while trying to acquire the lock.", th);
            }
            default:{
                Cursor cursor = (Cursor) item;
                // moveToNext moves the cursor, so a second call on the same cursor tests the next
                // row. Example: a single-row cursor gives true, then false.
                return Boolean.valueOf(cursor.moveToNext());
            }
        }
    }

    /**
     * Kind 15 delegates to ReportJsonParser.parseMember; every other kind builds a ReportThread
     * from name, importance and frames.
     */
    @Override
    public Object parse(JsonReader jsonReader) throws IOException {
        switch (kind){
            case 15:{
                return ReportJsonParser.parseMember(jsonReader);
            }
            default:{
                ReportEncoder jsonAdapter = ReportJsonParser.ENCODER;
                jsonReader.beginObject();
                String str = null;
                Integer num = null;
                ApiVersion frames = null;
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    Objects.requireNonNull(nextName);
                    // Unknown keys have their values skipped, and a repeated key keeps the last
                    // value read.
                    switch (nextName) {
                        case "frames": {
                            // Each frame element is parsed by MultiKindHandler.KIND_NINETEEN,
                            // whose parse runs its default branch, ReportJsonParser.parseElement.
                            frames = ReportJsonParser.parseArray(jsonReader, MultiKindHandler.KIND_NINETEEN);
                            break;
                        }
                        case "name": {
                            String nextString = jsonReader.nextString();
                            Objects.requireNonNull(nextString, "Null name");
                            str = nextString;
                            break;
                        }
                        case "importance": {
                            // Boxed so that null can mark importance as absent; nextInt throws if
                            // the value is not numeric.
                            num = Integer.valueOf(jsonReader.nextInt());
                            break;
                        }
                        default: {
                            jsonReader.skipValue();
                            break;
                        }
                    }
                }
                jsonReader.endObject();
                // All absent properties are listed before throwing. Example: an object with only
                // name yields "Missing required properties: importance frames".
                String missing = str == null ? " name" : "";
                if (num == null) {
                    missing = kotlin.jvm.internal.Intrinsics.stringPlus(missing, " importance");
                }
                if (frames == null) {
                    missing = kotlin.jvm.internal.Intrinsics.stringPlus(missing, " frames");
                }
                if (missing.isEmpty()) {
                    // The fourth ReportThread argument is passed as null.
                    return new ReportThread(str, num, frames, null);
                } else {
                    throw new IllegalStateException(kotlin.jvm.internal.Intrinsics.stringPlus("Missing required properties:", missing));
                }

            }
        }

    }

    /**
     * Ignores kind and hands the item, through onPlayerError, a failure built by
     * PlaybackFailure.create from a TimeoutError.
     */
    @Override
    public void invoke(Object item) {
        ((com.google.android.exoplayer2.r_2.c_2)(item)).onPlayerError(PlaybackFailure.create(new TimeoutError(1), 1003));
    }

    @Override
    public ContainerExtractor[] createExtractors() {
        switch (kind){
            case 8:{
                return new ContainerExtractor[]{new AmrStreamExtractor()};
            }
            case 9:{
                return new ContainerExtractor[]{new Mp3StreamExtractor(0)};
            }
            case 10:{
                return new ContainerExtractor[]{new AdtsStreamExtractor(0)};
            }default: {
               return new ContainerExtractor[]{new WavStreamExtractor()};
            }

        }
    }

    /**
     * Dismisses the toast with argument 3 and returns true on every call.
     */
    @Override
    public boolean onNotify(CustomToast toast) {
        int defaultFlags = BaseActivity.DEFAULT_FLAGS;
        toast.dismiss(3);
        return true;
    }

    /**
     * Looks up the package that installed this app and returns an empty string when the lookup
     * gives null. Spaces and slashes become underscores: "a b/c" returns "a_b_c".
     */
    @Override
    public String extract(Object item) {
        Context context = (Context) item;
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installerPackageName != null) {
            return installerPackageName.replace(' ', '_').replace('/', '_');
        }
        return "";
    }

    /**
     * Passes this factory, the Uri and its map to ContainerExtractorFactories.forUri.
     */
    @Override
    public ContainerExtractor[] createExtractors(Uri uri, Map map) {
        return ContainerExtractorFactories.forUri(this, uri, map);
    }

    /**
     * Casts the item to PlayerListener, so a different type throws ClassCastException; nothing
     * else happens.
     */
    @Override
    public void onFinished(Object item, EventFlags flags) {
        PlayerListener listener = (PlayerListener) item;
    }

    /**
     * Uses the settings value only for its cast and returns an already completed task with a null
     * result.
     */
    @Override
    public Task then(Object settings) {
        com.google.firebase.remoteconfig.internal.c_2.a_2 remoteConfigSettings = (com.google.firebase.remoteconfig.internal.c_2.a_2) settings;
        return Tasks.forResult(null);
    }
}
