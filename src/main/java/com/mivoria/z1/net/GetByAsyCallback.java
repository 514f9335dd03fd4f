package com.mivoria.z1.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback of an enqueued GET (GetByAsyRequest.kt, NetWorkUtil.downloadFile): hands the raw
 * response, whatever its status, or the failure text to a {@link NetWorkUtil.ReqCallBackOta}. OkHttp
 * calls it on its own thread, so the callback runs there too (callers post UI work themselves).
 */
public class GetByAsyCallback implements Callback {
    private final NetWorkUtil.ReqCallBackOta back;

    public GetByAsyCallback(NetWorkUtil.ReqCallBackOta back) {
        this.back = back;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i("requestUrlGet", "onFailure: " + e.getMessage());
        if (back != null) {
            String message = e.getMessage();
            // Same wording as the other request helpers for a DNS failure.
            if (message != null && message.contains("Unable to resolve host")) {
                message = "网络出错";
            }
            back.onFail(message);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (back != null) {
            back.onSuccess(response);
        } else {
            response.close();
        }
    }
}
