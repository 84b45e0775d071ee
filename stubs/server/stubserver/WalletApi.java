/*
 * Part of the stand-in server for the app's backend (see StubServer.java). Not the real server.
 *
 * Balance, coins and share gift (issue 8). All of it is the caller's own state.
 *   GET  /v2/bill/get       user_id, type ("" all, "0" expense, "1" earnings, "2" withdraw), page
 *                           -> data {list: [{time, amount, type, amountText}], total}, newest
 *                           first, 10 per page.
 *   POST /v2/withdraw/post  user_id, amount -> withdraws from the balance (the app sends amount
 *                           "0", read as "the whole balance"); only from a balance of 100.00 on,
 *                           as the app offers it. Adds a withdraw bill; data {amount, balance}.
 *   GET  /v2/coin/get       user_id, type ("" all, "0" spent, "1" gained), page -> same shape as
 *                           bill/get.
 *   GET  /v3/user/profit    user_id -> data {amount: total earnings, coin: coins gained}.
 *   GET  /v3/user/list      superior_id -> data {list: [the users this one invited]};
 *                           order ("amount", "coin"; the app sends "amount ") -> data [the ten
 *                           users with the most of it, as RichUserInfo; wealth = amount].
 *   POST /v3/user/QRcode    user_id -> data {qrcode: URL of a PNG QR code of the user's invite
 *                           link}; the image is drawn when fetched (SettingsApi.serveFile).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.State.Bill;
import stubserver.State.CoinRecord;
import stubserver.State.User;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

final class WalletApi {
    private WalletApi() {
    }

    static final int PER_PAGE = 10;
    static final long WITHDRAW_MIN_CENTS = 100_00;

    static void register(Map<String, Handler> routes, State s) {
        routes.put("/v2/bill/get", r -> bills(r));
        routes.put("/v2/withdraw/post", r -> withdraw(s, r));
        routes.put("/v2/coin/get", r -> coins(r));
        routes.put("/v3/user/profit", r -> profit(r));
        routes.put("/v3/user/list", r -> userList(s, r));
        routes.put("/v3/user/QRcode", r -> qrCode(r));
    }

    private static Resp bills(Req r) {
        User u = r.user();
        String type = r.p("type");
        if (!type.isEmpty() && !type.matches("[012]")) {
            return StubServer.fail("账单类型错误");
        }
        List<Bill> all = new ArrayList<>();
        for (Bill b : u.bills) {
            if (type.isEmpty() || type.equals(b.type)) {
                all.add(b);
            }
        }
        all.sort(Comparator.comparingLong((Bill b) -> b.time).reversed());
        JsonArray list = new JsonArray();
        int from = (r.page() - 1) * PER_PAGE;
        for (int i = from; i < Math.min(all.size(), from + PER_PAGE); i++) {
            Bill b = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("time", StubServer.time(b.time));
            o.addProperty("amount", StubServer.money(b.cents));
            o.addProperty("type", b.type);
            o.addProperty("amountText", StubServer.money(b.cents) + "元");
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", String.valueOf(all.size()));
        return StubServer.ok(data);
    }

    private static Resp withdraw(State s, Req r) {
        User u = r.user();
        if (u.amountCents < WITHDRAW_MIN_CENTS) {
            return StubServer.fail("余额满100元才可提现");
        }
        long cents;
        try {
            cents = r.p("amount").isEmpty() ? 0 : StubServer.cents(r.p("amount"));
        } catch (RuntimeException e) {
            return StubServer.fail("提现金额有误");
        }
        if (cents <= 0) {
            cents = u.amountCents;
        }
        if (cents > u.amountCents) {
            return StubServer.fail("余额不足");
        }
        u.amountCents -= cents;
        s.addBill(u, "2", cents, "提现");
        s.addAnnouncement(u.id, "提现申请已提交", "您申请提现¥" + StubServer.money(cents) + "，预计1-3个工作日到账。");
        JsonObject data = new JsonObject();
        data.addProperty("amount", StubServer.money(cents));
        data.addProperty("balance", StubServer.money(u.amountCents));
        return StubServer.ok(data, "提现申请已提交");
    }

    private static Resp coins(Req r) {
        User u = r.user();
        String type = r.p("type");
        if (!type.isEmpty() && !type.matches("[01]")) {
            return StubServer.fail("类型错误");
        }
        List<CoinRecord> all = new ArrayList<>();
        for (CoinRecord c : u.coins) {
            if (type.isEmpty() || type.equals(c.type)) {
                all.add(c);
            }
        }
        all.sort(Comparator.comparingLong((CoinRecord c) -> c.time).reversed());
        JsonArray list = new JsonArray();
        int from = (r.page() - 1) * PER_PAGE;
        for (int i = from; i < Math.min(all.size(), from + PER_PAGE); i++) {
            CoinRecord c = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("time", StubServer.time(c.time));
            o.addProperty("amount", String.valueOf(c.amount));
            o.addProperty("type", c.type);
            o.addProperty("amountText", c.amount + "个");
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", String.valueOf(all.size()));
        return StubServer.ok(data);
    }

    private static Resp profit(Req r) {
        User u = r.user();
        JsonObject data = new JsonObject();
        data.addProperty("amount", StubServer.money(u.totalEarningsCents()));
        data.addProperty("coin", String.valueOf(u.coinsEarned()));
        return StubServer.ok(data);
    }

    private static Resp userList(State s, Req r) {
        r.user(); // the share gift page is behind login
        if (r.has("superior_id")) {
            String superior = r.p("superior_id");
            JsonArray list = new JsonArray();
            for (User u : s.users.values()) {
                if (!superior.isEmpty() && superior.equals(u.superiorId)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", u.id);
                    o.addProperty("user_id", u.id);
                    o.addProperty("user_file_id", "0");
                    o.addProperty("nick_name", u.nickName);
                    o.addProperty("phone", u.mobile);
                    o.addProperty("mobile", u.mobile);
                    o.addProperty("user_name", u.mobile);
                    o.addProperty("sex", u.sex);
                    o.addProperty("user_type", "1");
                    o.addProperty("user_level", u.level);
                    o.addProperty("birthday", u.birthday);
                    o.addProperty("superior_id", u.superiorId);
                    o.addProperty("avatar", u.avatar);
                    list.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return StubServer.ok(data);
        }
        String order = r.p("order");
        if (!order.isEmpty() && !"amount".equals(order) && !"coin".equals(order)) {
            return StubServer.fail("排序字段错误");
        }
        boolean byCoin = "coin".equals(order);
        List<User> users = new ArrayList<>(s.users.values());
        users.sort(Comparator.comparingLong((User u) -> byCoin ? u.coin : u.amountCents).reversed());
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(10, users.size()); i++) {
            User u = users.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("avatar", u.avatar);
            o.addProperty("user_name", u.mobile);
            o.addProperty("nick_name", u.nickName);
            o.addProperty("mobile", u.mobile);
            o.addProperty("amount", StubServer.money(u.amountCents));
            o.addProperty("freeze_amount", "0.00");
            o.addProperty("coin", String.valueOf(u.coin));
            o.addProperty("experience", "0");
            o.addProperty("wealth", byCoin ? String.valueOf(u.coin) : StubServer.money(u.amountCents));
            o.addProperty("create_time", u.createTime);
            o.addProperty("relation_id", u.superiorId);
            o.addProperty("relation_type", u.superiorId.isEmpty() ? "0" : "1");
            list.add(o);
        }
        return StubServer.ok(list);
    }

    private static Resp qrCode(Req r) {
        User u = r.user();
        JsonObject data = new JsonObject();
        data.addProperty("qrcode", StubServer.API_BASE + "/files/qrcode/" + u.id + ".png");
        return StubServer.ok(data);
    }
}
