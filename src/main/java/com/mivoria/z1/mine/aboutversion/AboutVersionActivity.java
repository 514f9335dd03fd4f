/*
 * Shows app version information and links: user agreement and privacy pages in a web view, an
 * app-store rating page, a version-declaration screen, a hotline call and an update check.
 * onCreate registers a WeChat API handle, shows the installed version and runs an automatic update
 * check that reads the static MainActivity4.versionId and DifferConstans.versionUrl. Tapping the
 * update row posts the user state to the server. A successful reply arrives at callBackUiThread as
 * message 51, which rewrites those two statics and reruns the check in user mode. showDioalog
 * builds a WeChat image-share request and lets a bottom dialog choose where it is sent.
 */
package com.mivoria.z1.mine.aboutversion;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.VersionEntity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.person.PersonFragment;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.util.ScoreUtils;
import com.mivoria.z1.mine.aboutversion.util.UpdateAppUtils;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppGenerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutVersionActivity extends BaseActivity implements IWXAPIEventHandler {
    private TextView serviceHotlineTv;
    private RelativeLayout scoreRl;
    private RelativeLayout versionDecalreRl;
    private RelativeLayout versionUpdateRl;
    private ImageView iv_code;
    /**
     * Created and registered with the same app id in onCreate; showDioalog uses it to detect
     * WeChat and to send the share request.
     */
    private IWXAPI iwxapi;
    private TextView tv_version;
    private TextView tv_public_goto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_version);

        // handleIntent hands the launching intent to the SDK with this activity as the event
        // handler, whose onReq and onResp are empty.
        iwxapi = WXAPIFactory.createWXAPI(this, DifferConstans.WX_APP_ID, false);
        iwxapi.handleIntent(getIntent(), this);
        iwxapi.registerApp(DifferConstans.WX_APP_ID);

        TitleView titleView = findViewById(R.id.title_about_version);
        titleView.setHead(R.string.about_version);
        titleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                AboutVersionActivity.this.finish();
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }
        });
        scoreRl = findViewById(R.id.rl_to_score);
        serviceHotlineTv = findViewById(R.id.tv_customer_service_hotline);
        versionDecalreRl = findViewById(R.id.rl_version_declare);
        versionUpdateRl = findViewById(R.id.rl_version_update);
        iv_code = findViewById(R.id.iv_code);
        tv_public_goto = findViewById(R.id.tv_public_goto);

        tv_version = findViewById(R.id.tv_version);
        tv_version.setText("V" + AppGenerUtil.getPackageVersion(this));

        findViewById(R.id.tv_user_agreement).setOnClickListener(view-> {
            Intent intent = new Intent(this, WebViewActivity.class);
            // The "platform" extra selects the page WebViewActivity loads; this screen uses
            // "userAgreement" and "register".
            intent.putExtra("platform", "userAgreement");
            startActivity(intent);
        });
        findViewById(R.id.tv_privacy_policy).setOnClickListener(view-> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("platform", "register");
            startActivity(intent);
        });

        // This automatic check uses whatever version id and URL the statics hold now; tapping the
        // update row refreshes them and reruns the check with STATE_USER.
        checkUpdate(UpdateAppUtils.STATE_AUTO);

        iv_code.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
            }
        });

        tv_public_goto.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                super.onClick(v);
            }
        });

        scoreRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Lists installed apps, filters them through ScoreUtils and opens this package's
                // detail page in the first match, so at least one match is needed for get(0).
                ArrayList<String> AppList = ScoreUtils.InstalledAPPs(getApplicationContext());
                ArrayList<String> PackageNames = ScoreUtils.SelectedInstalledAPPs(getApplicationContext(), AppList);
                ScoreUtils.launchAppDetail(AboutVersionActivity.this, "com.mivoria.z1", PackageNames.get(0));
            }
        });
        versionDecalreRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(AboutVersionActivity.this, VersionDecalreActivity.class);
                intent.putExtra("activity", "AboutVersionActivity");
                startActivity(intent);
            }
        });

        versionUpdateRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updataUserState();
            }
        });

        serviceHotlineTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                callHotline();
            }
        });
    }

    private void callHotline() {
        // The dialog is built on UniKongApp.getActivity() rather than this activity; tag 1 is the
        // confirm button and starts the call, and other tags only close it.
        ConfirmDialog confirmDialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {
            @Override
            public void callback(int tag) {
                if (tag == 1) {
                    callPhone("4001234567");
                }
            }
        });
        confirmDialog.setContent("400 123 4567");
        confirmDialog.setCancleBtn(R.string.cancel);
        confirmDialog.setSureBtn(R.string.call);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    public void callPhone(final String phoneNum) {
        // All three permissions are requested together; the call intent is built only when every
        // one is granted, and any refusal shows a toast instead.
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE
                        , android.Manifest.permission.WRITE_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {             //各种权限已经被允许后的回调
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + phoneNum);
                        intent.setData(data);
                        // ACTION_CALL needs CALL_PHONE, so it is checked again and the method
                        // returns without calling if it is not granted.
                        if (ActivityCompat.checkSelfPermission(AboutVersionActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            return;
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        ToastUtil.show(AboutVersionActivity.this,"请开启权限");
                    }
                });
    }

    private void checkUpdate(int state) {
        // Compares by version name against MainActivity4.versionId, with the server version code
        // fixed at 5, downloads inside the app from DifferConstans.versionUrl, and does not force
        // the update.
        UpdateAppUtils.from(this)
                .checkBy(UpdateAppUtils.CHECK_BY_VERSION_NAME)
                .serverVersionName(MainActivity4.versionId)
                .serverVersionCode(5)
                .apkPath(DifferConstans.versionUrl)
                .downloadBy(UpdateAppUtils.DOWNLOAD_BY_APP)
                .isForce(false)
                .update(state);
    }

    private void showDioalog() {
        // Without WeChat installed, it returns with a toast before any bitmap work.
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(this, getString(R.string.not_installed_Wechat), Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.pic_public_code);
        WXImageObject imageObject = new WXImageObject(bmp);
        // 构造一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // A 60x60 scaled copy becomes the message's thumbnail bytes, while the full bitmap is the
        // shared image.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 60, 60, true);
        msg.thumbData = PersonFragment.bmpToByteArray(thumb, true);

        // 构造一个请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The transaction is "Req" followed by the current millisecond count, so each request gets
        // a distinct tag.
        req.transaction = buildTransaction("Req");

        DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(this, new Callback() {
            @Override
            public void callback(int tag) {
                // Tag 1 sends to the timeline scene and tag 3 to a chat session; any other tag
                // sends nothing.
                switch (tag) {
                    case 1:
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        iwxapi.sendReq(req);
                        break;
                    case 3:
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        iwxapi.sendReq(req);
                        break;
                }
            }
        });
        deviceBottomDialog.setContent();
        deviceBottomDialog.setTop(getString(R.string.WeChat_friends));
        deviceBottomDialog.setBottom(getString(R.string.WeChat_friends_circle));
        deviceBottomDialog.setLearn();
        deviceBottomDialog.setOtherNameGone();
        deviceBottomDialog.setCancelable(false);

        // The dialog window is anchored to the bottom and stretched to full width; the changed
        // attributes take effect only after setAttributes writes them back.
        Window dialogWindow = deviceBottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        deviceBottomDialog.show();
    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond count; otherwise the count is appended to the
        // type.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Only message 51 is acted on; messages 14 and 52 have no branch in this override.
        switch (msg.what) {
            case 51:
                VersionEntity.ObjEntity obj = (VersionEntity.ObjEntity) msg.obj;
                // Keeps the number part after the first 2 characters of the server id, up to the
                // next "_", e.g. "V_6.6.0_release" gives "6.6.0".
                String serverVersionId = obj.getVersionInfo().getVersionId();
                // Math.min keeps the substring start in range for ids shorter than two characters.
                MainActivity4.versionId = serverVersionId.substring(Math.min(2, serverVersionId.length())).split("_")[0];
                // Both statics are written before checkUpdate, which reads them, so this order
                // must be kept.
                DifferConstans.versionUrl = obj.getVersionInfo().getServiceUrl();
                checkUpdate(UpdateAppUtils.STATE_USER);
        }
    }

    //用户同步接口，更新用户状态
    private void updataUserState() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // The cached phone number is sent as the user id, the same value PersonalActivity uses.
        params.put("userId", SharedpreferencesUtil.get("userphone", ""));
        params.put("appId", DifferConstans.APPID_S);
        params.put("appBrandId", DifferConstans.APPID_S_VOICE);
        netWorkUtil.requestPostByAsynewApi("userInfo/updateUserInfoOfState?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("updataUserState", "onSuccess: " + response);
                // Replies shorter than 100 characters end here with no message, so the update
                // check is not rerun.
                if (response.length() < 100) {
                    return;
                }
                VersionEntity userEntity = JSON.parseObject(response, VersionEntity.class);
                // Flag -401 gives message 14 with the whole entity, flag 1 gives 51 with its obj,
                // and any other flag gives 52 with the text; onFail also gives 52.
                if (-401 == userEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(14);
                    message.obj = userEntity;
                    callBackUiThread(message);
                } else if (1 == userEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(51);
                    msg.obj = userEntity.getObj();
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(52);
                    msg.obj = userEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String err) {
                Message msg = getHandler().obtainMessage(52);
                msg.obj = err;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }
}
