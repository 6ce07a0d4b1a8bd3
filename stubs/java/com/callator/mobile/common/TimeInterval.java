// Stand-in for the call-ads SDK's TimeInterval (SDK core, not in the tree): a span of epoch milliseconds.
package com.callator.mobile.common;

public class TimeInterval {
    public final long from;
    public final long to;

    public TimeInterval(long from, long to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public String toString() {
        return "TimeInterval [from=" + from + ", to=" + to + "]";
    }
}
