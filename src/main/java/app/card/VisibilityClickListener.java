/*
 * Click handler for a barcode scanner's torch controls that switches the torch through the scan
 * helper's barcode view and swaps which of two views is visible.
 */
package app.card;

import android.view.View;

import app.scanner.ImeiScanHelper;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * One class serves two buttons. Type 0 turns the torch on, hides hideTarget and shows
 * showTarget.
 */
public final class VisibilityClickListener implements View.OnClickListener {
    public final int type;
    public final ImeiScanHelper capture;
    public final View hideTarget;
    public final View showTarget;

    /**
     * The targets keep their names in both modes, but any type other than 0 makes hideTarget
     * visible and hides showTarget.
     */
    public VisibilityClickListener(ImeiScanHelper imeiScanHelper, View view, View view2, int i) {
        this.type = i;
        this.capture = imeiScanHelper;
        this.hideTarget = view;
        this.showTarget = view2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                ImeiScanHelper capture = this.capture;
                View hideTarget = this.hideTarget;
                View showTarget = this.showTarget;
                // The torch call comes before the visibility swap; if it throws, the views stay as
                // they were.
                capture.barcodeView.setTorchOn();
                hideTarget.setVisibility(View.GONE);
                showTarget.setVisibility(View.VISIBLE);
                return;
            }
            // Every non-zero type turns the torch off.
            default: {
                ImeiScanHelper capture = this.capture;
                View hideTarget = this.hideTarget;
                View showTarget = this.showTarget;
                // Also tells the view's torch listener, when one is set.
                capture.barcodeView.setTorchOff();
                hideTarget.setVisibility(View.VISIBLE);
                showTarget.setVisibility(View.GONE);
                return;
            }
        }
    }
}
