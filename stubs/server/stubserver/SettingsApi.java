/*
 * Part of the stand-in server for the app's backend (see StubServer.java). Not the real server.
 *
 * Settings, update, uploads, feedback (issue 9) and the files the server serves:
 *   GET  /v2/app_version/get_version  platform, version (the app's version name), app_name ->
 *                                     when version.json holds a newer version for that platform
 *                                     and app: data {id, platform, v_id, intro, url, version,
 *                                     is_update, app_name, is_new, status, user_id, create_time,
 *                                     update_time, delete_time}; else status "0" "当前已是最新版本".
 *   POST /v2/file/image/post          multipart (fields "image" / "filename") -> stores the image
 *                                     as <workDir>/uploads/<file_id>.<ext>; data {file_id, file_url,
 *                                     id, name, path, size}.
 *   GET  /v2/user/feedback/post       message, user_id, attach_ids ("12,15") -> kept per user;
 *                                     data {feedback_id}.
 * Files (GET):
 *   /files/static/<name>.png   placeholder pictures named by the sample data (Images.placeholder)
 *   /files/upload/<file>       uploaded images
 *   /files/qrcode/<user>.png   QR code of the user's invite link
 *   /files/apk/<name>.apk      the update package named by version.json, read from the data folder.
 *       It is a stand-in: a small zip, not an APK built from this app. AppUpdateActivity reads its
 *       package info and compares package name and signatures with the installed app before
 *       installing; this file fails that check, as any package not signed like the app would.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import stubserver.State.Upload;
import stubserver.State.User;
import stubserver.StubServer.FilePart;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

final class SettingsApi {
    private SettingsApi() {
    }

    static final int MAX_UPLOAD = 10 * 1024 * 1024;

    static void register(Map<String, Handler> routes, State s) {
        routes.put("/v2/app_version/get_version", r -> version(s, r));
        routes.put("/v2/file/image/post", r -> upload(s, r));
        routes.put("/v2/user/feedback/post", r -> feedback(s, r));
    }

    // ------------------------------------------------------------------ version

    /** Compares dotted version names numerically ("1.10" > "1.9"); junk parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length ? number(x[i]) : 0;
            int yi = i < y.length ? number(y[i]) : 0;
            if (xi != yi) {
                return Integer.compare(xi, yi);
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Resp version(State s, Req r) {
        JsonObject v = s.version;
        String platform = r.p("platform");
        String app = r.p("app_name");
        if (!platform.equalsIgnoreCase(v.get("platform").getAsString()) || !app.equals(v.get("app_name").getAsString())) {
            return StubServer.fail("没有该应用的版本信息");
        }
        String latest = v.get("version").getAsString();
        if (compareVersions(latest, r.p("version")) <= 0) {
            return StubServer.fail("当前已是最新版本");
        }
        JsonObject data = new JsonObject();
        for (String k : new String[]{"id", "platform", "v_id", "intro", "version", "is_update", "app_name",
                "is_new", "status", "user_id", "create_time", "update_time", "delete_time"}) {
            data.addProperty(k, v.has(k) ? v.get(k).getAsString() : "");
        }
        data.addProperty("url", StubServer.API_BASE + "/files/apk/" + v.get("file").getAsString());
        return StubServer.ok(data);
    }

    // ------------------------------------------------------------------ uploads

    /** "png", "jpg", "gif", "webp" from the first bytes, or null when it is no image. */
    static String imageType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) {
            return "jpg";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return "gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
                && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "webp";
        }
        return null;
    }

    private static Resp upload(State s, Req r) throws Exception {
        User u = r.user();
        FilePart part = null;
        for (String field : new String[]{"image", "filename"}) {
            for (FilePart f : r.files) {
                if (part == null && field.equals(f.field)) {
                    part = f;
                }
            }
        }
        if (part == null && !r.files.isEmpty()) {
            part = r.files.get(0);
        }
        if (part == null || part.data.length == 0) {
            return StubServer.fail("没有上传文件");
        }
        if (part.data.length > MAX_UPLOAD) {
            return StubServer.fail("图片不能超过10M");
        }
        String ext = imageType(part.data);
        if (ext == null) {
            return StubServer.fail("只能上传图片");
        }
        Upload up = new Upload();
        up.id = s.nextFileId++;
        up.userId = u.id;
        up.name = part.filename == null || part.filename.isEmpty() ? up.id + "." + ext : part.filename;
        Path dir = s.workDir.resolve("uploads");
        Files.createDirectories(dir);
        up.file = dir.resolve(up.id + "." + ext);
        Files.write(up.file, part.data);
        up.size = part.data.length;
        up.contentType = "jpg".equals(ext) ? "image/jpeg" : "image/" + ext;
        up.url = StubServer.API_BASE + "/files/upload/" + up.id + "." + ext;
        s.uploads.put(up.id, up);

        JsonObject data = new JsonObject();
        data.addProperty("file_id", up.id);
        data.addProperty("file_url", up.url);
        data.addProperty("id", String.valueOf(up.id));
        data.addProperty("name", up.name);
        data.addProperty("path", "/files/upload/" + up.id + "." + ext);
        data.addProperty("size", up.size);
        Resp resp = StubServer.ok(data, "上传成功");
        resp.note += " (upload " + up.file + ")";
        return resp;
    }

    // ------------------------------------------------------------------ feedback

    private static Resp feedback(State s, Req r) {
        User u = r.user();
        String message = r.p("message");
        if (message.length() < 10 || message.length() > 200) {
            return StubServer.fail("反馈内容需10到200字");
        }
        String attach = r.p("attach_ids");
        ArrayList<String> ids = new ArrayList<>();
        if (!attach.isEmpty()) {
            for (String id : attach.split(",")) {
                String t = id.trim();
                Upload up = null;
                try {
                    up = s.uploads.get(Long.parseLong(t));
                } catch (NumberFormatException ignored) {
                    // reported below
                }
                if (up == null) {
                    return StubServer.fail("附件不存在: " + t);
                }
                ids.add(t);
            }
        }
        if (ids.size() > 9) {
            return StubServer.fail("最多9张图片");
        }
        State.Feedback f = new State.Feedback();
        f.id = s.nextFeedbackId++;
        f.message = message;
        f.attachIds = String.join(",", ids);
        f.time = System.currentTimeMillis();
        s.feedback.computeIfAbsent(u.id, k -> new ArrayList<>()).add(f);
        JsonObject data = new JsonObject();
        data.addProperty("feedback_id", String.valueOf(f.id));
        Resp resp = StubServer.ok(data, "感谢您的反馈");
        resp.note += " (feedback " + f.id + " of " + u.id + ", attachments [" + f.attachIds + "])";
        return resp;
    }

    // ------------------------------------------------------------------ files

    static Resp serveFile(State s, Req r) throws Exception {
        String path = r.path;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.isEmpty() || name.contains("..")) {
            return Resp.notFound(path);
        }
        if (path.startsWith("/files/static/") && name.endsWith(".png")) {
            String base = name.substring(0, name.length() - 4);
            int w = 300;
            int h = 300;
            if (base.startsWith("ad-")) {
                w = 750;
                h = 300;
            } else if (base.startsWith("article-")) {
                w = 300;
                h = 200;
            } else if (base.startsWith("share-")) {
                w = 500;
                h = 400;
            }
            return Resp.bytes("image/png", Images.placeholder(base, w, h));
        }
        if (path.startsWith("/files/upload/")) {
            for (Upload up : s.uploads.values()) {
                if (up.file.getFileName().toString().equals(name)) {
                    return Resp.bytes(up.contentType, Files.readAllBytes(up.file));
                }
            }
            return Resp.notFound(path);
        }
        if (path.startsWith("/files/qrcode/") && name.endsWith(".png")) {
            User u = s.users.get(name.substring(0, name.length() - 4));
            if (u == null) {
                return Resp.notFound(path);
            }
            return Resp.bytes("image/png", Images.qrCode(ContentApi.inviteLink(u), 400));
        }
        if (path.startsWith("/files/apk/") && name.toLowerCase(Locale.ROOT).endsWith(".apk")) {
            Path file = s.dataDir.resolve(name);
            if (!Files.isRegularFile(file)) {
                return Resp.notFound(path);
            }
            return Resp.bytes("application/vnd.android.package-archive", Files.readAllBytes(file));
        }
        return Resp.notFound(path);
    }
}
