/*
 * Dialog click listener whose action depends on the constructor used: it finishes a scanner
 * activity, cancels the dialog and clears a shared flag, or opens the system location settings.
 * Each constructor stores a type code next to its target, and onClick switches on that code to
 * cast target back. The which argument is never read, so every button the listener is attached to
 * does the same thing.
 */
package app.scanner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.location.GpsDialogHelper;
import refs.FlagHolder;

import kotlin.jvm.internal.Intrinsics;

public final class ClickListener implements DialogInterface.OnClickListener {
    /**
     * Codes set by the constructors: 0 ImeiScanner, 1 ImeiScanHelper, 2 FlagHolder, 3
     * GpsDialogHelper, 4 the remaining overload; the value must match the class stored in target.
     */
    public final int type;
    public final Object target;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                {
                    ImeiScanner scanner = (ImeiScanner) this.target;
                    Intrinsics.checkNotNullParameter(scanner, "this$0");
                    scanner.activity.finish();
                    return;
                }
            case 1:
                {
                    ImeiScanHelper helper = (ImeiScanHelper) this.target;
                    String tag = ImeiScanHelper.TAG;
                    Intrinsics.checkNotNullParameter(helper, "this$0");
                    helper.activity.finish();
                    return;
                }
            case 2:
                {
                    FlagHolder flagHolder = (FlagHolder) this.target;
                    Intrinsics.checkNotNullParameter(flagHolder, "$flag");
                    // Dismisses the dialog as a cancel rather than a plain dismiss, so any cancel
                    // listener set on the dialog also runs before the flag is cleared.
                    dialogInterface.cancel();
                    // The holder is shared by reference, so whoever keeps the same FlagHolder sees
                    // value become false after this click.
                    flagHolder.value = false;
                    return;
                }
            case 3:
                {
                    GpsDialogHelper gpsDialogHelper = (GpsDialogHelper) this.target;
                    Intrinsics.checkNotNullParameter(gpsDialogHelper, "this$0");
                    // The helper's context field is cast here, so it must hold a Context or the
                    // click throws ClassCastException.
                    Context context = (Context) gpsDialogHelper.context;
                    Intrinsics.checkNotNullParameter(context, "context");
                    // Uses the platform's location settings action, so the user lands on the
                    // device screen for turning location on; nothing waits for a result.
                    context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                    return;
                }
            default:
                ((com.journeyapps.barcodescanner.b_2) this.target).a.finish();
                return;
        }
    }

    public ClickListener(com.journeyapps.barcodescanner.b_2 target) {
        this.type = 4;
        this.target = target;
    }

    public ClickListener(GpsDialogHelper target) {
        this.type = 3;
        this.target = target;
    }

    public ClickListener(FlagHolder target) {
        this.type = 2;
        this.target = target;
    }

    public ClickListener(ImeiScanner target) {
        this.type = 0;
        this.target = target;
    }

    public ClickListener(ImeiScanHelper target) {
        this.type = 1;
        this.target = target;
    }
}
