// Stand-in for the Qiniu cloud storage SDK (com.qiniu:qiniu-android-sdk), whose service can't be
// reached from here: the answer to one upload.
package com.qiniu.android.http;

public final class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    /** The upload was stored (HTTP 200). */
    public boolean isOK() {
        return statusCode == 200;
    }
}
