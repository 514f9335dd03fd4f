/*
 * Uploads voice files in the background. Each start command that carries a non-empty "data" list
 * of file paths builds a request URL from the message id and the stored token and session values,
 * then hands the files to NetWorkUtil. A shared counter goes up before each upload and down in
 * either callback. The service stops itself when the counter reaches zero, so overlapping start
 * commands keep it running until the last upload reports back.
 */
package com.mivoria.z1.baiduai;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mivoria.z1.net.NetWorkUrl;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台上传语音文件
 */
public class UploadVoiceService extends Service {
    private static final String TAG = "uploadVoice";
    /**
     * Counts uploads that have started but have not yet had a success or failure callback. It is
     * atomic so that increments and decrements stay consistent on whichever thread runs them.
     */
    private final AtomicInteger pendingUploads = new AtomicInteger();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "ExampleService-onCreate");
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(TAG, "ExampleService-onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: start");

        // A null intent, such as on a system restart, or missing extras leave fileList null, and
        // then nothing is uploaded or counted.
        List<String> fileList = intent == null || intent.getExtras() == null ? null : (List<String>) intent.getExtras().get("data");
        if (fileList != null && fileList.size() > 0) {
            Log.i("gaojie", "UploadHeadIconService onStartCommand()" + fileList.size() + "---" + fileList.get(0).toString());
        }
        String messageId = intent == null ? null : intent.getStringExtra("messageId");
        if (fileList != null && fileList.size() > 0) {
            // The counter is incremented before startUpload so that a fast callback cannot drop it
            // to zero too early.
            pendingUploads.incrementAndGet();
            startUpload(fileList, messageId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startUpload(List<String> mfileList, String messageId) {
        StringBuffer stringBuffer = new StringBuffer();
        // Stored tokenId and sessionId values fall back to the text "null" when they are absent.
        stringBuffer.append(NetWorkUrl.UPLOAD_VOICE)
                .append("messageId=" + messageId)
                .append("&voiceFile")
                .append("&tokenId=" + SharedpreferencesUtil.get("tokenId", "null"))
                .append("&session=" + SharedpreferencesUtil.get("sessionId", "null"));
        NetWorkUtil.instans().uploadImg(mfileList, stringBuffer.toString(), "3", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String paramString) {
                Log.i("startUpload", "UploadHeadIconService onSuccess()123456789次" + paramString);
                // The whole service is stopped only once no upload is still pending.
                if (pendingUploads.decrementAndGet() == 0) {
                    stopSelf();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Log.i("startUpload", "UploadHeadIconService onSuccess()1234次" + errorMsg);
                // A failure also counts as finished, so a failed upload still lets the service
                // stop.
                if (pendingUploads.decrementAndGet() == 0) {
                    stopSelf();
                }
            }
        });
    }
}
