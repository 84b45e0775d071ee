/*
 * Part of the stand-in server for the app's backend (see StubServer.java). Not the real server.
 *
 * Account endpoints (issue 5) and the profile (issues 8, 9):
 *   POST /v2/sms/post          mobile, type ("2" login, "3" reset): makes a 6-digit code, appends
 *                              "<mobile> <type> <code>" to <workDir>/sms.txt (stand-in for the SMS
 *                              gateway); data = how many codes this phone has been sent since one
 *                              of its codes was last used (the app shows its captcha dialog from 2 on).
 *   GET  /gold/public/verify   a captcha PNG; its text is kept and written to <workDir>/captcha.txt.
 *                              The app never sends the typed text back (ImageVerifyDialog only
 *                              checks its length), so nothing here checks it.
 *   POST /v3/user/login        (mobile, code) -> SMS login, the user is created at its first login;
 *                              (user_name = mobile, password) -> password login.
 *                              data {user_id, token, mobile, nick_name}; each login makes a fresh
 *                              token and the user's older token stops being valid.
 *   POST /v3/user/post         type "3": mobile, code (an SMS code of type "3"), password -> new
 *                              password. Otherwise (logged in): nick_name, user_file_id (an uploaded
 *                              file id -> avatar), birthday (epoch seconds) and the sex value
 *                              ("1"/"2"), which the app sends under an empty key.
 *   POST /v3/user/log_out      drops the caller's token.
 *   GET  /v3/user/get          the caller's profile (main/mine/model/UserInfo's fields).
 *   GET  /v2/user/announcement/registration | unregistration   keeps / clears the push id.
 * Calls whose login_token the server does not hold are answered by StubServer with status "0",
 * code "6000021" before they get here.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Map;

import stubserver.State.User;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

final class AccountApi {
    private AccountApi() {
    }

    static final long CODE_VALID_MILLIS = 10 * 60 * 1000L;

    static void register(Map<String, Handler> routes, State s) {
        routes.put("/v2/sms/post", r -> smsPost(s, r));
        routes.put("/gold/public/verify", r -> captcha(s, r));
        routes.put("/v3/user/login", r -> login(s, r));
        routes.put("/v3/user/post", r -> userPost(s, r));
        routes.put("/v3/user/log_out", r -> logout(s, r));
        routes.put("/v3/user/get", r -> StubServer.ok(profile(r.user())));
        routes.put("/v2/user/announcement/registration", r -> {
            User u = r.user();
            u.pushId = r.p("registration_id");
            return StubServer.ok("");
        });
        routes.put("/v2/user/announcement/unregistration", r -> {
            User u = r.user();
            u.pushId = "";
            return StubServer.ok("");
        });
    }

    static boolean validMobile(String m) {
        return m.matches("1\\d{10}");
    }

    private static Resp smsPost(State s, Req r) throws IOException {
        String mobile = r.p("mobile");
        String type = r.p("type");
        if (!validMobile(mobile)) {
            return StubServer.fail("手机号码错误");
        }
        if (!"2".equals(type) && !"3".equals(type)) {
            return StubServer.fail("验证码类型错误");
        }
        if ("3".equals(type) && s.userByMobile(mobile) == null) {
            return StubServer.fail("该手机号未注册");
        }
        State.SmsCode c = new State.SmsCode();
        c.code = String.valueOf(100000 + s.random.nextInt(900000));
        c.expires = System.currentTimeMillis() + CODE_VALID_MILLIS;
        s.smsCodes.put(mobile + "|" + type, c);
        int count = s.smsCount.merge(mobile, 1, Integer::sum);
        Files.write(s.workDir.resolve("sms.txt"),
                (mobile + " " + type + " " + c.code + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        Resp resp = StubServer.ok(String.valueOf(count), "验证码已发送");
        resp.note += " (sms " + mobile + " type " + type + " count " + count + ")";
        return resp;
    }

    private static Resp captcha(State s, Req r) throws IOException {
        String text = Images.captchaText(s.random);
        s.lastCaptcha = text;
        Files.write(s.workDir.resolve("captcha.txt"), (text + "\n").getBytes(StandardCharsets.UTF_8));
        return Resp.bytes("image/png", Images.captcha(text, s.random));
    }

    /**
     * Checks (and on success uses up) the latest code of that type sent to the phone; a used code
     * also restarts the phone's count of codes sent.
     */
    private static String checkCode(State s, String mobile, String type, String code) {
        State.SmsCode c = s.smsCodes.get(mobile + "|" + type);
        if (c == null || !c.code.equals(code)) {
            return "验证码不正确";
        }
        if (c.expires < System.currentTimeMillis()) {
            return "验证码已过期";
        }
        s.smsCodes.remove(mobile + "|" + type);
        s.smsCount.remove(mobile);
        return null;
    }

    private static Resp login(State s, Req r) {
        User u;
        if (r.has("mobile")) {
            String mobile = r.p("mobile");
            if (!validMobile(mobile)) {
                return StubServer.fail("手机号码错误");
            }
            String error = checkCode(s, mobile, "2", r.p("code"));
            if (error != null) {
                return StubServer.fail(error);
            }
            u = s.userByMobile(mobile);
            if (u == null) {
                u = s.createUser(mobile);
            }
        } else {
            u = s.userByMobile(r.p("user_name"));
            if (u == null || u.password.isEmpty() || !u.password.equals(r.p("password"))) {
                return StubServer.fail("账号或密码错误");
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", u.id);
        data.addProperty("token", s.newToken(u));
        data.addProperty("mobile", u.mobile);
        data.addProperty("nick_name", u.nickName);
        Resp resp = StubServer.ok(data, "登录成功");
        resp.note += " (login " + u.id + ")";
        return resp;
    }

    static boolean validPassword(String p) {
        return p.length() >= 8 && p.chars().anyMatch(Character::isDigit) && p.chars().anyMatch(Character::isLetter);
    }

    private static Resp userPost(State s, Req r) {
        if ("3".equals(r.p("type"))) {
            String mobile = r.p("mobile");
            User u = s.userByMobile(mobile);
            if (u == null) {
                return StubServer.fail("该手机号未注册");
            }
            if (r.caller != null && r.caller != u) {
                return StubServer.fail("手机号与当前账号不符");
            }
            String password = r.p("password");
            if (!validPassword(password)) {
                return StubServer.fail("密码需为8位以上的字母和数字组合");
            }
            String error = checkCode(s, mobile, "3", r.p("code"));
            if (error != null) {
                return StubServer.fail(error);
            }
            u.password = password;
            return StubServer.ok("", "密码已修改");
        }

        User u = r.user();
        boolean changed = false;
        if (r.has("nick_name")) {
            String nick = r.p("nick_name");
            if (nick.isEmpty() || nick.length() > 20) {
                return StubServer.fail("昵称长度应为1到20个字");
            }
            u.nickName = nick;
            changed = true;
        }
        if (r.has("user_file_id")) {
            State.Upload up = null;
            try {
                up = s.uploads.get(Long.parseLong(r.p("user_file_id")));
            } catch (NumberFormatException ignored) {
                // reported below
            }
            if (up == null) {
                return StubServer.fail("头像文件不存在");
            }
            u.avatar = up.url;
            changed = true;
        }
        if (r.has("birthday")) {
            String b = r.p("birthday");
            if (!b.matches("-?\\d{1,12}")) {
                return StubServer.fail("生日格式错误");
            }
            u.birthday = b;
            changed = true;
        }
        // The app sends the sex value under an empty parameter name (EditUserInfoActivity's key
        // literal is blank); that is the key accepted here.
        if (r.has("")) {
            String sex = r.p("");
            if (!"1".equals(sex) && !"2".equals(sex)) {
                return StubServer.fail("性别取值错误");
            }
            u.sex = sex;
            changed = true;
        }
        if (!changed) {
            return StubServer.fail("没有要修改的资料");
        }
        return StubServer.ok(profile(u), "修改成功");
    }

    private static Resp logout(State s, Req r) {
        User u = r.user();
        s.dropToken(u);
        u.pushId = "";
        return StubServer.ok("", "已退出登录");
    }

    /** The profile as UserInfoPresenter reads it (main/mine/model/UserInfo). */
    static JsonObject profile(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("nick_name", u.nickName);
        o.addProperty("sex", u.sex);
        o.addProperty("img", u.avatar);
        o.addProperty("avatar", u.avatar);
        o.addProperty("amount", StubServer.money(u.amountCents));
        o.addProperty("total_amount", StubServer.money(u.totalEarningsCents()));
        o.addProperty("coin", String.valueOf(u.coin));
        o.addProperty("user_level", u.level);
        o.addProperty("birthday", u.birthday);
        o.addProperty("mobile", u.mobile);
        return o;
    }
}
