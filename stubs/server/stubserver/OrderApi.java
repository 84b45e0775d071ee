/*
 * Part of the stand-in server for the app's backend (see StubServer.java). Not the real server.
 *
 * Store orders and payment (issue 7). Goods are the sample data (goods.json); every order
 * belongs to the user who made it.
 *   POST /v2/cart/post        goods_data ([{"goods_id","goods_count"}] as JSON text) -> a new
 *                             unpaid order of the caller; data {order_no, total_price}. The
 *                             confirm-order page (WebPages) then shows its cashier link.
 *   POST /v2/check_out/post   order_no, use_amount ("1" use the balance, "0" not) -> data PayInfo
 *                             {amount (the caller's balance, shown as 可用), total_price,
 *                             amount_payable, pay_price (left to pay)}. The choice is kept on the
 *                             order: order/pay carries no such field.
 *   POST /v2/order/pay        order_no, payment_type ("5" Alipay, "4" WeChat): when the balance was
 *                             chosen and covers the price, data "wallet", the order is paid, the
 *                             balance lowered and an expense bill and a message added; otherwise
 *                             data is an Alipay (or WeChat) order string for the rest, and the order
 *                             stays unpaid (no payment provider confirms it here).
 *   GET  /v2/order/get        order_no -> data {order_no, pay_status ("1" paid, "0" not),
 *                             total_price, payment_type, create_time}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.State.Order;
import stubserver.State.User;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

final class OrderApi {
    private OrderApi() {
    }

    static void register(Map<String, Handler> routes, State s) {
        routes.put("/v2/cart/post", r -> cart(s, r));
        routes.put("/v2/check_out/post", r -> checkOut(s, r));
        routes.put("/v2/order/pay", r -> pay(s, r));
        routes.put("/v2/order/get", r -> get(s, r));
    }

    /** Makes an unpaid order; items are {goods_id, count}. Returns an error text or null. */
    static Object createOrder(State s, User u, List<String[]> items) {
        if (items.isEmpty()) {
            return "购物车为空";
        }
        Order o = new Order();
        for (String[] it : items) {
            JsonObject g = s.goods.get(it[0]);
            if (g == null || !"1".equals(g.get("is_show").getAsString())) {
                return "商品不存在";
            }
            int count;
            try {
                count = Integer.parseInt(it[1]);
            } catch (NumberFormatException e) {
                return "商品数量有误";
            }
            if (count < 1) {
                return "商品数量有误";
            }
            if (count > Integer.parseInt(g.get("stock").getAsString())) {
                return "商品库存不足";
            }
            o.items.add(new String[]{it[0], String.valueOf(count)});
            o.totalCents += StubServer.cents(g.get("price").getAsString()) * count;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
        f.setTimeZone(StubServer.BEIJING);
        o.orderNo = "TS" + f.format(new Date()) + String.format(Locale.ROOT, "%04d", s.nextOrderSeq++);
        o.userId = u.id;
        o.createTime = System.currentTimeMillis();
        s.orders.put(o.orderNo, o);
        return o;
    }

    /** The user's newest unpaid order, or null. */
    static Order latestUnpaid(State s, String userId) {
        Order latest = null;
        for (Order o : s.orders.values()) {
            if (o.userId.equals(userId) && "0".equals(o.payStatus)) {
                latest = o;
            }
        }
        return latest;
    }

    static String goodsNames(State s, Order o) {
        StringBuilder sb = new StringBuilder();
        for (String[] it : o.items) {
            JsonObject g = s.goods.get(it[0]);
            sb.append(sb.length() == 0 ? "" : "、").append(g.get("name").getAsString());
            if (!"1".equals(it[1])) {
                sb.append("×").append(it[1]);
            }
        }
        return sb.toString();
    }

    private static Resp cart(State s, Req r) {
        User u = r.user();
        List<String[]> items = new java.util.ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(r.p("goods_data"));
            JsonArray a = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
            if (e.isJsonObject()) {
                a.add(e);
            }
            for (JsonElement x : a) {
                JsonObject it = x.getAsJsonObject();
                String count = it.has("goods_count") && !it.get("goods_count").isJsonNull()
                        ? it.get("goods_count").getAsString() : "1";
                items.add(new String[]{it.get("goods_id").getAsString(), count});
            }
        } catch (RuntimeException e) {
            return StubServer.fail("商品数据有误");
        }
        Object made = createOrder(s, u, items);
        if (made instanceof String) {
            return StubServer.fail((String) made);
        }
        Order o = (Order) made;
        JsonObject data = new JsonObject();
        data.addProperty("order_no", o.orderNo);
        data.addProperty("total_price", StubServer.money(o.totalCents));
        Resp resp = StubServer.ok(data, "已加入订单");
        resp.note += " (order " + o.orderNo + ")";
        return resp;
    }

    private static Order ownOrder(State s, Req r) {
        User u = r.user();
        Order o = s.orders.get(r.p("order_no"));
        return o != null && o.userId.equals(u.id) ? o : null;
    }

    private static long balanceUsed(User u, Order o) {
        return o.useAmount ? Math.min(u.amountCents, o.totalCents) : 0;
    }

    private static Resp checkOut(State s, Req r) {
        User u = r.user();
        Order o = ownOrder(s, r);
        if (o == null) {
            return StubServer.fail("订单不存在");
        }
        if ("1".equals(o.payStatus)) {
            return StubServer.fail("订单已支付");
        }
        o.useAmount = "1".equals(r.p("use_amount"));
        long used = balanceUsed(u, o);
        JsonObject data = new JsonObject();
        data.addProperty("amount", StubServer.money(u.amountCents));
        data.addProperty("total_price", StubServer.money(o.totalCents));
        data.addProperty("amount_payable", StubServer.money(o.totalCents));
        data.addProperty("pay_price", StubServer.money(o.totalCents - used));
        return StubServer.ok(data);
    }

    private static Resp pay(State s, Req r) throws Exception {
        User u = r.user();
        Order o = ownOrder(s, r);
        if (o == null) {
            return StubServer.fail("订单不存在");
        }
        if ("1".equals(o.payStatus)) {
            return StubServer.fail("订单已支付");
        }
        String type = r.p("payment_type");
        if (o.useAmount && u.amountCents >= o.totalCents) {
            u.amountCents -= o.totalCents;
            s.addBill(u, "0", o.totalCents, "购买" + goodsNames(s, o));
            o.payStatus = "1";
            o.paymentType = "wallet";
            o.payTime = System.currentTimeMillis();
            s.addAnnouncement(u.id, "订单支付成功", "您的订单" + o.orderNo + "已用余额支付¥" + StubServer.money(o.totalCents) + "。");
            Resp resp = StubServer.ok("wallet", "支付成功");
            resp.note += " (paid " + o.orderNo + " by wallet)";
            return resp;
        }
        long toPay = o.totalCents - balanceUsed(u, o);
        if ("5".equals(type)) {
            o.paymentType = "5";
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", o.orderNo);
            biz.addProperty("total_amount", StubServer.money(toPay));
            biz.addProperty("subject", goodsNames(s, o));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            String order = "app_id=2021000000000000"
                    + "&biz_content=" + URLEncoder.encode(StubServer.GSON.toJson(biz), StandardCharsets.UTF_8.name())
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2"
                    + "&timestamp=" + URLEncoder.encode(StubServer.time(System.currentTimeMillis()), StandardCharsets.UTF_8.name())
                    + "&version=1.0&sign=stand-in";
            return StubServer.ok(order);
        }
        if ("4".equals(type)) {
            o.paymentType = "4";
            // The prepay_id is fixed here, whereas WeChat Pay issues a new prepay_id for each
            // order it creates.
            return StubServer.ok("wxpay:prepay_id=stand-in&out_trade_no=" + o.orderNo + "&total_fee=" + toPay);
        }
        return StubServer.fail("支付方式错误");
    }

    private static Resp get(State s, Req r) {
        Order o = ownOrder(s, r);
        if (o == null) {
            return StubServer.fail("订单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_no", o.orderNo);
        data.addProperty("pay_status", o.payStatus);
        data.addProperty("total_price", StubServer.money(o.totalCents));
        data.addProperty("payment_type", o.paymentType);
        data.addProperty("create_time", StubServer.time(o.createTime));
        return StubServer.ok(data);
    }
}
