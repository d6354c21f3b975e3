/*
 * Stand-in for the aliyun SLS Android SDK (not served): the answer to a log post.
 */
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {

    public final int statusCode;
    public final String requestId;

    public PostLogResult(int statusCode, String requestId) {
        this.statusCode = statusCode;
        this.requestId = requestId;
    }
}
