/*
 * Gathers many unrelated single-method callbacks into one class: Rx consumers and functions, JSON
 * object parsers, media extractor factories, a codec ranker, a device-type extractor and a push
 * response listener. Each interface method switches on the final kind field set at construction,
 * and the static constants give fixed shared instances. Instances hold no state except the kind.
 * MultiKindTaskHandler uses KIND_NINETEEN as the element parser for thread frames, and the
 * Uri-based extractor method passes this instance on to ContainerExtractorFactories.forUri.
 */
package app.actions;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.JsonReader;


import io.reactivex.functions.Function;
import app.callbacks.CallbackRegistry;
import app.crash.ComponentHandlers;
import app.datastore.LocalEventStore;
import app.encoding.PayloadEncoding;
import app.encoding.PayloadTransformer;
import io.reactivex.functions.Consumer;
import app.functions.ValueConsumer;
import app.inject.DeferredValue;
import app.inject.ValueProvider;
import app.listeners.ListenerCallback;
import app.listeners.ListenerGroup;
import app.log.Timber;
import app.media.ContainerExtractor;
import app.media.ContainerExtractorFactories;
import app.media.ContainerExtractorFactory;
import app.media.codec.CodecDetails;
import app.media.codec.CodecSelector;
import app.media.mkv.MatroskaStreamExtractor;
import app.media.mp4.Mp4StreamExtractor;
import app.media.ts.Ac3StreamExtractor;
import app.platform.VersionComponent;
import app.proto.ProtoMessage;
import app.proto.output.CodedOutput;
import app.push.ResponseListener;
import app.report.FileEntry;
import app.report.encoding.ReportEncoder;
import app.report.json.ReportJsonParser;
import app.sqlite.DatabaseHandle;
import app.sqlite.SqlStatement;

import com.galsavik.poslite.EventActivity;
import com.galsavik.poslite.JioPosApplication;
import com.galsavik.poslite.activities.BaseActivity;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;
import java.util.regex.Pattern;

// One shared instance per kind; the kind selects which callback body runs.
public final class MultiKindHandler implements Function, LocalEventStore.RowMapper, ListenerGroup.Event, ListenerCallback, ContainerExtractorFactory, CodecSelector.CodecRanker, VersionComponent.ValueExtractor, DeferredValue.Handler, ReportJsonParser.ObjectParser, PayloadTransformer, Consumer, ResponseListener, CallbackRegistry.Callback, ValueConsumer {

    public static final MultiKindHandler KIND_ZERO = new MultiKindHandler(0);
    public static final MultiKindHandler KIND_ONE = new MultiKindHandler(1);
    public static final MultiKindHandler KIND_THREE = new MultiKindHandler(3);
    public static final MultiKindHandler KIND_FOUR = new MultiKindHandler(4);
    public static final MultiKindHandler KIND_FIVE = new MultiKindHandler(5);
    public static final MultiKindHandler KIND_NINE = new MultiKindHandler(9);
    public static final MultiKindHandler KIND_TWELVE = new MultiKindHandler(12);
    public static final MultiKindHandler KIND_THIRTEEN = new MultiKindHandler(13);
    public static final MultiKindHandler KIND_FOURTEEN = new MultiKindHandler(14);
    public static final MultiKindHandler KIND_SIXTEEN = new MultiKindHandler(16);
    public static final MultiKindHandler KIND_SEVENTEEN = new MultiKindHandler(17);
    public static final MultiKindHandler KIND_EIGHTEEN = new MultiKindHandler(18);
    public static final MultiKindHandler KIND_NINETEEN = new MultiKindHandler(19);
    public static final MultiKindHandler KIND_TWENTY = new MultiKindHandler(20);
    public static final MultiKindHandler KIND_TWENTY_ONE = new MultiKindHandler(21);
    public static final MultiKindHandler KIND_TWENTY_TWO = new MultiKindHandler(22);
    public static final MultiKindHandler KIND_TWENTY_THREE = new MultiKindHandler(23);
    public static final MultiKindHandler KIND_TWENTY_FOUR = new MultiKindHandler(24);
    public static final MultiKindHandler KIND_TWENTY_FIVE = new MultiKindHandler(25);
    public static final MultiKindHandler KIND_TWENTY_SIX = new MultiKindHandler(26);
    public static final MultiKindHandler KIND_TWENTY_SEVEN = new MultiKindHandler(27);
    public static final MultiKindHandler KIND_TWENTY_EIGHT = new MultiKindHandler(28);

    /**
     * Set once in the constructor. A method whose switch has no case for this value runs its
     * default branch, so an instance built for one interface still answers the others.
     */
    public final int kind;

