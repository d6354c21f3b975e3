package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.gamecash.api.XXTEA;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's cash server (the host handed to GameTools.init; reached directly at
 * StandInServer.baseUrl(), route "127.0.0.1"). Serves the 15 POST endpoints of
 * com.ly.gamecash.api.ApiInterface from per-user state (balances, bound accounts, orders, invite
 * code, feedback, uploaded images). Request bodies are form strings (k=v&amp;...), sent as a JSON
 * string literal in debug (no secret) or XXTEA+Base64 under the secret; replies are
 * {code, message, data}, encrypted the same way. A non-zero code carries the reason as message.
 * Orders stay under review until {@link #review} settles them, as the back office would.
 */
public final class CashServer {
    public static final String HOST = "127.0.0.1";
    /** Largest number of orders a user may place in one day; then is_order_cnt_action is 1. */
    public static final int DAILY_ORDERS = 3;
    /** The 3000-coin (0.3 元) minimum of a WeChat payout, in yuan. */
    public static final double WECHAT_MIN = 0.3;

    private static final Gson GSON = new Gson();
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> SIGNS = new ConcurrentHashMap<>();
    private static final List<byte[]> IMAGES = Collections.synchronizedList(new ArrayList<byte[]>());
    private static volatile String agentName = "";
    private static volatile String secret = "";
    private static volatile String base = "";
    /** The decoded agent header (para) of the last request. */
    public static volatile String lastPara;

    public static final class Order {
        public String order_id;
        public String memberId;
        public boolean fenhong;
        public String goodsId;
        public String pay_type;
        public double amount;
        /** 1 under review, 2 paid, 4 rejected. */
        public int status = 1;
        public String refuse_text = "";
        public long update_time = System.currentTimeMillis() / 1000;
    }

    public static final class User {
        public final String id;
        public double cash;
        public double fenhongCash;
        public Map<String, String> alipay;
        public Map<String, String> wechat;
        public String inviter;
        /** When set, the cash screens' load (main, info) is refused with this message. */
        public String refusal;
        public final List<Order> orders = new ArrayList<>();
        public final List<Map<String, String>> feedback = new ArrayList<>();
        final List<String> inviteSigns = new ArrayList<>();

        User(String id) {
            this.id = id;
        }
    }

    private CashServer() {
    }

    /** Registers the route; the same agent header name and secret as given to GameTools.init. */
    public static void install(String agentHeader, String sct) throws Exception {
        agentName = agentHeader;
        secret = sct == null ? "" : sct;
        base = StandInServer.baseUrl();
        USERS.clear();
        SIGNS.clear();
        IMAGES.clear();
        lastPara = null;
        StandInServer.route(HOST, CashServer::handle);
    }

    public static User user(String memberId) {
        return USERS.computeIfAbsent(memberId, User::new);
    }

    /** The back office's verdict on an order: paid, or rejected with a reason (refunded). */
    public static void review(String orderId, boolean pay, String reason) {
        for (User u : USERS.values()) {
            synchronized (u) {
                for (Order o : u.orders) {
                    if (o.order_id.equals(orderId) && o.status == 1) {
                        o.status = pay ? 2 : 4;
                        o.refuse_text = pay ? "" : reason;
                        o.update_time = System.currentTimeMillis() / 1000;
                        if (!pay) {
                            refund(u, o, 1);
                        }
                    }
                }
            }
        }
    }

    private static StandInServer.Response handle(StandInServer.Request request) throws Exception {
        if ("GET".equals(request.method) && request.path.startsWith("/images/")) {
            int n = Integer.parseInt(request.path.replaceAll("\\D", ""));
            return n < IMAGES.size() ? new StandInServer.Response(200, "image/jpeg", IMAGES.get(n))
                    : StandInServer.Response.text(404, "no image");
        }
        String header = request.header(agentName);
        if (header == null) {
            return StandInServer.Response.text(400, "missing " + agentName);
        }
        lastPara = secret.isEmpty() ? header : XXTEA.decryptByBase64(header, secret);
        String body = request.bodyText();
        String form = secret.isEmpty() ? GSON.fromJson(body, String.class) : XXTEA.decryptByBase64(body, secret);
        if (form == null) {
            return StandInServer.Response.text(400, "undecodable body");
        }
        Map<String, String> p = parseForm(form);
        Map<String, Object> reply = answer(request.path.substring(1), p);
        String json = GSON.toJson(reply);
        return StandInServer.Response.json(secret.isEmpty() ? json : XXTEA.encryptToBase64(json, secret));
    }

    private static Map<String, String> parseForm(String form) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("message", "success");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> answer(String path, Map<String, String> p) {
        if (path.equals("cash/withdraw/main") || path.equals("fhl/cash/info")
                || path.equals("system/main/getSign") || path.equals("invite/index/init")
                || path.equals("invite/index/code") || path.equals("system/feedback/intro")) {
            String memberId = p.get("memberId");
            if (memberId == null) {
                return error(400, "缺少用户ID");
            }
            if (path.equals("system/feedback/intro")) {
                return feedback(memberId, p);
            }
            User u = user(memberId);
            synchronized (u) {
                switch (path) {
                    case "cash/withdraw/main":
                        return u.refusal != null ? error(403, u.refusal) : ok(main(u, false));
                    case "fhl/cash/info":
                        return u.refusal != null ? error(403, u.refusal) : ok(main(u, true));
                    case "system/main/getSign":
                        return ok(one("sign", newInviteSigns(u)));
                    case "invite/index/init":
                        Map<String, Object> invite = new LinkedHashMap<>();
                        invite.put("url", base + "invite/download?code=" + u.id);
                        invite.put("is_invite", u.inviter == null ? 0 : 1);
                        return ok(invite);
                    default:
                        return inviteCode(u, p.get("invite_code"), p.get("sign"));
                }
            }
        }
        if (path.equals("system/feedback/uploadOneImage")) {
            return upload(p.get("source"));
        }
        String memberId = p.get("sign") == null ? null : SIGNS.get(p.get("sign"));
        if (memberId == null) {
            return error(401, "登录已过期，请重新进入");
        }
        User u = user(memberId);
        synchronized (u) {
            switch (path) {
                case "auth/binding/alipay":
                    return bindAlipay(u, p);
                case "auth/binding/wechat":
                    return bindWechat(u, p.get("info"));
                case "cash/withdraw/action":
                    return withdraw(u, false, p.get("type"), p.get("goods_id"));
                case "fhl/cash/action":
                    return withdraw(u, true, p.get("type"), p.get("goods_id"));
                case "cash/cashout/cashoutList":
                    return ok(one("list", orders(u, false)));
                case "fhl/cash/orderList":
                    return ok(one("list", orders(u, true)));
                case "cash/cashout/restored":
                    return restore(u, false, p.get("orderId"));
                case "fhl/cash/restored":
                    return restore(u, true, p.get("orderId"));
                default:
                    return error(404, "接口不存在");
            }
        }
    }

    private static int invitees(User u) {
        int n = 0;
        for (User other : USERS.values()) {
            if (u.id.equals(other.inviter)) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, Object> condition(String title, int num, int target) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("num", num);
        m.put("target", target);
        return m;
    }

    /** The goods on offer: {id, type, coin, condition target (invited friends)}. */
    private static final int[][] GOODS = {{1, 1, 3000, 0}, {2, 1, 100000, 0}, {3, 1, 500000, 1}, {4, 2, 3000, 0}, {5, 2, 100000, 0}};
    /** The dynamic everyday good: paid once a day, in yuan. */
    private static final int DYNAMIC_ID = 9;
    private static final double DYNAMIC_CASH = 0.3;
    private static final int FENHONG_XIAOE = 101;
    private static final int FENHONG_DAE = 102;

    private static Map<String, Object> main(User u, boolean fenhong) {
        String sign = UUID.randomUUID().toString().replace("-", "");
        SIGNS.put(sign, u.id);
        int invited = invitees(u);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("sign", sign);
        d.put("alipay", u.alipay);
        d.put("wechat", u.wechat);
        d.put("is_order_cnt_action", ordersToday(u) >= DAILY_ORDERS ? 1 : 0);
        d.put("member_cash", fenhong ? u.fenhongCash : u.cash);
        List<Map<String, Object>> goods = new ArrayList<>();
        if (fenhong) {
            goods.add(fenhongGood(FENHONG_XIAOE, 1, 0.3, 0.3, null));
            goods.add(fenhongGood(FENHONG_DAE, 2, 10, u.fenhongCash, condition("邀请好友", invited, 1)));
        } else {
            for (int[] g : GOODS) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", g[0]);
                m.put("type", g[1]);
                m.put("payment", 3);
                m.put("coin", g[2]);
                m.put("status", invited >= g[3] ? 1 : 0);
                m.put("good_name", String.format("%.1f元", g[2] / 10000.0));
                m.put("mark_text", g[3] > 0 ? "需邀请" : "");
                m.put("task_condition", g[3] > 0 ? list(condition("邀请好友", invited, g[3]))
                        : new ArrayList<>());
                goods.add(m);
            }
            Map<String, Object> dyn = new LinkedHashMap<>();
            dyn.put("is_open_dynamic", 1);
            dyn.put("type", 1);
            dyn.put("payment", 3);
            dyn.put("cash", paidToday(u, String.valueOf(DYNAMIC_ID)) ? 0 : DYNAMIC_CASH);
            dyn.put("pay_goods_id", DYNAMIC_ID);
            dyn.put("small_cash_msg", "每日可提一次");
            d.put("dynamic_goods", dyn);
        }
        d.put("goods_list", goods);
        return d;
    }

    private static Map<String, Object> fenhongGood(int id, int goodType, double price, double realPrice, Map<String, Object> condition) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("good_type", goodType);
        m.put("price", price);
        m.put("real_price", realPrice);
        m.put("task_condition", condition == null ? new ArrayList<>() : list(condition));
        return m;
    }

    private static boolean sameDay(long secs) {
        return secs / 86400 == System.currentTimeMillis() / 1000 / 86400;
    }

    private static int ordersToday(User u) {
        int n = 0;
        for (Order o : u.orders) {
            n += sameDay(o.update_time) ? 1 : 0;
        }
        return n;
    }

    private static boolean paidToday(User u, String goodsId) {
        for (Order o : u.orders) {
            if (!o.fenhong && o.goodsId.equals(goodsId) && o.status != 4 && sameDay(o.update_time)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> bindAlipay(User u, Map<String, String> p) {
        String name = p.get("realName");
        String account = p.get("account");
        if (isEmpty(name) || isEmpty(account)) {
            return error(1005, "请填写完整的支付宝信息");
        }
        Map<String, String> alipay = new LinkedHashMap<>();
        alipay.put("account", account);
        alipay.put("real_name", name);
        String idCard = p.get("idCard");
        alipay.put("id_card", isEmpty(idCard) && u.alipay != null ? u.alipay.get("id_card") : idCard);
        u.alipay = alipay;
        return ok(null);
    }

    private static Map<String, Object> bindWechat(User u, String info) {
        Map<String, String> wechat = info == null ? null
                : GSON.<Map<String, String>>fromJson(info, new TypeToken<Map<String, String>>() { }.getType());
        if (wechat == null || isEmpty(wechat.get("openid")) || isEmpty(wechat.get("real_name"))) {
            return error(1006, "微信授权信息不完整");
        }
        u.wechat = wechat;
        return ok(wechat);
    }

    private static Map<String, Object> withdraw(User u, boolean fenhong, String type, String goodsId) {
        if (!fenhong && ordersToday(u) >= DAILY_ORDERS) {
            return error(1007, "今日提现次数已用完");
        }
        double amount;
        int invited = invitees(u);
        int target = 0;
        if (fenhong) {
            if (String.valueOf(FENHONG_XIAOE).equals(goodsId)) {
                amount = 0.3;
            } else if (String.valueOf(FENHONG_DAE).equals(goodsId)) {
                amount = u.fenhongCash;
                target = 1;
            } else {
                return error(1008, "提现商品不存在");
            }
        } else if (String.valueOf(DYNAMIC_ID).equals(goodsId)) {
            if (paidToday(u, goodsId)) {
                return error(1009, "今日已提现");
            }
            amount = DYNAMIC_CASH;
        } else {
            int[] good = null;
            for (int[] g : GOODS) {
                good = String.valueOf(g[0]).equals(goodsId) ? g : good;
            }
            if (good == null || !String.valueOf(good[1]).equals(type)) {
                return error(1008, "提现商品不存在");
            }
            amount = good[2] / 10000.0;
            target = good[3];
        }
        if ("1".equals(type) && (u.alipay == null || isEmpty(u.alipay.get("account")))) {
            return error(1001, "请先绑定支付宝账户");
        }
        if ("2".equals(type) && (u.wechat == null || isEmpty(u.wechat.get("openid")))) {
            return error(1002, "请先绑定微信");
        }
        if ("2".equals(type) && amount < WECHAT_MIN) {
            return error(1010, "微信提现最低0.3元");
        }
        if (invited < target) {
            return error(1004, "未满足提现条件");
        }
        double balance = fenhong ? u.fenhongCash : u.cash;
        if (amount <= 0 || balance + 1e-9 < amount) {
            return error(1003, "余额不足");
        }
        Order o = new Order();
        o.order_id = String.valueOf(System.nanoTime());
        o.memberId = u.id;
        o.fenhong = fenhong;
        o.goodsId = goodsId;
        o.pay_type = type;
        o.amount = amount;
        refund(u, o, -1);
        u.orders.add(o);
        return ok(null);
    }

    /** Moves the order's amount back (sign 1) or out of (sign -1) the balance it was paid from. */
    private static void refund(User u, Order o, int sign) {
        if (o.fenhong) {
            u.fenhongCash = Math.round((u.fenhongCash + sign * o.amount) * 100) / 100.0;
        } else {
            u.cash = Math.round((u.cash + sign * o.amount) * 100) / 100.0;
        }
    }

    private static List<Map<String, Object>> orders(User u, boolean fenhong) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = u.orders.size() - 1; i >= 0; i--) {
            Order o = u.orders.get(i);
            if (o.fenhong != fenhong) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("order_id", o.order_id);
            m.put("status", o.status);
            m.put("status_msg", o.status == 1 ? "审核中" : o.status == 2 ? "已发放" : "已驳回");
            m.put("event_msg", String.format("提现%.2f元到%s", o.amount, "1".equals(o.pay_type) ? "支付宝" : "微信"));
            m.put("update_time", o.update_time);
            m.put("refuse_text", o.refuse_text);
            m.put("pay_type", o.pay_type);
            list.add(m);
        }
        return list;
    }

    private static Map<String, Object> restore(User u, boolean fenhong, String orderId) {
        for (Order o : u.orders) {
            if (o.order_id.equals(orderId) && o.fenhong == fenhong) {
                if (o.status != 4) {
                    return error(3002, "订单不可重新提交");
                }
                double balance = fenhong ? u.fenhongCash : u.cash;
                if (balance + 1e-9 < o.amount) {
                    return error(1003, "余额不足");
                }
                o.status = 1;
                o.refuse_text = "";
                o.update_time = System.currentTimeMillis() / 1000;
                refund(u, o, -1);
                return ok(null);
            }
        }
        return error(3001, "订单不存在");
    }

    private static List<String> newInviteSigns(User u) {
        u.inviteSigns.clear();
        for (int i = 0; i < 3; i++) {
            u.inviteSigns.add(UUID.randomUUID().toString().substring(0, 8));
        }
        return new ArrayList<>(u.inviteSigns);
    }

    private static Map<String, Object> inviteCode(User u, String code, String sign) {
        if (sign == null || !u.inviteSigns.remove(sign)) {
            return error(2004, "签名无效，请重新进入");
        }
        if (u.inviter != null) {
            return error(2003, "您已填写过邀请码");
        }
        if (code == null || code.equals(u.id) || !USERS.containsKey(code)) {
            return error(2001, "邀请码不存在");
        }
        u.inviter = code;
        return ok(null);
    }

    private static Map<String, Object> feedback(String memberId, Map<String, String> p) {
        String content = p.get("content");
        if (content == null || content.length() < 10) {
            return error(4001, "问题描述不能少于10个字");
        }
        User u = user(memberId);
        synchronized (u) {
            Map<String, String> f = new LinkedHashMap<>();
            f.put("type", p.get("type"));
            f.put("content", content);
            f.put("images", p.get("images") == null ? "" : p.get("images"));
            u.feedback.add(f);
        }
        return ok(null);
    }

    private static Map<String, Object> upload(String source) {
        byte[] image;
        try {
            image = source == null ? new byte[0] : Base64.getDecoder().decode(source);
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return error(4002, "图片无效");
        }
        synchronized (IMAGES) {
            IMAGES.add(image);
            return ok(base + "images/" + (IMAGES.size() - 1) + ".jpg");
        }
    }

    // Gson (2.8) can't reflect into the JDK's singleton collections on Java 9+: plain ones only
    private static <T> List<T> list(T item) {
        List<T> l = new ArrayList<>();
        l.add(item);
        return l;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The bytes of an uploaded image, by the number in its URL. */
    public static byte[] image(int n) {
        return IMAGES.get(n);
    }
}
