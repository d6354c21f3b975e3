package com.ly.statistics.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// 点击实体类
public class ClickEntity {
    // 时间格式
    private static SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private String eventId; // 事件id
    private String actionTime; // 触发时间

    public ClickEntity(String eventId) {
        this.eventId = eventId;
        // Stamps the local time at creation in the "yyyy-MM-dd HH:mm:ss" pattern, for example
        // "2020-01-31 09:05:00".
        this.actionTime = sFormat.format(new Date());
    }

    /**
     * Keeps the given time string as is; its format is not checked.
     */
    public ClickEntity(String eventId, String actionTime) {
        this.eventId = eventId;
        this.actionTime = actionTime;
    }

    public String getEventId() {
        return eventId;
    }

    public String getActionTime() {
        return actionTime;
    }
}
