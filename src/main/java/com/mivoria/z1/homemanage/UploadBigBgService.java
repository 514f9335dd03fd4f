/*
 * Runs as a started service that uploads a list of image files for a house and stops itself once
 * its uploads have answered. Each start that carries a non-empty "data" list increments
 * pendingUploads and calls startUpload, which builds the upload URL from the house id and the
 * stored token and session values. Each success or failure callback decrements the counter and
 * calls stopSelf when it reaches zero.
 */
package com.mivoria.z1.homemanage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mivoria.z1.net.NetWorkUrl;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadBigBgService extends Service {

    private static final String TAG = "uploadImg";

    /**
     * Number of upload calls still awaiting a callback.
     */
    private final AtomicInteger pendingUploads = new AtomicInteger();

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
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: start");
        // Guards against a null intent or null extras; the "data" extra is cast to a list of file
        // path strings without a check.
        List<String> list = intent != null && intent.getExtras() != null ? (List<String>) intent.getExtras().get("data") : null;
        // parentId is the value passed to startUpload as houseId.
        String parentId = intent != null ? intent.getStringExtra("parentId") : null;

        // With a missing or empty list nothing is uploaded and the counter is not changed.
        if (list != null && list.size() > 0) {
            Log.i("devuser", "UploadHeadIconService onStartCommand()" + list.size() + "---" + list.get(0).toString());
            pendingUploads.incrementAndGet();
            startUpload(list, parentId);
        }
        return super.onStartCommand(intent, flags, startId) ;
    }



    /**
     * 开始上传图片
     *
     * @param houseId
     */
    private void startUpload(List<String> filePaths, String houseId) {
        // For houseId 42 the query reads "houseId=42&housePicFile&tokenId=...&session=..."; a null
        // houseId or a missing preference appears as the text "null".
        StringBuffer uploadUrl = new StringBuffer();
        uploadUrl.append(NetWorkUrl.UPLOAD_HOUSE_PIC)
                .append("houseId=" + houseId)
                .append("&housePicFile")
                .append("&tokenId=" + SharedpreferencesUtil.get("tokenId", "null"))
                .append("&session=" + SharedpreferencesUtil.get("sessionId", "null"));
        String fileType = "2";//文件类型
        // All paths go in one uploadImg call tagged with file type "2", so each start makes
        // exactly one decrement.
        NetWorkUtil.instans().uploadImg(filePaths, uploadUrl.toString(), fileType, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("startUpload", "UploadHeadIconService onSuccess()123456789次" + result);
                // The service is stopped only once no upload is still pending. Success and
                // failure both count, with no retry.
                if (pendingUploads.decrementAndGet() == 0) {
                    stopSelf();
                }
            }

            @Override
            public void onFail(String result) {
                Log.i("startUpload", "UploadHeadIconService onSuccess()1234次" + result);
                // Failure counts toward stopping the same way success does.
                if (pendingUploads.decrementAndGet() == 0) {
                    stopSelf();
                }
            }
        });
    }
}
