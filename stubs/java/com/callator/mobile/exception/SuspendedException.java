// Stand-in for the call-ads SDK's SuspendedException (SDK core, not in the tree): the subscriber is suspended.
package com.callator.mobile.exception;

public class SuspendedException extends Exception {
    public SuspendedException(String message) {
        super(message);
    }
}
