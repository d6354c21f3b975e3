package com.ly.gamecash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.game.m.Await;
import com.ly.gamecash.api.ApiService;
import com.ly.gamecash.util.window.PopUpWindowUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CashServer;
import standin.StandInServer;

/**
 * Starts the cash screens as the game does: GameTools.init with the stand-in cash server, then
 * GameTools.open... from a game activity, and drives them through their views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CashTestBase {
    static final String AGENT = "X-Game-Agent";
    final List<String> events = new ArrayList<>();
    Application app;
    Activity game;

    @Before
    public void setUpCash() throws Exception {
        // the library keeps its client and popup queue for the life of the process
        ReflectionHelpers.setStaticField(ApiService.class, "service", null);
        ReflectionHelpers.setStaticField(PopUpWindowUtil.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        init("");
    }

    void init(String sct) throws Exception {
        CashServer.install(AGENT, sct);
        GameTools.init(app, StandInServer.baseUrl(), StandInServer.baseUrl() + "fenhong/index.html", AGENT, sct,
                new EventInterface() {
                    @Override
                    public void onEvent(String id) {
                        events.add(id);
                    }

                    @Override
                    public void onEvent(String id, int value) {
                        events.add(id + "=" + value);
                    }
                }, "wx-app", "wx-secret");
    }

    /** Starts the activity the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no start of " + type.getSimpleName(), intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished child's result back to its parent. */
    static void deliver(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Runs the main looper (and the clock) until the condition holds; the server answers on its own threads. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        Await.until(what, 20, condition);
    }

    static void awaitToast(String text) throws InterruptedException {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /** The text of the popup shown over the activity, or null when none is shown. */
    static String popup(Activity a) {
        View v = a.getWindow().getDecorView().findViewById(R.id.tv_gamecash_pop_title);
        return v == null || !v.isShown() ? null : ((TextView) v).getText().toString();
    }
}
