// Stand-in for the call-ads SDK's DbOpenException (SDK core, not in the tree).
package com.callator.mobile.sdk.exception;

public class DbOpenException extends Exception {
    public DbOpenException(String message) {
        super(message);
    }
}
