/*
 * Runs the launch screen: it gets privacy consent once, asks for location and storage permissions,
 * refreshes a server token, and after a one-second delay opens the next screen. onResume picks the
 * path from the stored "isOver" flag and the isStarted field, so the permission and token steps
 * run at most once per instance while the consent popup shows on each resume until accepted. The
 * token reply arrives as code 201 or 202 and the delayed navigation codes 1001 to 1004 are posted
 * by gotoNext; all of them end in callBackUiThread. gotoNext reads "sessionId" when a permission
 * callback arrives, while a 201 reply may clear that value, so the two requests run independently
 * of each other.
 */
package com.mivoria.z1.login;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;

import com.alibaba.fastjson.JSON;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.TokenEntity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppGenerUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.PrivacyPopupWindow;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * WelcomeActivity
 * 欢迎页
 *
 */

public class WelcomeActivity extends BaseActivity {

    /**
     * Navigation codes posted by gotoNext; they share the handler's code space with 201, 202 and
     * 1008, so any new code must not reuse these values.
     */
    private final static int FLAG_TO_LOGIN = 1001;
    private final static int FLAG_TO_GUIDER = 1002;
    private final static int FLAG_TO_GESTURE= 1003;
    private final static int FLAG_TO_MAIN=1004;
    /**
     * Set when a permission is refused; onResume then does not ask for permissions again on this
     * instance.
     */
    private boolean isPermissionDenied =false;
    /**
     * Set once the post-consent steps have started, either in onResume or in the popup's
     * onComplete, so later resumes skip them.
     */
    private boolean isStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    public void onResume() {
        super.onResume();
        // "isOver" records privacy consent. On first run only the popup shows, and everything else
        // waits for its onComplete. After consent, the first resume asks for permissions and
        // refreshes the token when online.
        if (!SharedpreferencesUtil.get("isOver")) {
            showPrivacy();
        } else if (!isStarted) {
            isStarted = true;
            if(!isPermissionDenied){
                setPermission();
            }

            SharedpreferencesUtil.save("isOver", true);
            // Both connectivity checks must pass for the token request; when offline this path
            // sends no request.
            if (DensityUtil.isNetworkConnected(this) && DensityUtil.isNetConnected(this)) {
                getToken();
            }
        }
    }

    /**
     * 获取TOKEN
     */

