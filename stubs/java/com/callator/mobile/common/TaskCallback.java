// Stand-in for the call-ads SDK's TaskCallback (SDK core, not in the tree): the UI-thread callbacks of a background task.
package com.callator.mobile.common;

public interface TaskCallback<T> {
    void onStart();

    void onSuccess(T result);

    void onError(Exception ex);
}
