package com.ly.gamecash.entity;

import java.util.List;

/**
 * 提现订单列表（cash/cashout/cashoutList、fhl/cash/orderList）
 */
public class CashRecordEntity {
    private List<CashRecord> list;

    public List<CashRecord> getList() {
        return list;
    }

    public static class CashRecord {
        /**
         * 1 审核中，2/3/5 已发放，4/-2 驳回
         */
        private int status;
        private String event_msg;
        /**
         * 秒
         */
        private long update_time;
        private String refuse_text;
        private String status_msg;
        /**
         * "1" 支付宝，"2" 微信
         */
        private String pay_type;
        private String order_id;

        public int getStatus() {
            return status;
        }

        public String getEvent_msg() {
            return event_msg;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public String getRefuse_text() {
            return refuse_text;
        }

        public String getStatus_msg() {
            return status_msg;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getOrder_id() {
            return order_id;
        }
    }
}
