// Stand-in for the call-ads SDK's AdvertisingIdException (SDK core, not in the tree).
package com.callator.mobile.sdk.exception;

public class AdvertisingIdException extends Exception {
    public AdvertisingIdException(String message) {
        super(message);
    }
}
