package com.bytedance.applog;

/**
 * Stand-in for bytedance applog's init settings (not served on Maven Central): holds the aid and
 * channel; the other settings have no effect here.
 */
public class InitConfig {
    final String aid;
    final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }
}
