// Stand-in for the call-ads SDK's ConnectionException (SDK core, not in the tree).
package com.callator.mobile.sdk.exception;

public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
