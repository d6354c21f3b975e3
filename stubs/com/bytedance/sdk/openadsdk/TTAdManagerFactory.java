package com.bytedance.sdk.openadsdk;

/**
 * Stand-in: the jhsdk native manager only probes that this bytedance class exists.
 */
public class TTAdManagerFactory {
}
