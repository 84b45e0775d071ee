/*
 * Attaches shared client parameters and an MD5 signature to outgoing OkHttp requests. sign picks a
 * path by method and body type. GET requests, and POST requests whose body has a content type
 * other than form-urlencoded, get the values as URL query parameters. Form-encoded POSTs, or POSTs
 * with no content type, get them appended to a rebuilt form body. Every path adds each key only
 * when the request lacks it, hashes the same field sequence with the current time, and calls
 * clearUser on its own CommonParams once all values are read; methods other than GET and POST pass
 * through unchanged.
 */
package master.goopai.com.masters.signing;

import android.net.Uri;

import java.io.IOException;

import master.goopai.com.masters.http.CommonParams;
import master.goopai.com.masters.util.Logger;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

/**
 * Request signing. Adds the common parameters and a signature token to a request.
 */
public class RequestSigner {


    private static final String TAG = RequestSigner.class.getSimpleName();

    /**
     * Reads a request body into a UTF-8 string by writing it into an in-memory buffer; a null body
     * yields an empty string, and an IOException yields a fixed text in place of the body.
     */
    private static String bodyToString(final RequestBody body) {
        try {
            final Buffer buffer = new Buffer();
            if (body != null)
                body.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Sign request
     *
     * @param request request for sign.
     * @return Signed request.
     */
    public static Request sign(Request request) {
        Logger.debug(TAG, "request.method() " + request.method());
        // Dispatch is by exact method string, so any other method such as PUT returns the request
        // untouched.
        switch (request.method()) {
            case "GET":
                request = signGet(request);
                break;
            case "POST":
                MediaType mediaType = request.body().contentType();
                // A null content type falls into the form branch, as does any type whose text
                // contains the form-urlencoded name; multipart/form-data, for example, goes to
                // signMultipart and keeps its body as is.
                if (mediaType != null && !mediaType.toString().contains("application/x-www-form-urlencoded")) {
                    request = signMultipart(request);
                } else {
                    request = signPost(request);
                }
                break;
        }
        return request;
    }

    private static Request signGet(Request originRequest) {
        Request request;

        // HttpUrl is immutable, so each addition below rebuilds it and reassigns url, letting
        // every later contains check see keys added earlier.
        HttpUrl url = originRequest.url().newBuilder().build();

        CommonParams commonParams = new CommonParams();
        // app_id is filled from getVersion and version from getChannel; signPost and signMultipart
        // repeat the same pairing, so changing one path alone makes the three disagree.
        if (!url.queryParameterNames().contains("app_id"))
            url = url.newBuilder().addQueryParameter("app_id", commonParams.getVersion()).build();
        if (!url.queryParameterNames().contains("version"))
            url = url.newBuilder().addQueryParameter("version", commonParams.getChannel()).build();
        if (!url.queryParameterNames().contains("login_token"))
            url = url.newBuilder().addQueryParameter("login_token", commonParams.getLoginToken()).build();
        if (!url.queryParameterNames().contains("user_id"))
            url = url.newBuilder().addQueryParameter("user_id", commonParams.getUserId()).build();

        // Read once so that, when token_time is absent, the added parameter and the hashed time
        // come from the same clock reading.
        String tokenTime = String.valueOf(System.currentTimeMillis());

        if (!url.queryParameterNames().contains("token_time"))
            url = url.newBuilder().addQueryParameter("token_time", tokenTime).build();

        StringBuilder tokenBuilder = new StringBuilder();
        // Signature input is version, fixed key, user id, login token, channel, time concatenated;
        // e.g. version 2, user 7, login token ab, channel c3, time 1000 gives "2" + key +
        // "7abc31000", which md5 then hashes.
        tokenBuilder.append(commonParams.getVersion())
                .append("YOUR_SIGN_KEY")
                .append(commonParams.getUserId())
                .append(commonParams.getLoginToken())
                .append(commonParams.getChannel())
                .append(tokenTime);
        String didiToken = commonParams.md5(tokenBuilder.toString());

        if (!url.queryParameterNames().contains("didi_token"))
            url = url.newBuilder().addQueryParameter("didi_token", didiToken).build();

        // Only the URL is replaced; newBuilder carries over the original method, headers and body.
        request = originRequest.newBuilder().url(url).build();
        // Runs after every getter above has been read, so the values already placed in the URL and
        // hash are not affected by it.
        commonParams.clearUser();
        Logger.debug(TAG, "okHttp:" + request.url());
        return request;
    }


    private static Request signPost(Request originRequest) {
        Request request;
        // An empty form, so bodyToString on it contributes an empty string to the parameter text.
        FormBody body = new FormBody.Builder().build();

        StringBuilder paramsBuilder = new StringBuilder();
        // The separator test runs after the original body is appended, so "&" is added only when
        // that body was non-empty; e.g. body a=1 gives "a=1&".
        paramsBuilder.append(bodyToString(originRequest.body()))
                .append((paramsBuilder.toString().length() > 0) ? "&" : "")
                .append(bodyToString(body));

        // The text is parsed as a URI query only to learn which keys the body already holds; the
        // new values are appended to paramsBuilder as plain text.
        Uri uri = Uri.parse(originRequest.url() + "?" + paramsBuilder.toString());

        CommonParams commonParams = new CommonParams();
        if (!uri.getQueryParameterNames().contains("app_id"))
            paramsBuilder.append("&").append("app_id").append("=").append(commonParams.getVersion());
        if (!uri.getQueryParameterNames().contains("login_token"))
            paramsBuilder.append("&").append("login_token").append("=").append(commonParams.getLoginToken());
        if (!uri.getQueryParameterNames().contains("version"))
            paramsBuilder.append("&").append("version").append("=").append(commonParams.getChannel());
        if (!uri.getQueryParameterNames().contains("user_id"))
            paramsBuilder.append("&").append("user_id").append("=").append(commonParams.getUserId());

        String tokenTime = String.valueOf(System.currentTimeMillis());
        if (!uri.getQueryParameterNames().contains("token_time"))
            paramsBuilder.append("&").append("token_time").append("=").append(tokenTime);

        StringBuilder tokenBuilder = new StringBuilder();
        tokenBuilder.append(commonParams.getVersion())
                .append("YOUR_SIGN_KEY")
                .append(commonParams.getUserId())
                .append(commonParams.getLoginToken())
                .append(commonParams.getChannel())
                .append(tokenTime);

        String didiToken = commonParams.md5(tokenBuilder.toString());
        Logger.error(TAG, "didi_token: " + didiToken);
        if (!uri.getQueryParameterNames().contains("didi_token"))
            paramsBuilder.append("&").append("didi_token").append("=").append(didiToken);

        // The original body is replaced by the assembled parameter text, sent as a UTF-8
        // form-urlencoded body; URL and headers are kept.
        request = originRequest.newBuilder()
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), paramsBuilder.toString()))
                .build();
        commonParams.clearUser();
        Logger.debug(TAG, "okHttp:" + request.url() + "?" +paramsBuilder.toString());
        return request;
    }

    private static Request signMultipart(Request originRequest) {
        Request request;

        // Multipart bodies are not rewritten; the parameters and token go into the URL query
        // exactly as in signGet.
        HttpUrl url = originRequest.url().newBuilder().build();

        CommonParams commonParams = new CommonParams();
        if (!url.queryParameterNames().contains("app_id"))
            url = url.newBuilder().addQueryParameter("app_id", commonParams.getVersion()).build();
        if (!url.queryParameterNames().contains("version"))
            url = url.newBuilder().addQueryParameter("version", commonParams.getChannel()).build();
        if (!url.queryParameterNames().contains("login_token"))
            url = url.newBuilder().addQueryParameter("login_token", commonParams.getLoginToken()).build();
        if (!url.queryParameterNames().contains("user_id"))
            url = url.newBuilder().addQueryParameter("user_id", commonParams.getUserId()).build();

        String tokenTime = String.valueOf(System.currentTimeMillis());

        if (!url.queryParameterNames().contains("token_time"))
            url = url.newBuilder().addQueryParameter("token_time", tokenTime).build();

        StringBuilder tokenBuilder = new StringBuilder();
        tokenBuilder.append(commonParams.getVersion())
                .append("YOUR_SIGN_KEY")
                .append(commonParams.getUserId())
                .append(commonParams.getLoginToken())
                .append(commonParams.getChannel())
                .append(tokenTime);
        String didiToken = commonParams.md5(tokenBuilder.toString());

        if (!url.queryParameterNames().contains("didi_token"))
            url = url.newBuilder().addQueryParameter("didi_token", didiToken).build();

        request = originRequest.newBuilder().url(url).build();
        commonParams.clearUser();
        Logger.debug(TAG, "okHttp:" + request.url());
        return request;
    }
}
