/*
 * Stand-in for the Cocos2d-x Java-to-JS bridge (org.cocos2dx.lib, not served). There is no JS
 * engine: each script handed to the game's JS side is kept in SCRIPTS and printed, so a run shows
 * what the game would receive.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

    /** Every script handed to JS, in order. */
    public static final List<String> SCRIPTS = new CopyOnWriteArrayList<>();

    public static int evalString(String value) {
        SCRIPTS.add(value);
        System.out.println("[JS] " + value);
        return 0;
    }
}
