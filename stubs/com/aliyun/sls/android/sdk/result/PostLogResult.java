/*
 * Stand-in for the aliyun SLS Android SDK (not served): the answer to an accepted log post (the app
 * reads nothing of it).
 */
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
}
