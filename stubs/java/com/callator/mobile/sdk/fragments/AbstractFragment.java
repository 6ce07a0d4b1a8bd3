// Stand-in for the call-ads SDK's AbstractFragment (SDK core, not in the tree): inflates the subclass's layout and offers
// toasts, progress and dialogs.
package com.callator.mobile.sdk.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

public abstract class AbstractFragment extends Fragment {
    private ProgressDialog progress;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public Animator createRotateAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "rotation", from, to).setDuration(300);
    }

    public void showToastMessage(String message) {
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showProgressDialog(String message, int colorRes) {
        if (getActivity() == null) return;
        dismissProgress();
        progress = new ProgressDialog(getActivity());
        progress.setMessage(message);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
        if (progress.findViewById(android.R.id.progress) != null) {
            ((android.widget.ProgressBar) progress.findViewById(android.R.id.progress))
                    .getIndeterminateDrawable().setTint(getResources().getColor(colorRes));
        }
    }

    public void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    public void showAlertDialog(String title, String message) {
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showYesNoDialog(DialogInterface.OnClickListener listener, int message) {
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, listener).show();
    }
}
