package com.ly.statistics.entity;

import java.util.LinkedList;

// 任务队列实体类 单例类
public class ClickQueue {

    private static ClickQueue sClickQueue;

    private LinkedList<TaskEntity> list = new LinkedList<>();

    /**
     * Synchronized on the class, so concurrent first calls still create only one queue.
     */
    public static synchronized ClickQueue getInstance() {
        if (sClickQueue == null) {
            sClickQueue = new ClickQueue();
        }
        return sClickQueue;
    }

    private ClickQueue() {
    }

    // 添加任务
    public void addTask(TaskEntity clickTask) {
        // Adds and removes lock the same list, so producer threads and the worker thread can share
        // the queue.
        synchronized (this.list) {
            this.list.addLast(clickTask);
        }
    }

    // 获取任务
    public TaskEntity getTaskEntity() {
        synchronized (this.list) {
            // Returns null instead of throwing when empty; the worker treats null as "nothing to
            // do, wait".
            return this.list.size() > 0 ? this.list.removeFirst() : null;
        }
    }
}
