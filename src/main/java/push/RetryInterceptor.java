/*
 * OkHttp application interceptor that returns the last response it receives, whatever its status.
 */
package push;

import java.io.IOException;

/**
 * Repeats the same request while the response is not successful, up to maxRetries extra times.
 */
public final class RetryInterceptor implements okhttp3.Interceptor {
    public final int maxRetries;

    public RetryInterceptor(int i) {
        this.maxRetries = i;
    }

    @Override
    public final okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        okhttp3.Interceptor.Chain realInterceptorChain = chain;
        okhttp3.Request request = realInterceptorChain.request();
        okhttp3.Response proceed = realInterceptorChain.proceed(request);
        request.toString();
        int i = 0;
        // isSuccessful means a code from 200 to 299. With maxRetries 2 and three failures, the
        // request runs three times and the third response is returned. An IOException from proceed
        // propagates with no retry.
        while (!proceed.isSuccessful() && i < this.maxRetries) {
            i++;
            okhttp3.ResponseBody responseBody = proceed.body();
            if (responseBody != null) {
                // Closing the failed response before calling proceed again frees its connection
                // for the next attempt.
                responseBody.close();
                proceed.close();
            }
            proceed = realInterceptorChain.proceed(request);
        }
        proceed.toString();
        okhttp3.ResponseBody responseBody2 = proceed.body();
        if (responseBody2 != null) {
            responseBody2.toString();
            proceed.toString();
        }
        return proceed;
    }
}
