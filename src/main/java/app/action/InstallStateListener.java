/*
 * Tracks the download progress of a Play in-app update for an InAppUpdateAction. While
 * downloading, it shows a wait message in the activity found from the host's context. Once
 * downloaded, it finishes the install through the same AppUpdateManager it was built with.
 */
package app.action;

import app.action2.ViewActions;

import com.google.android.play.core.install.InstallState;

import com.google.android.play.core.install.InstallStateUpdatedListener;

import com.google.android.play.core.appupdate.AppUpdateManager;

public final class InstallStateListener implements InstallStateUpdatedListener {
    public final InAppUpdateAction host;
    public final AppUpdateManager updateManager;

    public InstallStateListener(InAppUpdateAction inAppUpdateAction, AppUpdateManager appUpdateManager) {
        this.host = inAppUpdateAction;
        this.updateManager = appUpdateManager;
    }

    @Override // com.google.android.play.core.install.InstallStateUpdatedListener
    public final void onStateUpdate(InstallState obj) {
        Action host = this.host;
        AppUpdateManager appUpdateManager = this.updateManager;
        InstallState state = (InstallState) obj;
        // 2: downloading, 11: downloaded
        if (state.installStatus() == 2) {
            // This runs on every downloading state update, so the message can appear several times
            // while progress callbacks keep arriving.
            ViewActions.findActivity(host.context).showMessage("Downloading... Please wait.", null, null);
        }
        if (state.installStatus() == 11) {
            // Uses the manager this listener was created with, so the install finishes on the same
            // update flow that reported the download.
            appUpdateManager.completeUpdate();
        }
    }
}
