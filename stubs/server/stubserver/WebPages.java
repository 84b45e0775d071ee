/*
 * Part of the stand-in server for the app's backend (see StubServer.java). Not the real server.
 *
 * The web pages of web.fortune.example (ApiUrls.webBase) under /web/miudrive/FortuneTelling/:
 * small HTML pages whose links follow the patterns the app's WebViewClients intercept.
 *   determine-orderh5.html?user_id=U          confirm-order page (FirmOrderActivity): the user's
 *                                             newest unpaid order with the cashier link
 *                                             cashier.html?orderid=<order_no>.
 *   determine-orderh5.html?goods_id=G&user_id=U  the same after buying goods G from its page (makes
 *                                             or reuses the user's unpaid order of one G).
 *   index.html                                the store (StoreFragment): goodsmsg.html?goods_id=N
 *                                             links, share gift, the Bazi test and a blocked page.
 *   goodsmsg.html?goods_id=N&userid=U         goods page (GoodsDetailActivity): buy link to the
 *                                             confirm-order page, or login.html without a user.
 *   cashier.html?orderid=X                    the web cashier (the app opens its own instead).
 *   Masterquotations.html?articleid=N         an article (AnaDetailActivity).
 *   get_share.html?superior_id=U              the invite landing page a share link opens.
 *   orders, silver, gold, diamonds, donee-address, bd-phone, cesuan, share, login, guess:
 *                                             plain pages with their titles.
 * Web pages are only loaded into web views by the app; these carry no script.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import stubserver.State.Article;
import stubserver.State.Order;
import stubserver.State.User;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

import static stubserver.StubServer.PAGES;
import static stubserver.StubServer.html;

final class WebPages {
    private WebPages() {
    }

    private static final Map<String, String> TITLES = new HashMap<>();

    static {
        TITLES.put("orders.html", "我的订单");
        TITLES.put("silver.html", "白银会员");
        TITLES.put("gold.html", "黄金会员");
        TITLES.put("diamonds.html", "钻石会员");
        TITLES.put("donee-address.html", "地址管理");
        TITLES.put("bd-phone.html", "新增地址");
        TITLES.put("cesuan.html", "八字测算");
        TITLES.put("share.html", "分享有礼");
        TITLES.put("login.html", "登录");
        TITLES.put("guess.html", "猜一猜");
    }

    static Resp page(State s, Req r) {
        String prefix = "/web/miudrive/FortuneTelling/";
        if (!r.path.startsWith(prefix)) {
            return Resp.notFound(r.path);
        }
        String name = r.path.substring(prefix.length());
        switch (name) {
            case "determine-orderh5.html":
                return confirmOrder(s, r);
            case "index.html":
                return store(s);
            case "goodsmsg.html":
                return goods(s, r);
            case "cashier.html":
                return cashier(s, r);
            case "Masterquotations.html":
                return article(s, r);
            case "get_share.html":
                return invite(s, r);
            default:
                String title = TITLES.get(name);
                if (title == null) {
                    return Resp.notFound(r.path);
                }
                return Resp.html(doc(title, "<p>" + html(title) + "</p>"));
        }
    }

    static String doc(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + html(title) + "</title></head><body><h1>" + html(title) + "</h1>" + body
                + "</body></html>";
    }

    private static String link(String href, String text, String id) {
        return "<p><a id=\"" + id + "\" href=\"" + html(href) + "\">" + html(text) + "</a></p>";
    }

    private static String userParam(Req r) {
        String u = r.p("user_id");
        return u.isEmpty() ? r.p("userid") : u;
    }

    private static Resp confirmOrder(State s, Req r) {
        User u = s.users.get(userParam(r));
        if (u == null) {
            return Resp.html(doc("确认订单", "<p>请先登录</p>" + link(PAGES + "login.html", "登录", "login")));
        }
        Order order = OrderApi.latestUnpaid(s, u.id);
        String goodsId = r.p("goods_id");
        if (!goodsId.isEmpty()) {
            boolean reuse = order != null && order.items.size() == 1 && order.items.get(0)[0].equals(goodsId)
                    && "1".equals(order.items.get(0)[1]);
            if (!reuse) {
                java.util.List<String[]> items = new java.util.ArrayList<>();
                items.add(new String[]{goodsId, "1"});
                Object made = OrderApi.createOrder(s, u, items);
                if (made instanceof String) {
                    return Resp.html(doc("确认订单", "<p>" + html((String) made) + "</p>"));
                }
                order = (Order) made;
            }
        }
        if (order == null) {
            return Resp.html(doc("确认订单", "<p id=\"empty\">暂无待支付订单</p>"));
        }
        String body = "<p>订单号：<span id=\"order_no\">" + html(order.orderNo) + "</span></p>"
                + "<p>商品：" + html(OrderApi.goodsNames(s, order)) + "</p>"
                + "<p>合计：¥<span id=\"total\">" + StubServer.money(order.totalCents) + "</span></p>"
                + link(PAGES + "donee-address.html", "收货地址", "address")
                + link(PAGES + "cashier.html?orderid=" + order.orderNo, "提交订单", "cashier");
        return Resp.html(doc("确认订单", body));
    }

    private static Resp store(State s) {
        StringBuilder body = new StringBuilder();
        for (JsonObject g : s.goods.values()) {
            if (!"1".equals(g.get("is_show").getAsString())) {
                continue;
            }
            String id = g.get("goods_id").getAsString();
            body.append("<div class=\"goods\"><img src=\"").append(html(State.url(g.get("img").getAsString())))
                    .append("\" width=\"120\">")
                    .append(link(PAGES + "goodsmsg.html?goods_id=" + id, g.get("name").getAsString() + " ¥"
                            + g.get("price").getAsString(), "goods" + id))
                    .append("</div>");
        }
        body.append(link(PAGES + "share.html", "分享有礼", "share"));
        body.append(link(PAGES + "cesuan.html", "八字测算", "cesuan"));
        body.append(link(PAGES + "guess.html", "猜一猜", "guess"));
        return Resp.html(doc("商城", body.toString()));
    }

    private static Resp goods(State s, Req r) {
        String id = r.p("goods_id");
        JsonObject g = s.goods.get(id);
        if (g == null) {
            return Resp.html(doc("商品详情", "<p>商品不存在</p>"));
        }
        StringBuilder body = new StringBuilder();
        body.append("<img src=\"").append(html(State.url(g.get("img").getAsString()))).append("\" width=\"300\">");
        body.append("<h2 id=\"name\">").append(html(g.get("name").getAsString())).append("</h2>");
        body.append("<p>").append(html(g.get("summary").getAsString())).append("</p>");
        body.append("<p>¥").append(html(g.get("price").getAsString())).append("</p>");
        User u = s.users.get(userParam(r));
        if (u == null) {
            body.append(link(PAGES + "login.html", "登录后购买", "login"));
        } else {
            body.append(link(PAGES + "determine-orderh5.html?goods_id=" + id + "&user_id=" + u.id, "立即购买", "buy"));
        }
        return Resp.html(doc("商品详情", body.toString()));
    }

    private static Resp cashier(State s, Req r) {
        Order o = s.orders.get(r.p("orderid"));
        if (o == null) {
            return Resp.html(doc("收银台", "<p>订单不存在</p>"));
        }
        return Resp.html(doc("收银台", "<p>订单号：" + html(o.orderNo) + "</p><p>应付：¥"
                + StubServer.money(o.totalCents) + "</p><p>" + ("1".equals(o.payStatus) ? "已支付" : "待支付") + "</p>"));
    }

    private static Resp article(State s, Req r) {
        String id = r.p("articleid");
        if (id.isEmpty()) {
            id = r.p("article_id");
        }
        Article a = ContentApi.article(s, id);
        if (a == null) {
            return Resp.html(doc("大师解盘", "<p>文章不存在</p>"));
        }
        String cover = a.data.has("cover") ? a.data.get("cover").getAsString() : "";
        String body = (cover.isEmpty() ? "" : "<img src=\"" + html(State.url(cover)) + "\" width=\"300\">")
                + "<h2>" + html(a.data.get("title").getAsString()) + "</h2>"
                + "<p>" + html(a.data.get("content").getAsString()) + "</p>"
                + "<p>赞 " + ContentApi.likes(a) + " · 分享 " + a.shares + "</p>";
        return Resp.html(doc("大师解盘", body));
    }

    private static Resp invite(State s, Req r) {
        User u = s.users.get(r.p("superior_id"));
        String who = u == null ? "好友" : u.nickName;
        return Resp.html(doc("分享有礼", "<p>" + html(who) + "邀请您来测八字</p>"
                + link(PAGES + "login.html", "注册领取金币", "login")));
    }
}
