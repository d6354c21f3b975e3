package com.ly.gamecash.entity;

/**
 * invite/index/init 返回：邀请链接，是否已填写过邀请码（1 已填写）
 */
public class InviteEntity {
    private String url;
    private int is_invite;

    public String getUrl() {
        return url;
    }

    public int getIs_invite() {
        return is_invite;
    }
}
