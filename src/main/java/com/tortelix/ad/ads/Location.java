package com.tortelix.ad.ads;

/**
 * 点击的按下、抬起坐标，用于替换点击上报中的坐标宏
 */
public class Location {
    public float down_x;
    public float down_y;
    public float up_x;
    public float up_y;
}
