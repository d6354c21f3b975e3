/*
 * Static relay that forwards events to the EventInterface set by initEventUtil. Until one is set,
 * or after null is passed, every event is silently dropped.
 */
package com.ly.gamecash;

public class EventUtil {
    private static EventInterface eventInterface;

    static void initEventUtil(EventInterface inter){
        eventInterface = inter;
    }

    public static void onEvent(String enventId){
        if(eventInterface != null){
            eventInterface.onEvent(enventId);
        }
    }

    public static void onEvent(String enventId,int value){
        if(eventInterface != null){
            eventInterface.onEvent(enventId,value);
        }
    }
}
