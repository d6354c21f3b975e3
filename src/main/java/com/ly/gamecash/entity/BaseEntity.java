package com.ly.gamecash.entity;

/**
 * 接口返回的外层结构：{"code":0,"message":"...","data":...}，code 为 0 表示成功
 */
public class BaseEntity<T> {
    public int code;
    public String message;
    public T data;
}
