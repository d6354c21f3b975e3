package com.tortelix.jhsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.game.m.Await;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdNetServer;

/** Shared setup of the jhsdk tests: the ad network stand-in, an activity, a listener log. */
public abstract class JhsdkTestBase {
    protected Activity activity;
    protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUpBase() throws Exception {
        AdNetServer.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Idles the main looper until the condition holds (background HTTP runs meanwhile). */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        Await.until(events, 0, condition);
    }

    protected void awaitEvent(String event) throws InterruptedException {
        await(() -> events.contains(event));
    }

    /** Plays the stand-in's time on (countdowns, video durations). */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Records each listener call as "method:slot"; a dynamic proxy serves every listener type. */
    @SuppressWarnings("unchecked")
    protected <T> T listener(Class<T> type) {
        return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
                    }
                    events.add(method.getName() + ":" + args[0]);
                    if (args.length > 1 && args[1] instanceof List) {
                        events.add("list:" + ((List<?>) args[1]).size());
                    }
                    return null;
                });
    }
}
