package com.mivoria.z1.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.aip.chatkit.model.Message;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Java front of the HTTP layer. The request forms themselves live in the Kotlin helpers of this
 * package (RequestPostByAsynew.kt, RequestPostByAsynewApi.kt, GetByAsyRequest.kt,
 * PostByAsyBodyRequest.kt, RequestPostByAsyIdBlock.kt); this class starts them (through
 * {@link NetWorkLauncher}), holds the shared client and the base URL, and adds uploads and
 * downloads.
 *
 * The base URL is {@link #SERVER_URL_NOW}. It starts as the system property "z1.server" when set,
 * else the production base {@link NetWorkUrl#SERVER_PRODUCTION}; a run points it elsewhere with
 * {@link #useServer(String)} (or by setting the field) before the first request.
 */
public class NetWorkUtil {

    private static final String TAG = "NetWorkUtil";

    /** System property read at start for the HTTP base URL. */
    public static final String SERVER_PROPERTY = "z1.server";

    /** HTTP base URL with a trailing slash; requests go to base + "api/..." or base + "ysz/v1/...". */
    public static String SERVER_URL_NOW = normalise(System.getProperty(SERVER_PROPERTY, NetWorkUrl.SERVER_PRODUCTION));

    /** The shared client (built by UniKongApp, or on first use). */
    public static OkHttpClient mOkHttpClient;

    private static NetWorkUtil mInstance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NetWorkUtil() {
    }

    public static synchronized NetWorkUtil instans() {
        if (mOkHttpClient == null) {
            mOkHttpClient = buildClient();
        }
        if (mInstance == null) {
            mInstance = new NetWorkUtil();
        }
        return mInstance;
    }

    /** The client every request uses: common headers, 15 s connect, 30 s read/write. */
    public static OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new CommonHeaderInterceptor())
                .build();
    }

    /** Points every later request at another base URL (e.g. "http://127.0.0.1:8080/"). */
    public static void useServer(String baseUrl) {
        SERVER_URL_NOW = normalise(baseUrl);
    }

    private static String normalise(String baseUrl) {
        if (baseUrl == null || baseUrl.trim().isEmpty()) {
            return NetWorkUrl.SERVER_PRODUCTION;
        }
        String url = baseUrl.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * True when the text is a JSON object or array. Success callbacks are only called for such
     * bodies; an HTML error page or an empty body calls nothing.
     */
    public static boolean isGoodJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        String text = json.trim();
        if (!(text.startsWith("{") || text.startsWith("["))) {
            return false;
        }
        try {
            JSON.parse(text);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "isGoodJson: not JSON: " + e.getMessage());
            return false;
        }
    }

    // ---------------------------------------------------------------- requests

    /** POST form to base + "ysz/&lt;VERSION_S&gt;/&lt;action&gt;/"; callbacks on the main thread. */
    public void requestPostByAsynew(String actionUrl, Map<String, ?> paramsMap, ReqCallBack callBack) {
        NetWorkLauncher.postNew(asStringMap(paramsMap), actionUrl, callBack);
    }

    /** POST form to base + "api/&lt;action&gt;"; callbacks on the main thread. */
    public void requestPostByAsynewApi(String actionUrl, Map<String, ?> paramsMap, ReqCallBack callBack) {
        NetWorkLauncher.postNewApi(asStringMap(paramsMap), actionUrl, callBack);
    }

    /**
     * GET base + "api/&lt;action&gt;&lt;k=v&...&gt;". The body is passed on as text, on the main
     * thread, when it is good JSON.
     */
    public void requestGetByAsy(String actionUrl, Map<String, String> paramsMap, final ReqCallBack callBack) {
        NetWorkLauncher.get(asStringMap(paramsMap), actionUrl, new ReqCallBackOta() {
            @Override
            public void onSuccess(Response response) {
                final String body;
                try {
                    ResponseBody responseBody = response.body();
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    onFail(e.getMessage());
                    return;
                }
                if (callBack != null && isGoodJson(body)) {
                    mainHandler.post(() -> callBack.onSuccess(body));
                }
            }

            @Override
            public void onFail(final String errorMsg) {
                if (callBack != null) {
                    mainHandler.post(() -> callBack.onFail(errorMsg));
                }
            }
        });
    }

    /**
     * GET as above, but the raw response (e.g. a captcha image) goes to the callback on the
     * network thread.
     */
    public void requestGetByAsy(String actionUrl, Map<String, String> paramsMap, ReqCallBackOta callBack) {
        NetWorkLauncher.get(asStringMap(paramsMap), actionUrl, callBack);
    }

    /** POST base + "api/&lt;action&gt;&lt;k=v&...&gt;" with a JSON body; callbacks on the main thread. */
    @SuppressWarnings("unchecked")
    public void requestPostByAsyBody(String actionUrl, Map<String, ?> paramsMap, String body, ReqCallBack callBack) {
        HashMap<String, Object> params;
        if (paramsMap instanceof HashMap) {
            params = (HashMap<String, Object>) paramsMap;
        } else {
            params = new HashMap<>();
            if (paramsMap != null) {
                params.putAll(paramsMap);
            }
        }
        NetWorkLauncher.postBody(params, body == null ? "{}" : body, actionUrl, callBack);
    }

    /** POST form to base + "api/&lt;action&gt;" for a chat message; the message rides along to the callback. */
    public void requestPostByAsyId(String actionUrl, HashMap<String, String> paramsMap, Message chatMessage, ReqCallId callBack) {
        NetWorkLauncher.postId(asStringMap(paramsMap), actionUrl, callBack, chatMessage);
    }

    /**
     * Multipart upload of local files. url is NetWorkUrl.X + "k=v&...&&lt;part&gt;&tokenId=..": the
     * bare word in the query names the file part (avatar, attachment, housePicFile, voiceFile).
     * fileType: "1" avatar, "2" family picture, "3" voice, "4" feedback attachment. Callbacks come
     * on the network thread, only on a 2xx answer or a failure (UploadImgCallback).
     */
    public void uploadImg(List<String> filePaths, String url, String fileType, ReqCallBack callBack) {
        try {
            String fullUrl = resolve(url);
            String partName = partName(fullUrl);
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("fileType", fileType == null ? "" : fileType);
            for (String path : filePaths) {
                File file = new File(path);
                builder.addFormDataPart(partName, file.getName(),
                        RequestBody.create(MediaType.parse(mimeOf(fileType, file.getName())), file));
            }
            Request request = new Request.Builder().url(fullUrl).post(builder.build()).build();
            Log.i("uploadImg", "upload " + filePaths.size() + " file(s) as " + partName);
            mOkHttpClient.newCall(request).enqueue(new UploadImgCallback(callBack));
        } catch (Exception e) {
            Log.e("uploadImg", "uploadImg: " + e.getMessage());
            if (callBack != null) {
                callBack.onFail(e.getMessage());
            }
        }
    }

    /** GET a file (firmware); the raw response goes to the callback on the network thread. */
    public void downloadFile(String url, ReqCallBackOta callBack) {
        try {
            Request request = new Request.Builder().url(resolve(url)).get().build();
            mOkHttpClient.newCall(request).enqueue(new GetByAsyCallback(callBack));
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onFail(e.getMessage());
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    /** An absolute URL is kept; anything else is taken relative to the base URL. */
    static String resolve(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return SERVER_URL_NOW + (url.startsWith("/") ? url.substring(1) : url);
    }

    /** The first query word without '=' (the file part name); "file" when there is none. */
    static String partName(String url) {
        int q = url.indexOf('?');
        if (q >= 0) {
            for (String item : url.substring(q + 1).split("&")) {
                if (!item.isEmpty() && !item.contains("=")) {
                    return item;
                }
            }
        }
        return "file";
    }

    private static String mimeOf(String fileType, String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if ("3".equals(fileType)) {
            if (lower.endsWith(".wav")) return "audio/wav";
            if (lower.endsWith(".mp3")) return "audio/mpeg";
            if (lower.endsWith(".pcm")) return "audio/pcm";
            return "audio/amr";
        }
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".webp")) return "image/webp";
        return "image/jpeg";
    }

    /**
     * The Kotlin helpers take HashMap&lt;String, String&gt; and add tokenId and session to it: a
     * caller's HashMap of strings is passed on as it is, any other map is copied with its values
     * as text.
     */
    @SuppressWarnings("unchecked")
    private static HashMap<String, String> asStringMap(Map<String, ?> paramsMap) {
        if (paramsMap == null) {
            return new HashMap<>();
        }
        boolean allText = true;
        for (Object value : paramsMap.values()) {
            if (value != null && !(value instanceof String)) {
                allText = false;
                break;
            }
        }
        if (allText && paramsMap instanceof HashMap) {
            return (HashMap<String, String>) paramsMap;
        }
        HashMap<String, String> copy = new HashMap<>();
        for (Map.Entry<String, ?> entry : paramsMap.entrySet()) {
            Object value = entry.getValue();
            copy.put(String.valueOf(entry.getKey()), value == null ? null : String.valueOf(value));
        }
        return copy;
    }

    // ---------------------------------------------------------------- callbacks

    /** Text answer of a request: onSuccess gets the body (good JSON only), onFail the error text. */
    public interface ReqCallBack {
        void onSuccess(String result);

        void onFail(String errorMsg);
    }

    /** Raw answer (captcha image, file download). */
    public interface ReqCallBackOta {
        void onSuccess(Response response);

        void onFail(String errorMsg);
    }

    /** Answer of a chat message send, with the message it belongs to. */
    public interface ReqCallId {
        void onSuccess(String result, Message message);

        void onFail(String errorMsg, Message message);
    }
}
