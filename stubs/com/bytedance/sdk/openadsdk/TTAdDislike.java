package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the bytedance dislike dialog callbacks (a long press on a stand-in ad view selects
 * "dislike").
 */
public class TTAdDislike {
    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
