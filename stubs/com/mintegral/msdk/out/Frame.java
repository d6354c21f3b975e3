package com.mintegral.msdk.out;

/**
 * Stand-in for a mintegral frame of ads (the stand-in loads none).
 */
public class Frame {
}
