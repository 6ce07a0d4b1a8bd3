/*
 * Packs many small callbacks into one class; the int kind chosen at construction decides which
 * branch runs in each interface method, and each kind has one shared instance. Stream consumers
 * mostly log throwables. apply either calls an accessor, turns a throwable into a database-open
 * timeout error, or reads a single long from a cursor. The other methods supply extractor arrays,
 * rank codecs by name, parse JSON through r8.a_2 and report the minimum SDK.
 */
package app.actions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.util.JsonReader;

import com.google.android.gms.tasks.OnFailureListener;
import com.galsavik.poslite.EventActivity;
import com.galsavik.poslite.activities.BaseActivity;

import g6.a0_2;

import app.action.FragmentAction;
import app.events.CustomViewClicks;

import i5.c0_2;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Pattern;

public final class SwitchDispatcher implements androidx.arch.core.util.Function, f4.h_2, p4.o_2.b_2, com.google.android.exoplayer2.drm.f_2.b_2, z4.n_2,
        k5.p_2.g_2, com.google.android.exoplayer2.metadata.id3.a_2.a_3, g6.g_2, y7.g_2, ea.f_2.a_2, r8.a_2.a_3, io.reactivex.functions.Consumer,
        OnFailureListener {
    /**
     * Each instance is created once at class load and reused wherever a callback of that kind is
     * needed.
     */
    public static final SwitchDispatcher INSTANCE_0 = new SwitchDispatcher(0);
    public static final SwitchDispatcher INSTANCE_1 = new SwitchDispatcher(1);
    public static final SwitchDispatcher INSTANCE_2 = new SwitchDispatcher(2);
    public static final SwitchDispatcher INSTANCE_3 = new SwitchDispatcher(3);
    public static final SwitchDispatcher INSTANCE_4 = new SwitchDispatcher(4);
    public static final SwitchDispatcher INSTANCE_5 = new SwitchDispatcher(5);
    public static final SwitchDispatcher INSTANCE_6 = new SwitchDispatcher(6);
    public static final SwitchDispatcher INSTANCE_8 = new SwitchDispatcher(8);
    public static final SwitchDispatcher INSTANCE_9 = new SwitchDispatcher(9);
    public static final SwitchDispatcher INSTANCE_10 = new SwitchDispatcher(10);
    public static final SwitchDispatcher INSTANCE_12 = new SwitchDispatcher(12);
    public static final SwitchDispatcher INSTANCE_13 = new SwitchDispatcher(13);
    public static final SwitchDispatcher INSTANCE_14 = new SwitchDispatcher(14);
    public static final SwitchDispatcher INSTANCE_15 = new SwitchDispatcher(15);
    public static final SwitchDispatcher INSTANCE_16 = new SwitchDispatcher(16);
    public static final SwitchDispatcher INSTANCE_19 = new SwitchDispatcher(19);
    public static final SwitchDispatcher INSTANCE_20 = new SwitchDispatcher(20);
    public static final SwitchDispatcher INSTANCE_21 = new SwitchDispatcher(21);
    public static final SwitchDispatcher INSTANCE_22 = new SwitchDispatcher(22);
    public static final SwitchDispatcher INSTANCE_23 = new SwitchDispatcher(23);
    public static final SwitchDispatcher INSTANCE_24 = new SwitchDispatcher(24);
    public static final SwitchDispatcher INSTANCE_25 = new SwitchDispatcher(25);
    public static final SwitchDispatcher INSTANCE_26 = new SwitchDispatcher(26);
    public static final SwitchDispatcher INSTANCE_27 = new SwitchDispatcher(27);
    public static final SwitchDispatcher INSTANCE_28 = new SwitchDispatcher(28);
    public static final SwitchDispatcher INSTANCE_29 = new SwitchDispatcher(29);
    // Selects which behaviour this shared instance provides.
    public final int kind;

    public SwitchDispatcher(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            // Kind 16 releases the b field of the argument.
            case 16:
                ((com.google.android.exoplayer2.source.t_2.c_2) obj).b.release();
                return;
            case 22:
                Throwable th = (Throwable) obj;
                EventActivity eventActivity = EventActivity.EMPTY;
                app.log.Timber.Forest.logDebugThrowable(th);
                return;
            case 23:
                Throwable th2 = (Throwable) obj;
                EventActivity eventActivity2 = EventActivity.EMPTY;
                app.log.Timber.Forest.logDebugThrowable(th2);
                return;
            case 24:
                Boolean bool = (Boolean) obj;
                int i = BaseActivity.DEFAULT_FLAGS;
                // Logged at error level, for example "Walkthrough: false".
                app.log.Timber.Forest.logError("Walkthrough: " + bool, new Object[0]);
                return;
            case 25:
                Throwable th3 = (Throwable) obj;
                // The throwable is ignored; -1 is emitted to CustomViewClicks instead.
                CustomViewClicks.emit(-1);
                return;
            case 26:
                Throwable th4 = (Throwable) obj;
                app.log.Timber.Forest.logDebugThrowable(th4);
                return;
            case 27:
                Throwable th5 = (Throwable) obj;
                int i2 = FragmentAction.ZERO;
                // A throwable with no message logs the text "null".
                app.log.Timber.Forest.logVerbose(String.valueOf(th5.getMessage()));
                return;
            default:
                Throwable th6 = (Throwable) obj;
                // Kinds without their own case, such as 28 and 29, log the message after the
                // prefix "performActionInternal ".
                app.log.Timber.Forest.logVerbose(kotlin.jvm.internal.Intrinsics.stringPlus("performActionInternal ", th6.getMessage()));
                return;
        }
    }

    @Override
    public final boolean matches(Object obj) {
        // Accepts only absolute or relative text-size spans; null gives false.
        return obj instanceof AbsoluteSizeSpan || obj instanceof RelativeSizeSpan;
    }

    @Override
    public final Object apply(Object pickFirstPhoneResponse) {
        switch (this.kind) {
            case 0:
                return ((m1.a_2) pickFirstPhoneResponse).m0();
            case 1:
                return ((m1.f_2) pickFirstPhoneResponse).A0();
            case 3:
                Throwable th = (Throwable) pickFirstPhoneResponse;
                f4.b_2 dbLog = p4.o_2.y;
                // Kind 3 never returns normally: it always throws q4.a_2 with the given throwable
                // as its cause.
                throw new q4.a_2("Timed out while trying to open db.", th);
            default:
                // The remaining kinds read the first row only, returning its column 0 as a Long,
                // or null when the cursor has no rows.
                Cursor cursor = (Cursor) pickFirstPhoneResponse;
                f4.b_2 dbLog2 = p4.o_2.y;
                if (!cursor.moveToNext()) {
                    return null;
                }
                return Long.valueOf(cursor.getLong(0));
        }
    }

    @Override
    public final z4.i_2[] h(Uri uri, Map map) {
        // Passes this instance, the uri and the map to z4.m_2.a.
        return z4.m_2.a(this, uri, map);
    }

    @Override
    public final z4.i_2[] d() {
        // Each call returns a new one-element array: kinds 10, 11 and 12 pick their own types, and
        // any other kind builds c0_2 with fixed arguments.
        switch (this.kind) {
            case 10:
                return new z4.i_2[]{new c5.b_2()};
            case 11:
                return new z4.i_2[]{new g5.f_2(0)};
            case 12:
                return new z4.i_2[]{new i5.a_2()};
            default:
                return new z4.i_2[]{new c0_2(1, 0, 112800)};
        }
    }

    @Override
    public final String f(Object obj) {
        ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
        // minSdkVersion only exists on ApplicationInfo from API 24, so older devices and a missing
        // info both give an empty string.
        return (applicationInfo == null || Build.VERSION.SDK_INT < 24) ? "" : String.valueOf(applicationInfo.minSdkVersion);
    }

    @Override
    public final int g(Object obj) {
        k5.k_2 codecInfo = (k5.k_2) obj;
        Pattern pattern = k5.p_2.a;
        String name = codecInfo.a;
        // Names starting with OMX.google or c2.android score 1. OMX.MTK.AUDIO.DECODER.RAW scores
        // -1 while a0_2.a is below 26, and every other name scores 0.
        return !name.startsWith("OMX.google") && !name.startsWith("c2.android")
                ? a0_2.a < 26 && name.equals("OMX.MTK.AUDIO.DECODER.RAW") ? -1 : 0 : 1;
    }

    @Override
    public final void j(Exception exc) {
    }

    @Override
    public final void onFailure(Exception exc) {
        // Throws if exc is null, otherwise logs only a fixed message; the exception itself is not
        // logged.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exc, "it");
        app.log.Timber.Forest.logVerbose("LISTENING_FAILURE");
    }

    @Override
    public final Object b(JsonReader jsonReader) throws IOException {
        // Kind 20 parses with r8.a_2.d; every other kind uses r8.a_2.a.
        switch (this.kind) {
            case 20:
                return r8.a_2.d(jsonReader);
            default:
                return r8.a_2.a(jsonReader);
        }
    }

    @Override
    public final boolean c(int i, int i2, int i3, int i4, int i5) {
        com.google.android.exoplayer2.metadata.id3.a_2.a_3 framePredicate = com.google.android.exoplayer2.metadata.id3.a_2.b;
        // Rejects every input whatever the five values are.
        return false;
    }

    @Override
    public final void release() {
        // Delegates entirely to y4.d_2.a().
        y4.d_2.a();
    }
}