    public MultiKindHandler(int kind){
        this.kind = kind;
    }
    /**
     * Kind 21 and the default branch cast the item to Boolean, and kinds 23, 25 and 26 cast it to
     * Throwable. Kind 9 casts it to the type whose b() it calls. An item of another type throws
     * ClassCastException.
     */
    @Override
    public void accept(Object item) {
        switch (kind){
            case 9:{
                ((com.google.android.exoplayer2.drm.e_2.a_2) (item)).b();
                break;
            }
            case 21:{
                Boolean aBoolean = (Boolean) item;
                EventActivity eventActivity = EventActivity.EMPTY;
                Timber.Forest.logVerbose("onBackPress action performed " + aBoolean);
                break;
            }
            case 23:{
                Throwable throwable = (Throwable) item;
                int defaultFlags = BaseActivity.DEFAULT_FLAGS;
                Object[] args = new Object[0];
                // Only the fixed message is written, with an empty argument array; the throwable
                // is not passed to the logger.
                Timber.Forest.logDebug("Walkthrough failed", args);
                break;
            }
            case 25: {
                Throwable throwable = (Throwable) item;
                if (throwable != null && !TextUtils.isEmpty("EarningCalculatorRxBus"))
                    if (!TextUtils.isEmpty(throwable.getMessage()))
                        throwable.getMessage();

                break;
            }
            case 26:{
                Throwable throwable = (Throwable) item;
                // getLocalizedMessage is called with no null check, so a null throwable raises
                // NullPointerException here.
                Timber.Forest.logVerbose(kotlin.jvm.internal.Intrinsics.stringPlus("setNegativeButton ", throwable.getLocalizedMessage()));
                break;
            }
            default:{
                Boolean flag = (Boolean) item;
                // The message is fixed text and does not read flag, so true and false log the same
                // line.
                Timber.Forest.logVerbose("triggerCustomRating: true");
                break;
            }
        }
    }

    /**
     * Kinds 0, 1, 3, 4 and 20 return from their own case; every other kind falls through to the
     * final line, which treats the item as a String.
     */
    @Override
    public Object apply(Object item) {
        switch (kind){
            case 0:{
                return ((DatabaseHandle)item).attachedDatabases();
            }
            case 1:{
                return Integer.valueOf(((SqlStatement)item).executeUpdateDelete());
            }
            case 3:{
                Cursor cursor = (Cursor) item;
                PayloadEncoding encoding = LocalEventStore.DEFAULT_ENCODING;
                // Reads column 0 of the first row as a long, and an empty cursor yields 0L.
                // Example: a result whose only row holds 42 returns 42, and no rows returns 0.
                if (cursor.moveToNext()) {
                    return cursor.getLong(0);
                }
                return 0L;
            }
            case 4:{
                Cursor cursor = (Cursor) item;
                PayloadEncoding encoding = LocalEventStore.DEFAULT_ENCODING;
                // Only the row count is checked; the cursor position is left where it was.
                return cursor.getCount() > 0;
            }
            case 20:{
                ProtoMessage message = (ProtoMessage) item;
                Objects.requireNonNull(message);
                try {
                    int serializedSize = message.getSerializedSize();
                    // The buffer is sized exactly from getSerializedSize, so after writeTo a
                    // correct message leaves spaceLeft() at 0. Any remainder means fewer bytes
                    // were written than announced, and the IllegalStateException below is thrown.
                    byte[] bArr = new byte[serializedSize];
                    Logger logger = CodedOutput.logger;
                    CodedOutput.ArrayOutput output = new CodedOutput.ArrayOutput(bArr, 0, serializedSize);
                    message.writeTo(output);
                    if (output.spaceLeft() == 0) {
                        return bArr;
                    }
                    throw new IllegalStateException("Did not write as much data as expected.");
                } catch (IOException e) {
                    // The IOException is wrapped in an unchecked exception so the Function can
                    // throw it; the message itself builds the error text for the byte array
                    // target.
                    throw new RuntimeException(message.serializingErrorMessage("byte array"), e);

                }
            }
        }
        // Casts the item to String and reports whether it is non-null: "abc" gives true and null
        // gives false. A non-String item throws ClassCastException.
        return ((String) item) != null;
    }

