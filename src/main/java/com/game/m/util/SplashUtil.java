/*
 * Declares an empty class with no fields or methods.
 */
package com.game.m.util;

public class SplashUtil {
}
