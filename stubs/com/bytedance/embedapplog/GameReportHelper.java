/*
 * Stand-in for bytedance embedapplog's GameReportHelper (com.bytedance.embedapplog, not served).
 * Nothing is sent: each reported event is recorded in EVENTS and printed.
 */
package com.bytedance.embedapplog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameReportHelper {

    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void onEventRegister(String method, boolean isSuccess) {
        String event = "register:" + method + "," + isSuccess;
        EVENTS.add(event);
        System.out.println("[embedapplog] " + event);
    }
}
