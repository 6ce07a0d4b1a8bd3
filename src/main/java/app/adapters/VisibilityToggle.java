/*
 * Reads loaderView when it runs rather than when it is built, so a view assigned later is still
 * affected. Any nonzero kind hides the view with GONE, which also frees its layout space.
 */
package app.adapters;

import android.view.View;

// Shows (kind 0) or hides the loader view.
public final class VisibilityToggle implements Runnable {
    public final int kind;
    public final LoadingOverlay owner;

    public VisibilityToggle(LoadingOverlay host, int kind) {
        this.kind = kind;
        this.owner = host;
    }

    @Override public final void run() {
        switch (kind) {
            case 0: {
                LoadingOverlay host = owner;
                View loaderView = host.loaderView;
                // A null loaderView makes either kind do nothing.
                if (loaderView != null) loaderView.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                LoadingOverlay host = owner;
                View loaderView = host.loaderView;
                if (loaderView != null) loaderView.setVisibility(View.GONE);
                break;
            }
        }
    }
}
