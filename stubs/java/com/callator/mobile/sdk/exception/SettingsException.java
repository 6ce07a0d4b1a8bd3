// Stand-in for the call-ads SDK's SettingsException (SDK core, not in the tree).
package com.callator.mobile.sdk.exception;

public class SettingsException extends Exception {
    public SettingsException(String message) {
        super(message);
    }
}
