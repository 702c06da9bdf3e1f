// Stand-in for Google Play services' PendingResult (a host program on the device, not rebuilt): the in-process calls
// finish at once, so await() hands back the result.
package com.google.android.gms.common.api;

public final class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
