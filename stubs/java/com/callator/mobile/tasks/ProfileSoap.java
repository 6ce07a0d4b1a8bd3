// Stand-in for the call-ads SDK's profile tasks (SDK core, not in the tree): runs a task's SOAP calls on a worker thread
// and reports to its TaskCallback on the main thread.
package com.callator.mobile.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.callator.mobile.common.SoapRequest;
import com.callator.mobile.common.TaskCallback;
import com.callator.mobile.service.AbstractSoapService;
import com.callator.mobile.soap.request.SoapEnvelope;
import com.callator.mobile.soap.response.BaseSoapResponse;
import java.util.concurrent.Callable;

class ProfileSoap extends AbstractSoapService {
    ProfileSoap(Context context) {
        super(context.getApplicationContext());
    }

    @SuppressWarnings("unchecked")
    <T extends BaseSoapResponse> T call(SoapRequest request) throws Exception {
        BaseSoapResponse response = execute(new SoapEnvelope<>(request));
        handleResponse(response);
        return (T) response;
    }

    String language() {
        return language;
    }

    String subscriberId() throws Exception {
        return settings.getSubscriberId();
    }

    void setProfileUpdated() throws Exception {
        settings.setProfileUpdated(true);
    }

    static <T> void run(final TaskCallback<T> callback, final Callable<T> work) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart();
        new Thread(() -> {
            try {
                final T result = work.call();
                main.post(() -> callback.onSuccess(result));
            } catch (final Exception e) {
                main.post(() -> callback.onError(e));
            }
        }).start();
    }
}
