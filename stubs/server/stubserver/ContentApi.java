/*
 * Part of the stand-in server for the app's backend (see StubServer.java). Not the real server.
 *
 * Home, messages and sharing (issue 6; the invite share of issue 8):
 *   GET  /v2/dsp/ad/get                    position -> data {<position>: [ad...]}; an ad without a
 *                                          picture carries an empty "img" object (HomePresenter
 *                                          drops it).
 *   GET  /v2/article/get                   is_user, page, article_id ("0" = the list) -> data
 *                                          {data: [article...]}, 10 per page, newest first, with
 *                                          like/share counts and the caller's like state.
 *   POST /v2/user/fabulous                 user_id, relation_id (article_id) -> toggles the
 *                                          caller's like; data {is_fabulous, fabulous_num}.
 *   POST /v2/user/share                    user_id, relation_id, type ("0" article, "1" invite,
 *                                          "2" goods) -> data {shareUrl, shareTitle,
 *                                          shareIntroduction, shareCover}; an article share counts.
 *   GET  /v2/user/announcement/get         page -> data {total, list: [...]}, the caller's
 *                                          messages (those for everyone and their own), newest
 *                                          first, 10 per page.
 *   POST /v2/user/announcement/remove      announcement_id -> removes it for the caller.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.State.Announcement;
import stubserver.State.Article;
import stubserver.State.User;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

final class ContentApi {
    private ContentApi() {
    }

    static final int ARTICLES_PER_PAGE = 10;
    static final int MESSAGES_PER_PAGE = 10;

    static void register(Map<String, Handler> routes, State s) {
        routes.put("/v2/dsp/ad/get", r -> ads(s, r));
        routes.put("/v2/article/get", r -> articles(s, r));
        routes.put("/v2/user/fabulous", r -> like(s, r));
        routes.put("/v2/user/share", r -> share(s, r));
        routes.put("/v2/user/announcement/get", r -> messages(s, r));
        routes.put("/v2/user/announcement/remove", r -> removeMessage(s, r));
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    // ------------------------------------------------------------------ ads

    private static Resp ads(State s, Req r) {
        String position = r.p("position");
        if (position.isEmpty()) {
            return StubServer.fail("缺少广告位");
        }
        JsonArray list = new JsonArray();
        for (JsonObject ad : s.ads) {
            if (!position.equals(str(ad, "position"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "ad_id", "name", "url", "position", "type", "source_type",
                    "clicks", "status", "create_time", "update_time", "delete_time"}) {
                o.addProperty(k, str(ad, k));
            }
            String image = str(ad, "img");
            JsonObject img = new JsonObject();
            if (!image.isEmpty()) {
                String fileId = String.valueOf(4000 + Integer.parseInt(str(ad, "id")));
                img.addProperty("id", fileId);
                img.addProperty("file_id", fileId);
                img.addProperty("name", image.substring(image.lastIndexOf('/') + 1));
                img.addProperty("path", State.url(image));
                img.addProperty("url", State.url(image));
                o.addProperty("file_id", fileId);
            } else {
                o.addProperty("file_id", "0");
            }
            o.add("img", img);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add(position, list);
        return StubServer.ok(data);
    }

    // ------------------------------------------------------------------ articles

    static Article article(State s, String id) {
        for (Article a : s.articles) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    static int likes(Article a) {
        return a.baseLikes + a.likedBy.size();
    }

    static JsonObject articleJson(Article a, User caller) {
        JsonObject d = a.data;
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("article_id", a.id);
        o.addProperty("title", str(d, "title"));
        o.addProperty("share_title", str(d, "share_title"));
        o.addProperty("introduction", str(d, "introduction"));
        o.addProperty("content", str(d, "content"));
        o.addProperty("url", StubServer.PAGES + "Masterquotations.html?articleid=" + a.id);
        o.addProperty("create_time", str(d, "create_time"));
        o.addProperty("fabulous_num", String.valueOf(likes(a)));
        o.addProperty("is_fabulous", caller != null && a.likedBy.contains(caller.id) ? "1" : "0");
        o.addProperty("share_num", String.valueOf(a.shares));
        String cover = str(d, "cover");
        if (!cover.isEmpty()) {
            String fileId = String.valueOf(3000 + Integer.parseInt(a.id));
            o.addProperty("cover_file_id", fileId);
            JsonObject c = new JsonObject();
            c.addProperty("id", fileId);
            c.addProperty("file_id", fileId);
            c.addProperty("name", cover.substring(cover.lastIndexOf('/') + 1));
            c.addProperty("url", State.url(cover));
            o.add("cover", c);
        } else {
            o.addProperty("cover_file_id", "0");
        }
        return o;
    }

    private static Resp articles(State s, Req r) {
        String articleId = r.p("article_id");
        List<Article> selected = new ArrayList<>();
        if (!articleId.isEmpty() && !"0".equals(articleId)) {
            Article a = article(s, articleId);
            if (a == null) {
                return StubServer.fail("文章不存在");
            }
            selected.add(a);
        } else {
            List<Article> all = new ArrayList<>(s.articles);
            all.sort(Comparator.comparingLong((Article a) -> a.createTime).reversed());
            int from = (r.page() - 1) * ARTICLES_PER_PAGE;
            for (int i = from; i < Math.min(all.size(), from + ARTICLES_PER_PAGE); i++) {
                selected.add(all.get(i));
            }
        }
        JsonArray list = new JsonArray();
        for (Article a : selected) {
            list.add(articleJson(a, r.caller));
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        return StubServer.ok(data);
    }

    private static Resp like(State s, Req r) {
        User u = r.user();
        Article a = article(s, r.p("relation_id"));
        if (a == null) {
            return StubServer.fail("文章不存在");
        }
        boolean liked;
        if (a.likedBy.contains(u.id)) {
            a.likedBy.remove(u.id);
            liked = false;
        } else {
            a.likedBy.add(u.id);
            liked = true;
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_fabulous", liked ? "1" : "0");
        data.addProperty("fabulous_num", String.valueOf(likes(a)));
        return StubServer.ok(data, liked ? "点赞成功" : "已取消点赞");
    }

    // ------------------------------------------------------------------ share

    static String inviteLink(User u) {
        return StubServer.PAGES + "get_share.html?superior_id=" + u.id;
    }

    private static Resp share(State s, Req r) {
        User u = r.user();
        String type = r.p("type");
        String relationId = r.p("relation_id");
        JsonObject data = new JsonObject();
        switch (type) {
            case "0": {
                Article a = article(s, relationId);
                if (a == null) {
                    return StubServer.fail("文章不存在");
                }
                a.shares++;
                data.addProperty("shareUrl", StubServer.PAGES + "Masterquotations.html?articleid=" + a.id);
                String title = str(a.data, "share_title");
                data.addProperty("shareTitle", title.isEmpty() ? str(a.data, "title") : title);
                data.addProperty("shareIntroduction", str(a.data, "introduction"));
                data.addProperty("shareCover", State.url(str(a.data, "cover")));
                break;
            }
            case "1":
                data.addProperty("shareUrl", inviteLink(u));
                data.addProperty("shareTitle", "分享有礼：" + u.nickName + "邀请您测八字");
                data.addProperty("shareIntroduction", "注册即得金币，好友消费您得返现。");
                data.addProperty("shareCover", StubServer.API_BASE + "/files/static/share-gift.png");
                break;
            case "2": {
                JsonObject g = s.goods.get(relationId);
                if (g == null) {
                    return StubServer.fail("商品不存在");
                }
                data.addProperty("shareUrl", StubServer.PAGES + "goodsmsg.html?goods_id=" + relationId);
                data.addProperty("shareTitle", str(g, "name"));
                data.addProperty("shareIntroduction", str(g, "summary"));
                data.addProperty("shareCover", State.url(str(g, "img")));
                break;
            }
            default:
                return StubServer.fail("分享类型错误");
        }
        return StubServer.ok(data);
    }

    // ------------------------------------------------------------------ messages

    static List<Announcement> visibleMessages(State s, User u) {
        List<Announcement> list = new ArrayList<>();
        for (Announcement a : s.announcements) {
            if ((a.userId.isEmpty() || a.userId.equals(u.id)) && !a.removedBy.contains(u.id)) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingLong((Announcement a) -> a.time).reversed());
        return list;
    }

    private static Resp messages(State s, Req r) {
        User u = r.user();
        List<Announcement> all = visibleMessages(s, u);
        int from = (r.page() - 1) * MESSAGES_PER_PAGE;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + MESSAGES_PER_PAGE); i++) {
            Announcement a = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("announcement_id", a.id);
            o.addProperty("author", a.author);
            o.addProperty("subject", a.subject);
            o.addProperty("type", a.type);
            o.addProperty("message", a.message);
            o.addProperty("update_time", StubServer.time(a.time));
            o.addProperty("timestamp", String.valueOf(a.time / 1000));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(all.size()));
        data.add("list", list);
        return StubServer.ok(data);
    }

    private static Resp removeMessage(State s, Req r) {
        User u = r.user();
        String id = r.p("announcement_id");
        for (Announcement a : visibleMessages(s, u)) {
            if (a.id.equals(id)) {
                a.removedBy.add(u.id);
                return StubServer.ok("", "已删除");
            }
        }
        return StubServer.fail("消息不存在");
    }
}
