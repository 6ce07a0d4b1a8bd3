// Stand-in for the call-ads SDK's RequestProcessor (SDK core, not in the tree): hands a request's response and handler to
// the SOAP envelope.
package com.callator.mobile.common;

import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.soap.xmlhandler.CommonMessageHandler;

public class RequestProcessor<T extends SoapRequest> {
    private final T request;

    public RequestProcessor(T request) {
        this.request = request;
    }

    public T getRequest() {
        return request;
    }

    public BaseSoapResponse createResponse() {
        return request.createResponse();
    }

    public CommonMessageHandler createMessageHandler(BaseSoapResponse response) {
        return request.createHandler(response);
    }
}
