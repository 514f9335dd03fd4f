/*
 * Shows and edits the signed-in user's profile: avatar, nickname, masked phone number and WeChat
 * binding state. Profile data loads from the server in initData, and network callbacks hand
 * results to callBackUiThread as Message codes, which update the views. Avatar changes run camera
 * or gallery, then a crop screen, then a MediaStore insert, then UploadHeadIconService. WeChat
 * binding runs sendReq, then onResp, then an EventBus WxLoginEvent, then onEventMainThread, then
 * code 213, then quickLogin. The nickname and the new avatar URI string go back to the caller with
 * result code 1006 when the screen closes.
 */
package com.mivoria.z1.mine.personcenter;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.WxLoginEvent;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.login.forgetpw.ForgetPWActivity;
import com.mivoria.z1.login.register.WxRegisterActivity;
import com.mivoria.z1.mine.PersonalActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.service.UploadHeadIconService;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ImageLoaderUtil;
import com.mivoria.z1.utils.PermissionUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.CircleImageView;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements IWXAPIEventHandler so that iwxapi.handleIntent in onCreate can deliver WeChat
 * requests and responses to onReq and onResp.
 */
public class PersonCenterActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult;
     * CUT_IMAGE is the crop step that follows either source.
     */
    public static final int TAKING_PICTURES = 4001;
    public static final int PHOTO_ALBUM = 4002;
    public static final int CUT_IMAGE = 4005;
    private CircleImageView userIconCiv;
    private TitleView mTitle;
    private RelativeLayout userIcaonRl, userNicknameRl, changePhoneRl, userDeleteRl, userModifyPwRl,userWxRl;
    private TextView userNicknameTv, userPhoneTv, phoneNumberTv, wx_binding;
    /**
     * Real file path of the cropped avatar, resolved by uri2Path and sent to the upload service.
     */
    String headPath = null;

    /**
     * Most recent profile detail, stored when callBackUiThread receives code 12.
     */
    private ResponeEntity.DataBean obj;

    /**
     * Receives the auth code that onResp posts through EventBus, which delivers onEventMainThread
     * methods on the main thread. It forwards the code as message 213, which callBackUiThread
     * routes to quickLogin.
     */
    public void onEventMainThread(WxLoginEvent event) {
        String wxCode = event.getMsg();
        Log.e("nettyUtil", wxCode);
        Message msg = new Message();
        msg.what = 213;
        msg.obj = wxCode;
        getHandler().sendMessage(msg);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener and initData, because both use the views it looks
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        initView();
        initListener();
        initData();
        //微信
        iwxapi = WXAPIFactory.createWXAPI(this, DifferConstans.WX_APP_ID, true);
        // Lets the SDK parse the launching intent and call onReq or onResp on this activity if the
        // intent carries a WeChat result.
        iwxapi.handleIntent(getIntent(), this);
        iwxapi.registerApp(DifferConstans.WX_APP_ID);

    }

    /**
     * Created in onCreate; onClick needs it for the install check and wxLogin.
     */
    private IWXAPI iwxapi;


    private void initView() {
        wx_binding = findViewById(R.id.wx_binding);
        userNicknameTv = findViewById(R.id.tv_user_nickname);
        userPhoneTv = findViewById(R.id.tv_user_phone);
        phoneNumberTv = findViewById(R.id.tv_change_phone);
        // Used as the anchor view for showing the avatar picker popup at the bottom of the screen.
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        userIconCiv = (CircleImageView) findViewById(R.id.HeadImage);
        userIcaonRl = findViewById(R.id.rl_user_icon);
        userModifyPwRl = (RelativeLayout) findViewById(R.id.rl_user_modifyPw);
        userWxRl = (RelativeLayout) findViewById(R.id.rl_user_wx);
        userNicknameRl = findViewById(R.id.rl_user_nickname);
        changePhoneRl = findViewById(R.id.rl_change_phone);
        userDeleteRl = findViewById(R.id.rl_user_delete);
        mTitle = (TitleView) findViewById(R.id.title_personl_center);
        mTitle.setHead(R.string.person_center);
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Same result as onBackPressed: the trimmed nickname under "data" and, only after
                // a successful crop, the avatar URI string under "icon", returned with code 1006.
                Intent intent = new Intent(PersonCenterActivity.this, PersonalActivity.class);
                intent.putExtra("data", userNicknameTv.getText().toString().trim());
                if (imageIconFile != null) {
                    intent.putExtra("icon", imageIconFile);
                }

                PersonCenterActivity.this.setResult(1006, intent);
                PersonCenterActivity.this.finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        // Shows the cached avatar URL at once, before initData's request returns, so the view is
        // not empty while loading.
        Object userIcon = SharedpreferencesUtil.get("usericon", "");
        if (userIcon.toString() != null) {
            ImageLoader.getInstance().displayImage(SharedpreferencesUtil.get("usericon", "").toString(), userIconCiv, UniKongApp.getHiApp().getImageLoaderOption());
        }
        //不需要微信业务的版本隐藏微信绑定入口
        if (AppIdUtil.isYagene()) {
            // Builds for which AppIdUtil.isYagene() is true hide the whole WeChat binding row, so
            // its click branch cannot be reached.
            userWxRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back gives the caller the same result as the title bar's back button.
        Intent intent = new Intent(PersonCenterActivity.this, PersonalActivity.class);
        intent.putExtra("data", userNicknameTv.getText().toString().trim());
        if (imageIconFile != null) {
            intent.putExtra("icon", imageIconFile);
        }

        PersonCenterActivity.this.setResult(1006, intent);
        PersonCenterActivity.this.finish();
    }

    private void initListener() {
        // Every row uses the activity as its listener; onClick tells them apart by view id.
        userIcaonRl.setOnClickListener(this);
        userNicknameRl.setOnClickListener(this);
        changePhoneRl.setOnClickListener(this);
        userDeleteRl.setOnClickListener(this);
        userModifyPwRl.setOnClickListener(this);
        userWxRl.setOnClickListener(this);
    }

    private void initData() {

        // The stored "userphone" value serves as the userId for the profile request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedpreferencesUtil.get("userphone", ""));
        NetWorkUtil.instans().requestGetByAsy("user/getUserInfoDetail?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("personal", respone);
                ResponeEntity responeEntity = JSON.parseObject(respone, ResponeEntity.class);
                // A flag of 1 means success, and the data object goes to case 12; any other flag
                // sends the server message as code 13.
                if (responeEntity.getFlag() == 1) {
                    Message msg = getHandler().obtainMessage();
                    msg.what = 12;
                    msg.obj = responeEntity.getData();
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage();
                    msg.what = 13;
                    msg.obj = responeEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                // Network failure also uses code 13, which callBackUiThread handles as a no-op, so
                // the screen keeps its cached values.
                Message msg = getHandler().obtainMessage();
                msg.what = 13;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each sub-screen gets the current text value under "content" so it can prefill it.
        switch (v.getId()) {
            case R.id.rl_user_icon:
                setIcon();
                break;
            case R.id.rl_user_nickname:
                Intent nickIntent = new Intent(PersonCenterActivity.this, NickNameActivity.class);
                nickIntent.putExtra("content", userNicknameTv.getText().toString());
                // Nickname, phone change and account deletion all share request code 1006;
                // onActivityResult only changes the nickname view, and only when the result
                // carries a "data" extra.
                startActivityForResult(nickIntent, 1006);
                break;
            case R.id.rl_change_phone:
                Intent intent = new Intent(PersonCenterActivity.this, ChangePhoneActivity.class);
                intent.putExtra("content", userPhoneTv.getText().toString());
                startActivityForResult(intent, 1006);
                break;
            case R.id.rl_user_delete:
                Intent delete = new Intent(PersonCenterActivity.this, UserDeleteActivity.class);
                delete.putExtra("content", userPhoneTv.getText().toString());
                startActivityForResult(delete, 1006);
                break;
            case R.id.rl_user_modifyPw:
                Intent modifyPw = new Intent(PersonCenterActivity.this, ForgetPWActivity.class);
                modifyPw.putExtra("tag", "PersonCenterActivity");
                // Password change is started without a result, so nothing on this screen refreshes
                // afterwards.
                startActivity(modifyPw);
                break;
            case R.id.rl_user_wx:
                // The binding state is read back from the label that updateDetail and case 214
                // set. A "bound" label offers to unbind, and anything else starts WeChat login.
                if (wx_binding.getText().equals("已绑定")) {
                    //弹出解除绑定
                    ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
                        @Override
                        public void callback(int position) {
                            // A position of 1 is the confirm button; any other position simply
                            // closes the dialog.
                            if (position == 1) {
                                cancleBinding();
                            }
                        }
                    });
                    confirmDialog.setContent("解除绑定？");
                    confirmDialog.setCancleBtn(R.string.cancel);
                    confirmDialog.setSureBtn(R.string.sure);
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();
                } else {
                    // Sending an auth request without WeChat installed would go nowhere, so the
                    // user gets a toast instead.
                    if (!iwxapi.isWXAppInstalled()) {
                        //提醒用户没有安装微信
                        Toast.makeText(this, getString(R.string.not_installed_Wechat), Toast.LENGTH_SHORT).show();
                    } else {
                        wxLogin();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void wxLogin() {
        // Asks WeChat for user-info scope; the reply arrives in onResp, not here.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        iwxapi.sendReq(req);
    }

    private void cancleBinding() {
        // Sends no parameters, so the server must identify the account from the request alone.
        HashMap<String, String> params = new HashMap<String, String>();
        NetWorkUtil.instans().requestPostByAsynewApi("login/cancleBinding?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cancleBinding", "onSuccess: " + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                // Flag 1 reaches case 214 with arg1 left at 0, so the label becomes "unbound";
                // other flags go to case 215 to show the message.
                if (1 == entty.getFlag()) {
                    Message msg = getHandler().obtainMessage(214);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(215);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                // Code 2 has no case in callBackUiThread and falls to default.
                Message msg = getHandler().obtainMessage(2);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    private PopupWindow popPricture;
    private View layoutPricture;

    /**
     * Builds and shows a bottom popup with camera, album and cancel buttons; each button dismisses
     * the popup after launching its intent.
     */
    private void setIcon() {

        // A popup that is already showing is dismissed and rebuilt from the layout inflated
        // before. Otherwise a fresh layout is inflated, so the button lookups below have a view to
        // search.
        if (popPricture != null && popPricture.isShowing()) {
            popPricture.dismiss();
        } else {
            //加载选择头像的弹窗布局
            layoutPricture = getLayoutInflater().inflate(R.layout.pop_user_icon_send, null);
        }

        // Listeners are set again on every call, which replaces the ones set before on a reused
        // layout.
        Button photoGraph = (Button) layoutPricture
                .findViewById(R.id.photograph);
        photoGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Permissions marked as rejected earlier send the user to a settings dialog
                // instead of asking again; camera is checked before storage.
                if (PermissionUtil.INSTANCE.isRejectPermission(Manifest.permission.CAMERA)) {
                    PermissionUtil.INSTANCE.showOpenPermissionDialog(PersonCenterActivity.this, "开启该功能需要使用相机权限,请前往系统设置页面打开相机权限");
                } else if (PermissionUtil.INSTANCE.isRejectPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionUtil.INSTANCE.showOpenPermissionDialog(PersonCenterActivity.this, "开启该功能需要使用存储权限,请前往系统设置页面打开存储权限");
                } else {
                    SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
                        @Override
                        public void onAllPermissionOk(Permission[] allPermissions) {
                            Intent openCameraIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            PersonCenterActivity.this.startActivityForResult(openCameraIntent, TAKING_PICTURES);
                            // The popup is dismissed only once the camera intent has started; if a
                            // permission is denied it stays open.
                            popPricture.dismiss();
                        }

                        @Override
                        public void onPermissionDenied(Permission[] refusedPermissions) {
                            // Each refused permission is recorded, so the next tap takes the
                            // settings-dialog branch above.
                            for (Permission permission : refusedPermissions) {
                                if (!permission.isGranted()) {
                                    PermissionUtil.INSTANCE.rejectPermission(permission.permissionName);
                                }
                            }
                        }

                    });
                }
            }
        });
        Button Album = (Button) layoutPricture.findViewById(R.id.album);
        Album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openAlbumIntent = new Intent();
                openAlbumIntent.setType("image/*"); //选择图片
                openAlbumIntent.setAction(Intent.ACTION_GET_CONTENT);

                // Gallery picking needs no runtime permission check here; reading the chosen URI
                // happens in onActivityResult.
                PersonCenterActivity.this.startActivityForResult(openAlbumIntent, PHOTO_ALBUM);
                popPricture.dismiss();
            }
        });
        Button cancel = (Button) layoutPricture.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                popPricture.dismiss();
            }
        });

        // A new PopupWindow is created on every call and replaces the field; the old instance was
        // already dismissed if it was showing.
        popPricture = new PopupWindow(layoutPricture,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        popPricture.update();
        popPricture.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popPricture.setTouchable(true);
        popPricture.setOutsideTouchable(true);
        popPricture.setTouchable(true);
        // Anchored to relativeLayout at the bottom with no offset, spanning the full width.
        popPricture.showAtLocation(
                relativeLayout,
                Gravity.BOTTOM, 0, 0);
        popPricture.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // 设置外部点击监听
        popPricture.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // With outside touch enabled, a tap outside the popup arrives as ACTION_OUTSIDE
                // and closes it; returning true consumes that touch.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popPricture.dismiss();
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void callBackUiThread(Message msgCallBack) {

        // Dispatches result codes posted by the network callbacks and onEventMainThread. Codes 12
        // and 13 come from initData, 213 from the WeChat event, and 214, 215 and 216 from
        // quickLogin or cancleBinding.
        switch (msgCallBack.what) {

            case 12:

                // Keeps the detail in obj before rendering, so later code can reach it.
                obj = (ResponeEntity.DataBean) msgCallBack.obj;
                updateDetail(obj);
                break;
            case 13:
                break;
            // Opens the login screen and resets the label to "unbound".
            case 14:
                startActivity(new Intent(this, LoginActivity.class));
                wx_binding.setText("未绑定");
                break;
            case 213:
                quickLogin((String) msgCallBack.obj);
                break;

            // quickLogin flags 1011 and 1013 arrive here; the WeChat id, avatar URL and name go to
            // the registration screen so the user can bind or register.
            case 216:
                ResponeEntity responeEntity = (ResponeEntity) msgCallBack.obj;
                //弹出去绑定或注册
                Intent intent = new Intent(this, WxRegisterActivity.class);
                intent.putExtra("wxId", responeEntity.getObj().getWxId());
                intent.putExtra("headUrl", responeEntity.getObj().getHeadUrl());
                intent.putExtra("userName", responeEntity.getObj().getUserName());
                intent.putExtra("tag", "PersonCenterActivity");
                startActivity(intent);
                break;
            // Shared by a successful unbind and a quickLogin with flag 1 (marked by arg1 == 1).
            case 214:
                wx_binding.setText(msgCallBack.arg1 == 1 ? "已绑定" : "未绑定");
                break;
            case 215:
                // This exact server message is hidden; every other failure message is shown as a
                // toast.
                if (!"获取openid或token失败".equals(msgCallBack.obj)) {
                    ToastUtil.show(this, (String) msgCallBack.obj);
                }
                break;
            default:
                break;
        }
    }

    private void quickLogin(String wxCode) {
        // Trades the WeChat auth code, together with the app id, for a server login or bind
        // result.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", wxCode);
        params.put("appId", DifferConstans.APPID_S);
        instans.requestPostByAsynewApi("login/quickLogin?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("quickLogin", "onSuccess: " + result);
                ResponeEntity responeEntity = JSON.parseObject(result, ResponeEntity.class);
                // Only this path sets arg1 to 1, and that is what makes case 214 show "bound"
                // instead of "unbound".
                if (1 == responeEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(214);
                    msg.obj = responeEntity;
                    msg.arg1 = 1;
                    callBackUiThread(msg);
                } else if (1011 == responeEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(216);
                    msg.obj = responeEntity;
                    callBackUiThread(msg);
                } else if (1013 == responeEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(216);
                    msg.obj = responeEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(215);
                    msg.obj = responeEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(2);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });

    }

    /**
     * Renders a profile detail, with fallbacks when fields are missing. A detail with no id builds
     * an avatar URL from a fixed base plus the phone and user id. A null detail uses the phone
     * alone in that URL and as the nickname.
     */
    private void updateDetail(ResponeEntity.DataBean obj) {
        if (obj != null) {
            // When getUserPhoto is non-null, its value is cached under "usericon", which initView
            // shows on the next launch.
            if (obj.getId() != null) {
                if (obj.getUserPhoto() != null) {
                    ImageLoader.getInstance().displayImage(obj.getAvatar(), userIconCiv, UniKongApp.getHiApp().getImageLoaderOption());
                    SharedpreferencesUtil.save("usericon", obj.getUserPhoto());
                }
            } else {
                // Example: phone "12345678901" and user id "7" give the base URL followed by
                // "123456789017.png".
                String url = "https://api.example:443/" + SharedpreferencesUtil.get("userphone", "") + obj.getUser().getId() + ".png";
                ImageLoader.getInstance().displayImage(url, userIconCiv, UniKongApp.getHiApp().getImageLoaderOption());

            }
            // A null nickname falls back to the phone number. The binding label then shows "bound"
            // only for a non-empty WeChat id.
            if (obj.getNickName() != null) {
                userNicknameTv.setText(obj.getNickName());
            } else {
                userNicknameTv.setText(SharedpreferencesUtil.get("userphone", ""));
            }
            //是否绑定了微信
            if (obj.getWxId()!=null &&!TextUtils.isEmpty(obj.getWxId())){
                wx_binding.setText("已绑定");
            }else{
                wx_binding.setText("未绑定");
            }
        } else {

          // No detail at all: the avatar URL is just the base plus the phone and ".png".
          String url = "https://api.example:443/" + SharedpreferencesUtil.get("userphone", "")+  ".png";
            ImageLoader.getInstance().displayImage(url, userIconCiv, UniKongApp.getHiApp().getImageLoaderOption());
            userNicknameTv.setText(SharedpreferencesUtil.get("userphone", ""));
        }
        // Both phone views are filled from local storage rather than from the response; setPhone
        // masks the second one.
        userPhoneTv.setText(SharedpreferencesUtil.get("userphone", ""));
        setPhone(SharedpreferencesUtil.get("userphone", ""));
    }

    private RelativeLayout relativeLayout;

    /**
     * Masks the characters at indices 3 through 6 with '*'. Example: "12345678901" becomes
     * "123****8901", and a seven-character "1234567" becomes "123****".
     */
    private void setPhone(String pNumber) {
        // Null, empty, or six characters or fewer return without touching phoneNumberTv, so it
        // keeps its earlier text.
        if (TextUtils.isEmpty(pNumber)) {
            return;
        } else if (pNumber.length() <= 6) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pNumber.length(); i++) {
            char c = pNumber.charAt(i);
            // Exactly four positions are masked for any input longer than six characters.
            if (i >= 3 && i <= 6) {
                sb.append('*');
            } else {
                sb.append(c);
            }
        }
        phoneNumberTv.setText(sb.toString());
    }

    private String imageIconFile;
    private File Image;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera and album branches require a non-cancelled result with data. The crop
        // and 1006 checks below run whatever the result code.
        if (resultCode != RESULT_CANCELED) {
            if (data != null) {

                if (requestCode == PHOTO_ALBUM) {
                    ContentResolver resolver = getContentResolver();
                    Uri originalUri = data.getData();
                    try {
                        Uri oUri = Uri.parse(originalUri.toString());
                        // Decodes the picked image and hands it to the crop screen through the
                        // static myBitmap field, not through the intent.
                        CutImageViewActivity.myBitmap = CutImageViewActivity.getPicFromBytes(
                                CutImageViewActivity.readStream(resolver.openInputStream(oUri)), null);
                        startActivityForResult(new Intent(
                                PersonCenterActivity.this, CutImageViewActivity.class), CUT_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (requestCode == TAKING_PICTURES) {

                    // The camera intent was sent without an output URI, so the bitmap is read from
                    // the "data" extra of the result.
                    CutImageViewActivity.myBitmap = (Bitmap) data.getExtras().get(
                            "data");
                    startActivityForResult(new Intent(PersonCenterActivity.this, CutImageViewActivity.class), CUT_IMAGE);

                }

            }
        }

        // The crop screen passes its output back in the static cutBitmap field; a null value means
        // there is nothing to save.
        if (requestCode == CUT_IMAGE && CutImageViewActivity.cutBitmap != null) {
            String uriStr = MediaStore.Images.Media.insertImage(this.getContentResolver(),
                    CutImageViewActivity.cutBitmap, null, null);
            // Cleared straight after insertImage, so a later CUT_IMAGE result cannot save the same
            // bitmap twice.
            CutImageViewActivity.cutBitmap = null;
            if (uriStr != null) {
                Uri uri = Uri.parse(uriStr);
                imageIconFile = uri.toString();
                // The URI string is kept in imageIconFile, which is returned to the caller on
                // back; the file path is needed for the upload.
                headPath = uri2Path(uri); // 这是真实路径

                // 将照片回显到界面
                ImageLoaderUtil iamge = new ImageLoaderUtil();
                iamge.setImageUrl(imageIconFile, userIconCiv);

                ArrayList<String> list_file = new ArrayList<String>();
                Intent service = new Intent(PersonCenterActivity.this, UploadHeadIconService.class);
                // The service receives a one-element list with the file path, plus the stored
                // phone number as "parentId".
                list_file.add(headPath);
                service.putExtra("data", list_file);
                service.putExtra("parentId", SharedpreferencesUtil.get("userphone", null));
                startService(service);

            }
        }
        // Any 1006 result with a "data" string replaces the nickname text; a result without "data"
        // leaves it as it was.
        if (requestCode == 1006) {
            if (data != null && data.getExtras().get("data") != null) {
                userNicknameTv.setText(((String) data.getExtras().get("data")));
            }
        }
        // Calls the superclass last, after this screen has applied its own results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the DATA column for a MediaStore URI to get the file-system path; it reads the
     * first row of the cursor and closes it.
     */
    private String uri2Path(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = this.getContentResolver().query(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
        actualimagecursor.close();
        return img_path;
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Called with the WeChat response once handleIntent has parsed it; this screen only reacts to
     * successful auth responses.
     */
    @Override
    public void onResp(BaseResp baseResp) {

        Log.i("BaseReq", "" + baseResp.openId + "---" + baseResp.transaction + "===" + baseResp.errCode + "==" + baseResp.errStr);
        // Reads the auth code before the error check, so it is logged for failed responses as
        // well.
        final String code = ((SendAuth.Resp) baseResp).code;
        Log.i("BaseReq", "LoginActivity onResp()" + code);
        // On ERR_OK the code is posted through EventBus; onEventMainThread receives it and starts
        // quickLogin via message 213.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            getString(R.string.Share_success);
            //eventBus
            EventBus.getDefault().post(new WxLoginEvent(code));
        }
    }


}
