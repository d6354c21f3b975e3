/*
 * Receiver for named events, reported either alone or with an int value.
 */
package com.ly.gamecash;

public interface EventInterface {
    void onEvent(String eventId);

    void onEvent(String eventId, int value);
}
