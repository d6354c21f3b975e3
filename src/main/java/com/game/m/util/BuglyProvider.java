/*
 * FileProvider subclass adding no behavior; all file sharing is inherited.
 */
package com.game.m.util;

import android.support.v4.content.FileProvider;

public class BuglyProvider extends FileProvider {
}
