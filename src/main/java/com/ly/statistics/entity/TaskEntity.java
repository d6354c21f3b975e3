package com.ly.statistics.entity;

// 任务实体：type 1 保存事件（obj 为 ClickEntity），type 2 上传
public class TaskEntity<T> {
    private int type;
    private T obj;

    public TaskEntity() {
    }

    public TaskEntity(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }
}
