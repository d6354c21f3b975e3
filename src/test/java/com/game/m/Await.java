package com.game.m;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Bounded polling shared by the tests: background threads (HTTP) answer while the main looper runs. */
public final class Await {
    /** Wall-clock bound, generous for a slow CI machine. */
    static final long TIMEOUT_MS = 30000;

    private Await() {
    }

    /**
     * Runs the main looper, its clock moved on by stepMillis each round (0: only what is due),
     * until the condition holds; fails naming what (its text taken at the time of failure).
     */
    public static void until(Object what, long stepMillis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}