    /**
     * Kind 18 reads a file object. Every other kind hands the reader to
     * ReportJsonParser.parseElement, which is also the path taken for each frame element when
     * MultiKindTaskHandler parses with KIND_NINETEEN.
     */
    @Override
    public Object parse(JsonReader jsonReader) throws IOException {
        switch (kind) {
            case 18:
                ReportEncoder jsonAdapter = ReportJsonParser.ENCODER;
                jsonReader.beginObject();
                String str = null;
                byte[] bArr = null;
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    Objects.requireNonNull(nextName);
                    // Only filename and contents are kept, and any other key has its value
                    // skipped. A repeated key overwrites the earlier value.
                    if (!nextName.equals("filename")) {
                        if (!nextName.equals("contents")) {
                            jsonReader.skipValue();
                        } else {
                            // Flag 2 is Base64.NO_WRAP; the decoded bytes become the file
                            // contents.
                            bArr = Base64.decode(jsonReader.nextString(), 2);
                            Objects.requireNonNull(bArr, "Null contents");
                        }
                    } else {
                        String nextString = jsonReader.nextString();
                        Objects.requireNonNull(nextString, "Null filename");
                        str = nextString;
                    }
                }
                jsonReader.endObject();
                // Every missing property is collected before failing. With contents but no
                // filename the message is "Missing required properties: filename"; with neither it
                // lists filename, then contents.
                String str2 = str == null ? " filename" : "";
                if (bArr == null) {
                    str2 = kotlin.jvm.internal.Intrinsics.stringPlus(str2, " contents");
                }
                if (!str2.isEmpty()) {
                    throw new IllegalStateException(kotlin.jvm.internal.Intrinsics.stringPlus("Missing required properties:", str2));
                }
                // The third FileEntry argument is passed as null.
                return new FileEntry(str, bArr, null);
            default:
                return ReportJsonParser.parseElement(jsonReader);
        }
    }

    @Override
    public void invoke(Object item) {
        ((com.google.android.exoplayer2.r_2.c_2)(item)).onSeekProcessed();
    }

    @Override
    public ContainerExtractor[] createExtractors() {
        // Kind 10 uses ContainerExtractorFactories.createDefault. Kinds 11 and 12 return a new
        // single Matroska or MP4 extractor, and any other kind gets a new single AC3 extractor.
        switch (kind) {
            case 10:
                return createDefaultExtractors();
            case 11:
                return new ContainerExtractor[]{new MatroskaStreamExtractor(0)};
            case 12:
                return new ContainerExtractor[]{new Mp4StreamExtractor(0)};
            default:
                return new ContainerExtractor[]{new Ac3StreamExtractor()};
        }
    }

    @Override
    public void handle(ValueProvider provider) {
        DeferredValue.Handler<Object> handler = ComponentHandlers.DEFAULT;
    }

    /**
     * Classifies the device from PackageManager features in a fixed order: television, watch,
     * automotive from API 23, then embedded from API 26. It returns an empty string when none
     * match. Because the SDK test comes first in each &&, hasSystemFeature is not queried for
     * automotive below API 23. Example: a device reporting both watch and television returns "tv".
     */
    @Override
    public String extract(Object item) {
        String str;
        Context context = (Context) item;
        int sdkInt = Build.VERSION.SDK_INT;
        str = "";
        String str2;
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
            str2 = "tv";
        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            str2 = "watch";
        } else if (sdkInt >= 23 && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
            str2 = "auto";
        } else if (sdkInt >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
            str2 = "embedded";
        } else {
            str2 = str;
        }
        return str2;
    }

    /**
     * Scores 1 for codec names that start with OMX.google and 0 for any other prefix. Example:
     * OMX.google.aac.decoder scores 1.
     */
    @Override
    public int rank(Object item) {
        CodecDetails details;
         details = (CodecDetails) item;
        Pattern pattern = CodecSelector.CODEC_PATTERN;
        return details.name.startsWith("OMX.google") ? 1 : 0;
    }

    /**
     * Passes this factory, the Uri and its map to ContainerExtractorFactories.forUri and returns
     * that result unchanged.
     */
    @Override
    public ContainerExtractor[] createExtractors(Uri uri, Map map) {
        return ContainerExtractorFactories.forUri(this, uri, map);
    }

    /**
     * str must be non-null, or checkNotNullParameter throws; it is compared to "200" ignoring
     * case. str2 is only logged. Example: "200" logs success and "404" logs failure.
     */
    @Override
    public void onResponse(String str, String str2) {
        JioPosApplication.Companion companion = JioPosApplication.companion;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "responseCode");
        Timber.Tree writer = Timber.Forest;
        writer.logVerbose(" PushClientManager  response " + str + " " + str2);
        if (kotlin.text.StringsKt.equals(str, "200", true)) {
            writer.logVerbose("Tag registration successful");
        } else {
            writer.logVerbose("Tag registration failed");
        }
    }

    /**
     * Used by kind 10 of createExtractors.
     */
    private ContainerExtractor[] createDefaultExtractors() {
        return ContainerExtractorFactories.createDefault();
    }

}
