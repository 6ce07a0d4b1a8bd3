/*
 * Bundles many small callbacks into one class whose int kind picks the branch inside each
 * interface method, so one shared instance per kind can be handed to whichever API expects it.
 * Several apply kinds form a storage path. Kind 2 queries the transport contexts that have events
 * and uses INSTANCE_3 to turn the rows into a list. Kind 4 joins blob rows into one array, and the
 * default turns a report into UTF-8 bytes. Other methods log stream errors and failures, supply
 * fixed extractor arrays, report the target SDK, parse JSON objects and test five int values.
 */
package app.actions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.JsonReader;

import com.google.android.gms.tasks.OnFailureListener;
import com.galsavik.poslite.EventActivity;
import com.galsavik.poslite.activities.BaseActivity;
import com.galsavik.poslite.toast.CustomToast;

import app.card.EditTextComponent;
import app.card.ScratchCardNode;

import i5.w_2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import q8.a0_2;

public final class ProviderDispatcher implements androidx.arch.core.util.Function, p4.o_2.b_2, g6.g_2, z4.n_2, com.google.android.exoplayer2.metadata.id3.a_2.a_3,
        y7.g_2, ea.f_2.a_2, r8.a_2.a_3, f4.e_2, io.reactivex.functions.Consumer, CustomToast.Callback, x7.b_2, OnFailureListener {
    /**
     * Each instance is created once at class load and reused; its kind decides the branch in every
     * method, and kinds without their own case take the default branch.
     */
    public static final ProviderDispatcher INSTANCE_0 = new ProviderDispatcher(0);
    public static final ProviderDispatcher INSTANCE_1 = new ProviderDispatcher(1);
    public static final ProviderDispatcher INSTANCE_2 = new ProviderDispatcher(2);
    public static final ProviderDispatcher INSTANCE_3 = new ProviderDispatcher(3);
    public static final ProviderDispatcher INSTANCE_4 = new ProviderDispatcher(4);
    public static final ProviderDispatcher INSTANCE_6 = new ProviderDispatcher(6);
    public static final ProviderDispatcher INSTANCE_10 = new ProviderDispatcher(10);
    public static final ProviderDispatcher INSTANCE_11 = new ProviderDispatcher(11);
    public static final ProviderDispatcher INSTANCE_12 = new ProviderDispatcher(12);
    public static final ProviderDispatcher INSTANCE_13 = new ProviderDispatcher(13);
    public static final ProviderDispatcher INSTANCE_14 = new ProviderDispatcher(14);
    public static final ProviderDispatcher INSTANCE_16 = new ProviderDispatcher(16);
    public static final ProviderDispatcher INSTANCE_17 = new ProviderDispatcher(17);
    public static final ProviderDispatcher INSTANCE_18 = new ProviderDispatcher(18);
    public static final ProviderDispatcher INSTANCE_19 = new ProviderDispatcher(19);
    public static final ProviderDispatcher INSTANCE_20 = new ProviderDispatcher(20);
    public static final ProviderDispatcher INSTANCE_21 = new ProviderDispatcher(21);
    public static final ProviderDispatcher INSTANCE_22 = new ProviderDispatcher(22);
    public static final ProviderDispatcher INSTANCE_23 = new ProviderDispatcher(23);
    public static final ProviderDispatcher INSTANCE_24 = new ProviderDispatcher(24);
    public static final ProviderDispatcher INSTANCE_25 = new ProviderDispatcher(25);
    public static final ProviderDispatcher INSTANCE_26 = new ProviderDispatcher(26);
    public static final ProviderDispatcher INSTANCE_27 = new ProviderDispatcher(27);
    public static final ProviderDispatcher INSTANCE_28 = new ProviderDispatcher(28);
    public static final ProviderDispatcher INSTANCE_29 = new ProviderDispatcher(29);
    // Selects which behaviour this shared instance provides.
    public final int kind;

    public ProviderDispatcher(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object pickFirstPhoneResponse) {
        // Kind 0 returns null; every kind other than 0 to 4 takes the default branch.
        switch (this.kind) {
            case 0:
                return null;
            case 1:
                return ((m1.a_2) pickFirstPhoneResponse).s0();
            case 2:
                SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) pickFirstPhoneResponse;
                f4.b_2 dbLog = p4.o_2.y;
                // Selects each transport context that at least one event row points at, once, and
                // hands the cursor to p4.o_2.F together with INSTANCE_3, whose case 3 below builds
                // the list from those rows.
                return (List) p4.o_2.F(sQLiteDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), ProviderDispatcher.INSTANCE_3);
            case 3:
                Cursor cursor = (Cursor) pickFirstPhoneResponse;
                f4.b_2 dbLog2 = p4.o_2.y;
                ArrayList arrayList = new ArrayList();
                // Column indices follow the query of case 2: 1 is backend_name, 2 is priority and
                // 3 is extras, while _id at 0 is not read.
                while (cursor.moveToNext()) {
                    i4.r_2.a_2 builder = i4.r_2.a();
                    builder.b(cursor.getString(1));
                    builder.c(s4.a_2.b(cursor.getInt(2)));
                    String string2 = cursor.getString(3);
                    // A null extras column stays null; otherwise it is Base64-decoded with the
                    // DEFAULT flag, so a stored "AQI=" becomes the two bytes 1 and 2.
                    byte[] extras = string2 == null ? null : Base64.decode(string2, 0);
                    i4.j_2.b_2 contextBuilder = (i4.j_2.b_2) builder;
                    // The extras are set directly on the builder's field through the i4.j_2.b_2
                    // cast before a() builds the context for this row.
                    contextBuilder.b = extras;
                    arrayList.add(contextBuilder.a());
                }
                return arrayList;
            case 4:
                Cursor cursor2 = (Cursor) pickFirstPhoneResponse;
                f4.b_2 dbLog3 = p4.o_2.y;
                ArrayList arrayList2 = new ArrayList();
                int i = 0;
                // The first pass collects each row's column 0 blob and sums their lengths, so the
                // result can be allocated once at the right size.
                while (cursor2.moveToNext()) {
                    byte[] blob = cursor2.getBlob(0);
                    arrayList2.add(blob);
                    i += blob.length;
                }
                byte[] bArr = new byte[i];
                int i2 = 0;
                // The second pass copies the blobs back to back. Blobs of 3 and 5 bytes give an
                // 8-byte array with the second blob starting at offset 3, and a cursor with no
                // rows gives an empty array.
                for (int i3 = 0; i3 < arrayList2.size(); i3++) {
                    byte[] bArr2 = (byte[]) arrayList2.get(i3);
                    System.arraycopy(bArr2, 0, bArr, i2, bArr2.length);
                    i2 += bArr2.length;
                }
                return bArr;
            default:
                a0_2 report = (a0_2) pickFirstPhoneResponse;
                // Any kind not matched above lands here and encodes the string returned by
                // u8.a_2.b.h for the report as UTF-8 bytes.
                return u8.a_2.b.h(report).getBytes(Charset.forName("UTF-8"));
        }
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            // Kind 10 calls c() on the argument; kinds 20 and 21 return without using it.
            case 10:
                ((com.google.android.exoplayer2.drm.e_2.a_2) obj).c();
                return;
            case 20:
                EventActivity eventActivity = EventActivity.EMPTY;
                return;
            case 21:
                EventActivity eventActivity2 = EventActivity.EMPTY;
                return;
            case 24:
                Throwable th = (Throwable) obj;
                // Kinds 24 and 25 only read the message of a non-null throwable whose message is
                // not empty; nothing is logged or rethrown.
                if (th == null || TextUtils.isEmpty("ActivityRxBus")) {
                    return;
                }
                if (TextUtils.isEmpty(th.getMessage())) {
                    return;
                }
                th.getMessage();
                return;
            case 25:
                Throwable th2 = (Throwable) obj;
                if (th2 == null || TextUtils.isEmpty("SetVisibilityRxBus")) {
                    return;
                }
                if (TextUtils.isEmpty(th2.getMessage())) {
                    return;
                }
                th2.getMessage();
                return;
            case 26:
                int i = EditTextComponent.DEFAULT_VALUE;
                // Logs the Boolean, for example "moveToPreviousAndNextField: true"; a null
                // argument prints "null".
                app.log.Timber.Forest.logVerbose("moveToPreviousAndNextField: ".concat(String.valueOf((Boolean) obj)));
                return;
            default:
                Throwable th3 = (Throwable) obj;
                int i2 = ScratchCardNode.VIEW_TYPE;
                // A null throwable is accepted here and logs "performOnCreateAction: null".
                app.log.Timber.Forest.logVerbose(kotlin.jvm.internal.Intrinsics.stringPlus("performOnCreateAction: ", th3 == null ? null : th3.getLocalizedMessage()));
                return;
        }
    }

    @Override
    public final z4.i_2[] h(Uri uri, Map map) {
        // Hands this instance, the uri and the map to z4.m_2.a to produce the array.
        return z4.m_2.a(this, uri, map);
    }

    @Override
    public final z4.i_2[] d() {
        // Each call builds a new one-element array holding a fresh object: kinds 11 and 13 get
        // their own types, and every other kind gets w_2.
        switch (this.kind) {
            case 11:
                return new z4.i_2[]{new b5.b_2(0)};
            case 13:
                return new z4.i_2[]{new h5.c_2()};
            default:
                return new z4.i_2[]{new w_2()};
        }
    }

    @Override
    public final String f(Object obj) {
        ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
        // Returns the target SDK as text, for example "33", or an empty string when the context
        // has no application info.
        return applicationInfo == null ? "" : String.valueOf(applicationInfo.targetSdkVersion);
    }

    @Override
    public final boolean interceptToast(CustomToast customToast) {
        // Both branches show the toast with argument 3 and return true, so every kind reports the
        // toast as intercepted.
        switch (this.kind) {
            case 22:
                int i = BaseActivity.DEFAULT_FLAGS;
                customToast.show(3);
                return true;
            default:
                int i2 = BaseActivity.DEFAULT_FLAGS;
                customToast.show(3);
                return true;
        }
    }

    @Override
    public final void onFailure(Exception exc) {
        // Kind 28 logs the exception at debug level; other kinds throw if it is null, then log
        // only a fixed message without the exception.
        switch (this.kind) {
            case 28:
                app.log.Timber.Forest.logDebugThrowable(exc);
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exc, "it");
                app.log.Timber.Forest.logVerbose("LISTENING_FAILURE");
                return;
        }
    }

    @Override
    public final Object b(JsonReader jsonReader) throws IOException {
        switch (this.kind) {
            case 17:
                // Kind 17 delegates entirely to r8.a_2.b; every other kind parses the object
                // inline below.
                return r8.a_2.b(jsonReader);
            default:
                a9.a_2 schema = r8.a_2.a;
                // Reads exactly one JSON object. Keys may come in any order, unknown keys are
                // skipped, and a repeated key keeps its last value.
                jsonReader.beginObject();
                Long l = null;
                Long l2 = null;
                String str = null;
                String str2 = null;
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    Objects.requireNonNull(nextName);
                    switch (nextName) {
                        case "baseAddress":
                            l2 = Long.valueOf(jsonReader.nextLong());
                            continue;
                        case "uuid":
                            // uuid is optional: its Base64 text is decoded with flag 2 (NO_WRAP)
                            // into a string using the charset a0_2.a. The break only leaves the
                            // switch, so the loop goes on as with continue.
                            str2 = new String(Base64.decode(jsonReader.nextString(), 2), a0_2.a);
                            break;
                        case "size":
                            l = Long.valueOf(jsonReader.nextLong());
                            continue;
                        case "name":
                            str = jsonReader.nextString();
                            Objects.requireNonNull(str, "Null name");
                            continue;
                        default:
                            jsonReader.skipValue();
                            continue;
                    }
                }
                // Consumes the closing brace so the reader sits just after the object for the
                // caller.
                jsonReader.endObject();
                String str3 = "";
                // Collects the names of absent required keys. With size and name absent the error
                // reads "Missing required properties: size name", and an empty result means the
                // object is complete.
                if (l2 == null) {
                    str3 = " baseAddress";
                }
                if (l == null) {
                    str3 = kotlin.jvm.internal.Intrinsics.stringPlus(str3, " size");
                }
                if (str == null) {
                    str3 = kotlin.jvm.internal.Intrinsics.stringPlus(str3, " name");
                }
                if (str3.isEmpty()) {
                    return new q8.n_2(l2, l, str, str2, null);
                }
                throw new IllegalStateException(kotlin.jvm.internal.Intrinsics.stringPlus("Missing required properties:", str3));
        }
    }

    @Override
    public final boolean matches(Object obj) {
        // Accepts every object except instances of x5.b_2; null also returns true, since
        // instanceof is false for null.
        return !(obj instanceof x5.b_2);
    }

    @Override
    public final boolean c(int i, int i2, int i3, int i4, int i5) {
        com.google.android.exoplayer2.metadata.id3.a_2.a_3 framePredicate = f5.d_2.u;
        // True for two fixed four-value sequences in i2 to i5, where the last value is waived when
        // i is 2. For example (2, 67, 79, 77, 0) matches, but (3, 67, 79, 77, 0) does not.
        return (i2 == 67 && i3 == 79 && i4 == 77 && (i5 == 77 || i == 2)) || (i2 == 77 && i3 == 76 && i4 == 76 && (i5 == 84 || i == 2));
    }
}
