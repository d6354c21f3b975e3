/*
 * Stand-in for the Cocos2d-x engine helper (org.cocos2dx.lib, not served). There is no GL thread
 * here: runOnGLThread runs the task at once on the calling thread.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
