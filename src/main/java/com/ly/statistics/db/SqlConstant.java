/*
 * SQL text for the t_click table: creating it, inserting an event id and action time, listing the
 * 200 earliest clicks, deleting one by id, and reading the latest.
 */
package com.ly.statistics.db;

/**
 * <p>Description  : sql语句常量.</p>
 */

public class SqlConstant {
    public static String CREATE_CLICK_TABLE = "CREATE TABLE t_click (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "event_id VARCHAR(32),action_time VARCHAR(20),var1 VARCHAR(32),var2 VARCHAR(32))";

    public static String ADD_CLICK = "insert into t_click(event_id,action_time) values(?,?)";

    /**
     * action_time is VARCHAR, so both orderings compare text rather than numbers.
     */
    public static String QUERY_CLICK_LIST = "select id,event_id,action_time from t_click order by action_time asc limit 200";

    public static String DEL_CLICK = "delete from t_click where id=?";

    public static String QUERY_LAST_CLICK = "select id,event_id,action_time from t_click order by action_time desc limit 1";
}