    final void getToken() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> mapP = new HashMap<>();
        mapP.put("appId", DifferConstans.APPID_S);
        mapP.put("appSecret", DifferConstans.APPSECRET_S);
        // A flag of 1 posts 201 with the parsed entity; any other flag posts 202 with the server
        // message, and a failure posts 202 with the raw text. Both 202 cases lead to initNext.
        instans.requestPostByAsynewApi("expose/getTokenAndVers?", mapP, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getToken", "onSuccess");
                TokenEntity entity = JSON.parseObject(result, TokenEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(201);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(202);
                    msg.obj =entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Log.i("getToken", "onSuccess: " + result);
                Message msg = getHandler().obtainMessage(202);
                msg.obj =result;
                callBackUiThread(msg);
            }
        });
    }


    final void initNext() {
        // If "port" is missing or has no ":" separating host and port, a default is written; an
        // existing value with a colon is left untouched.
        if(SharedpreferencesUtil.get("port",null)==null || !SharedpreferencesUtil.get("port",null).contains(":")) {
            SharedpreferencesUtil.save("port", "wss.mivoria.net:25533");
        }
    }

    final void setPermission() {
        // Both the granted and the denied callback go on to gotoNext while "isOver" is set, so
        // refusing permissions does not block startup; it only sets isPermissionDenied.
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        if (SharedpreferencesUtil.get("isOver")) {
                            gotoNext();
                        }
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        isPermissionDenied=true;
                        if (SharedpreferencesUtil.get("isOver")) {
                            gotoNext();
                        }

                    }
                });
    }

    /**
     * A stored start-up image URL always leads to code 1003 (AdinfoActivity), whatever the
     * session. Without it, a non-empty "sessionId" leads to 1004 (main screen) and an empty one to
     * 1001 (login). Each code is posted with a 1000 ms delay.
     */
    private void gotoNext(){

        if (!TextUtils.isEmpty(SharedpreferencesUtil.get("sessionId", ""))) {

            if (!TextUtils.isEmpty(SharedpreferencesUtil.get("startUpImgUrl", ""))) { //图片存储
                getHandler().sendEmptyMessageDelayed(FLAG_TO_GESTURE, 1000);
            }
            else {
                getHandler().sendEmptyMessageDelayed(FLAG_TO_MAIN, 1000);
            }
        }
        else {
            if (!TextUtils.isEmpty(SharedpreferencesUtil.get("startUpImgUrl", ""))) { //图片存储
                getHandler().sendEmptyMessageDelayed(FLAG_TO_GESTURE, 1000);
            }
            else {
                getHandler().sendEmptyMessageDelayed(FLAG_TO_LOGIN, 1000);
            }
        }
    }

    private void showPrivacy() {
        View parentView = findViewById(R.id.welcome_layout);
        // The popup is created from a Runnable posted to the parent view, so it is shown after
        // that view is attached and laid out rather than during onResume itself.
        parentView.post(() -> {
            PrivacyPopupWindow popupWindow = new PrivacyPopupWindow(this, new PrivacyPopupWindow.OnCompleteListener() {
                @Override
                public void onComplete() {
                    // Repeats the post-consent steps of onResume and sets isStarted so the next
                    // resume does not run them again; offline it calls initNext at once, while
                    // online initNext follows the token reply.
                    SharedpreferencesUtil.save("isOver", true);
                    isStarted = true;
                    setPermission();
                    UniKongApp.initSDK();
                    if (DensityUtil.isNetworkConnected(WelcomeActivity.this) && DensityUtil.isNetConnected(WelcomeActivity.this)) {
                        getToken();
                    } else {
                        initNext();
                    }
                }

                @Override
                public void onFinish() {
                    // Declining closes the launch screen without opening anything else.
                    finish();
                }

                @Override
                public void onPrivacy() {
                    Intent webViewIntent = new Intent(WelcomeActivity.this, WebViewActivity.class);
                    webViewIntent.putExtra("platform", "register");
                    startActivity(webViewIntent);
                }
            });
            popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        });
    }

    @Override
    public boolean enableSliding() {
        return false;
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {


            case FLAG_TO_LOGIN:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;

            case FLAG_TO_GUIDER:
                startActivity(new Intent(this, GuiderActivity.class));
                overridePendingTransition(R.anim.activity_exit_in, R.anim.activity_exit_out);
                finish();
                break;

            case FLAG_TO_GESTURE:
                startActivity(new Intent(this, AdinfoActivity.class));
                finish();
                break;

            case FLAG_TO_MAIN:
                startActivity(new Intent(this, MainActivity4.class));
                // "isShowMobilePlay" is reset to "0" each time the main screen is opened from
                // here.
                SharedpreferencesUtil.save("isShowMobilePlay", "0");
                finish();
                break;
            case 201:
                TokenEntity msg1= (TokenEntity) msg.obj;
                // When the new token differs from the stored "tokenId", "sessionId" is cleared
                // before the new token is saved. Example: stored "a", reply "b" gives sessionId ""
                // and tokenId "b", so a later gotoNext picks login unless an image URL is stored.
                if (!SharedpreferencesUtil.get("tokenId", "").equals(msg1.getData().getToken().toString().trim())) {
                    SharedpreferencesUtil.save("sessionId", "");
                }
                SharedpreferencesUtil.save("tokenId", msg1.getData().getToken().toString().trim());
                // Both branches end in initNext, so the "port" default is ensured whatever the
                // version data holds.
                String thread = msg1.getData().getAndroidVersions() == null ? null : msg1.getData().getAndroidVersions().toString();
                if (thread != null) {
                    AppGenerUtil.getPackageVersion(this);
                    Arrays.asList(thread.split(","));
                    initNext();
                } else {
                    initNext();
                }
                break;
            case 202:
                initNext();
                break;
            case 1008:
                finish();
                break;
        }
    }






    /**
     * Reads the display cutout from a Runnable posted to the decor view, since root insets are
     * only available once it is attached; null insets or a null cutout end the run with a log line
     * only.
     */
    public void getNotchParams(){
        final View decorView = getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // 全面屏相关数据的获取
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets == null) {
                    Log.e("TAG", "rootWindowInsets为空了");
                    return;
                }
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                // 没有刘海时 getDisplayCutout 返回 null
                if (displayCutout == null) {
                    Log.e("TAG","不是刘海屏");
                    return;
                }

                Log.e("TAG","安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft() );
                Log.e("TAG","安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
                Log.e("TAG","安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
                Log.e("TAG","安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());


                List<Rect> rects = displayCutout.getBoundingRects();
                // "IsAllScreen" is written only when bounding rects exist: "true" when the top
                // safe inset exceeds 140 pixels, e.g. 150, and "false" otherwise, e.g. 100. With
                // no rects nothing is saved.
                if (rects == null || rects.size() == 0) {  //不是刘海屏
                    Log.e("TAG","不是刘海屏");
                } else {
                    //刘海屏
                    if (displayCutout.getSafeInsetTop() > 140) {
                        SharedpreferencesUtil.save("IsAllScreen","true");
                    } else {
                        SharedpreferencesUtil.save("IsAllScreen","false");
                    }
                    Log.e("TAG","刘海屏数量:" + rects.size());
                    for (Rect rect : rects) {
                        Log.e("TAG","刘海屏区域：" + rect);
                    }

                }
            }
        });
    }
}
