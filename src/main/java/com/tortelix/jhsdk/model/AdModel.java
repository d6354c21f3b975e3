package com.tortelix.jhsdk.model;

/**
 * One network of a slot's config: the fields the ad network server gives for it (named as in its
 * JSON), the keys the parser builds from the slot and format suffix, and the client-side failure
 * count the own network's adapters stop at.
 */
public class AdModel {
    private String na;
    private String mark;
    private int priority;
    private String union_app_id;
    private String union_app_name;
    private String current_key;
    private String other_key;
    private int w;
    private int h;
    private int count;
    private int cnt;
    /** slot + suffix, e.g. "slot_splash_spread" */
    private String keySuffix;
    /** network + suffix, the registry key, e.g. "snssdk_spread" */
    private String naSuffix;

    public String getNa() {
        return na;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getUnion_app_id() {
        return union_app_id;
    }

    public void setUnion_app_id(String union_app_id) {
        this.union_app_id = union_app_id;
    }

    public String getUnion_app_name() {
        return union_app_name;
    }

    public void setUnion_app_name(String union_app_name) {
        this.union_app_name = union_app_name;
    }

    public String getCurrentKey() {
        return current_key;
    }

    public void setCurrentKey(String currentKey) {
        this.current_key = currentKey;
    }

    public String getOther_key() {
        return other_key;
    }

    public void setOther_key(String other_key) {
        this.other_key = other_key;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getKeySuffix() {
        return keySuffix;
    }

    public void setKeySuffix(String keySuffix) {
        this.keySuffix = keySuffix;
    }

    public String getNaSuffix() {
        return naSuffix;
    }

    public void setNaSuffix(String naSuffix) {
        this.naSuffix = naSuffix;
    }

    @Override
    public String toString() {
        return "AdModel{" + naSuffix + " priority=" + priority + " key=" + current_key + " slot=" + keySuffix + "}";
    }
}
