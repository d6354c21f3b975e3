package com.tortelix.ad.model;

/**
 * 广点通点击地址的返回：{"ret":0,"data":{"clickid":"...","dstlink":"..."}}
 */
public class GdtModel {
    public int ret;
    public Data data;

    public static class Data {
        public String clickid;
        public String dstlink;
    }
}
