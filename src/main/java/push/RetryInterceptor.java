package push;

import java.io.IOException;

/**
 * Repeats the same request while the response's H flag is false, up to maxRetries extra times.
 */
public final class RetryInterceptor implements bg.y_2 {
    public final int maxRetries;

    /**
     * With i = 3 a request runs at most 4 times; zero or a negative value means one attempt.
     */
    public RetryInterceptor(int i) {
        this.maxRetries = i;
    }

    @Override
    public final bg.f0_2 a(bg.y_2.a_2 chain) throws IOException {
        gg.g_2 realInterceptorChain = (gg.g_2) chain;
        bg.d0_2 request = realInterceptorChain.e;
        bg.f0_2 proceed = realInterceptorChain.c(request);
        request.toString();
        int i = 0;
        // Only the last response is returned. Earlier ones that have a body are closed before
        // retrying.
        while (!proceed.H && i < this.maxRetries) {
            i++;
            bg.g0_2 responseBody = proceed.z;
            if (responseBody != null) {
                responseBody.close();
                proceed.close();
            }
            proceed = realInterceptorChain.c(request);
        }
        proceed.toString();
        bg.g0_2 responseBody2 = proceed.z;
        if (responseBody2 != null) {
            responseBody2.toString();
            proceed.toString();
        }
        return proceed;
    }
}
