// Stand-in for the call-ads SDK's Envelope (SDK core, not in the tree): a value written to JSON as a bare primitive.
package com.callator.mobile.common;

public class Envelope {
    private final String value;

    public Envelope(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
