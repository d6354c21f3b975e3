package com.ly.gamecash.entity;

import java.util.List;

/**
 * system/main/getSign 返回：服务端下发的 sign 列表，提交邀请码时依次使用
 */
public class SignEntity {
    private List<String> sign;

    public List<String> getSign() {
        return sign;
    }
}
