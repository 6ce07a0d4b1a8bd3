// Stand-in for the CleverTap SDK's task failure listener (the SDK is not served on Maven Central),
// implemented by app.actions.OtpTaskHandler.
package com.clevertap.android.sdk.task;

public interface OnFailureListener<TResult> {
    void onFailure(TResult exception);
}
