/*
 * Stand-in for the aliyun SLS Android SDK (not served): the error of a failed log post.
 */
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {

    public LogException(String message, Throwable cause) {
        super(message, cause);
    }
}
