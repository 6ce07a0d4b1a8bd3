// Stand-in for the call-ads SDK's ServerException (SDK core, not in the tree): the server refused a request.
package com.callator.mobile.exception;

import com.callator.mobile.soap.response.BaseSoapResponse;

public class ServerException extends Exception {
    public ServerException(String code) {
        super(code);
    }

    public ServerException(BaseSoapResponse response) {
        super(response.getHeader().getCode());
    }
}
