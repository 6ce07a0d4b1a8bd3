// Stand-in for the call-ads SDK's TerminatedException (SDK core, not in the tree).
package com.callator.mobile.sdk.exception;

public class TerminatedException extends Exception {
    public TerminatedException(String message) {
        super(message);
    }
}
