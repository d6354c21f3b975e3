package com.ly.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.game.m.Await;
import com.game.m.MyApp;
import com.ly.statistics.db.DBFactory;
import com.ly.statistics.db.SqlConstant;
import com.ly.statistics.model.ClickModel;
import com.ly.statistics.util.ThreadUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class LYClickManagerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StatsServer.install();
        StatsServer.batches.clear();
        StatsServer.replyStatus = 200;
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        LYClickManager.exitApp();
    }

    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> row : new ClickModel().getClickList(context)) {
            names.add((String) row.get("EVENT_ID"));
        }
        return names;
    }

    /** Stored, or already taken by the upload that the timer queues at init. */
    private boolean recorded(String event) {
        return events().contains(event) || StatsServer.eventNames().contains(event);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Await.until("condition", 0, condition);
    }

    @Test
    public void appInitStartsModuleWithStartupEvent() throws Exception {
        MyApp.getApp().init();
        waitFor(() -> recorded("startup"));
    }

    @Test
    public void uploadSendsOldestRowsAndDeletesThemOn200() throws Exception {
        LYClickManager.init(context, context.getPackageName(), "ceshi");
        LYClickManager.onEvent("buy");
        waitFor(() -> recorded("buy"));
        new ClickModel().uploadClickList(context);
        waitFor(() -> events().isEmpty());
        assertTrue(StatsServer.eventNames().containsAll(java.util.Arrays.asList("startup", "buy")));
        assertEquals("ceshi", StatsServer.batches.get(StatsServer.batches.size() - 1).getString("channel"));
    }

    @Test
    public void uploadKeepsRowsOnErrorReply() throws Exception {
        StatsServer.replyStatus = 500;
        LYClickManager.init(context, context.getPackageName(), "ceshi");
        waitFor(() -> events().contains("startup"));
        new ClickModel().uploadClickList(context);
        waitFor(() -> StatsServer.eventNames().contains("startup"));
        // the module's HTTP tasks are done and their answers handed to the main thread
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadUtil.getThreadPoolExecutor();
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events().contains("startup"));
    }

    @Test
    public void initRefusesEmptyPackageOrChannel() {
        for (String[] args : new String[][]{{"", "ceshi"}, {"com.game.m", null}}) {
            try {
                LYClickManager.init(context, args[0], args[1]);
                fail("init accepted " + args[0] + "/" + args[1]);
            } catch (RuntimeException expected) {
                // refused as the code says
            }
        }
    }

    @Test
    public void sqlErrorInTransactionRollsBackAndLeavesSharedDatabaseOpen() throws Exception {
        DBFactory other = new DBFactory(context);
        DBFactory db = new DBFactory(context);
        db.beginTransaction();
        db.executeUpdate("insert into t_click(id,event_id) values(?,?)", new Object[]{9001, "dup"});
        try {
            db.executeUpdate("insert into t_click(id,event_id) values(?,?)", new Object[]{9001, "dup"});
            fail("duplicate id accepted");
        } catch (Exception expected) {
            // unique constraint
        }
        assertTrue(other.queryList("select id from t_click where event_id=?", new String[]{"dup"}).isEmpty());
    }

    @Test
    public void queriesOnEmptyTableGiveEmptyResults() throws Exception {
        DBFactory db = new DBFactory(context);
        db.executeUpdate("delete from t_click");
        assertTrue(db.queryType(SqlConstant.QUERY_CLICK_LIST, "id", "event_id").isEmpty());
        assertTrue(db.queryOneFieldList(SqlConstant.QUERY_CLICK_LIST, "event_id").isEmpty());
        assertEquals(0, db.getMaxValue("t_click", "id"));
    }
}
