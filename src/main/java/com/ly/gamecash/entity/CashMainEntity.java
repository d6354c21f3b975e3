package com.ly.gamecash.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 提现首页数据（cash/withdraw/main、fhl/cash/info），字段名与服务端 JSON 一致
 */
public class CashMainEntity {
    private String sign;
    private Alipay alipay;
    private WeChat wechat;
    /**
     * 1 已售罄
     */
    private int is_order_cnt_action;
    /**
     * 余额（元）
     */
    private double member_cash;
    private List<Good> goods_list;
    private DynamicGoods dynamic_goods;

    public String getSign() {
        return sign;
    }

    public Alipay getAlipay() {
        return alipay;
    }

    public WeChat getWechat() {
        return wechat;
    }

    public int getIs_order_cnt_action() {
        return is_order_cnt_action;
    }

    public double getMember_cash() {
        return member_cash;
    }

    public List<Good> getGoods_list() {
        return goods_list;
    }

    public DynamicGoods getDynamic_goods() {
        return dynamic_goods;
    }

    public static class Alipay {
        private String account;
        private String real_name;
        private String id_card;

        public String getAccount() {
            return account;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getId_card() {
            return id_card;
        }
    }

    public static class WeChat implements Parcelable {
        private String openid;
        private String accesstoken;
        private String refreshtoken;
        private String gender;
        private String name;
        private String iconurl;
        private String unionid;
        private String real_name;

        public WeChat() {
        }

        protected WeChat(Parcel in) {
            openid = in.readString();
            accesstoken = in.readString();
            refreshtoken = in.readString();
            gender = in.readString();
            name = in.readString();
            iconurl = in.readString();
            unionid = in.readString();
            real_name = in.readString();
        }

        public static final Creator<WeChat> CREATOR = new Creator<WeChat>() {
            @Override
            public WeChat createFromParcel(Parcel in) {
                return new WeChat(in);
            }

            @Override
            public WeChat[] newArray(int size) {
                return new WeChat[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(openid);
            dest.writeString(accesstoken);
            dest.writeString(refreshtoken);
            dest.writeString(gender);
            dest.writeString(name);
            dest.writeString(iconurl);
            dest.writeString(unionid);
            dest.writeString(real_name);
        }

        /**
         * 没有 openid 即未绑定过微信
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(openid);
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getAccesstoken() {
            return accesstoken;
        }

        public void setAccesstoken(String accesstoken) {
            this.accesstoken = accesstoken;
        }

        public String getRefreshtoken() {
            return refreshtoken;
        }

        public void setRefreshtoken(String refreshtoken) {
            this.refreshtoken = refreshtoken;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }
    }

    public static class Good {
        private int id;
        /**
         * 1 支付宝，2 微信
         */
        private int type;
        /**
         * 支付宝需为 3
         */
        private int payment;
        /**
         * 元 × 10000
         */
        private int coin;
        /**
         * 0 条件不满足，1 可提
         */
        private int status;
        private String good_name;
        private String mark_text;
        private List<TashCondition> task_condition;
        private double price;
        private double real_price;
        /**
         * 1 小额，2 大额
         */
        private int good_type;
        // 以下为本地选择状态，不参与解析
        private transient boolean enable;
        private transient boolean checked;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getPayment() {
            return payment;
        }

        public int getCoin() {
            return coin;
        }

        public int getStatus() {
            return status;
        }

        public String getGood_name() {
            return good_name;
        }

        public String getMark_text() {
            return mark_text;
        }

        public List<TashCondition> getTask_condition() {
            return task_condition;
        }

        public double getPrice() {
            return price;
        }

        public double getReal_price() {
            return real_price;
        }

        public int getGood_type() {
            return good_type;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static class DynamicGoods {
        private int is_open_dynamic;
        private int type;
        private int payment;
        private double cash;
        private int pay_goods_id;
        private String small_cash_msg;

        public int getIs_open_dynamic() {
            return is_open_dynamic;
        }

        public int getType() {
            return type;
        }

        public int getPayment() {
            return payment;
        }

        public double getCash() {
            return cash;
        }

        public int getPay_goods_id() {
            return pay_goods_id;
        }

        public String getSmall_cash_msg() {
            return small_cash_msg;
        }
    }

    public static class TashCondition {
        private String title;
        private int num;
        private int target;

        public String getTitle() {
            return title;
        }

        public int getNum() {
            return num;
        }

        public int getTarget() {
            return target;
        }
    }
}
