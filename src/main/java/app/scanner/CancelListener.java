/*
 * Finishes an activity when a dialog is cancelled, with the target chosen by whichever constructor
 * built the listener. Each constructor pairs a target with a fixed type code, and onCancel
 * switches on that code to know which class to cast target to before calling finish on its
 * activity.
 */
package app.scanner;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class CancelListener implements DialogInterface.OnCancelListener {
    /**
     * Fixed by the constructor: 0 for ImeiScanner, 1 for ImeiScanHelper, 2 for the remaining
     * overload; onCancel relies on this to cast target correctly.
     */
    public final int type;
    public final Object target;

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                {
                    ImeiScanner scanner = (ImeiScanner) this.target;
                    // Throws NullPointerException before the activity is touched if the target is
                    // null.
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
            default:
                ((com.journeyapps.barcodescanner.b_2) this.target).a.finish();
                return;
        }
    }

    public CancelListener(com.journeyapps.barcodescanner.b_2 target) {
        this.type = 2;
        this.target = target;
    }

    public CancelListener(ImeiScanner target) {
        this.type = 0;
        this.target = target;
    }

    public CancelListener(ImeiScanHelper target) {
        this.type = 1;
        this.target = target;
    }
}
