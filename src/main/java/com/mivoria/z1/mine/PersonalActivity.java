/*
 * Shows the signed-in user's profile screen: avatar, name, unread badges, a voice toggle and
 * entries that open the device, service, message, version, feedback and profile-edit screens.
 * onCreate first fills the views from values cached in SharedPreferences. If a network is
 * connected, it then fetches the user detail asynchronously. A successful reply reaches
 * callBackUiThread as message 12, which stores it in mMine and redraws the avatar and name. Avatar
 * taps read mMine and iconTag to choose what to pass to the profile screen, whose result (request
 * 1006) updates the name and avatar in place, while logging out clears the cached identity and
 * returns to login.
 */
package com.mivoria.z1.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.AboutVersionActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.feedback.FeedBackActivity;
import com.mivoria.z1.mine.messagecenter.MssageCenterActivity;
import com.mivoria.z1.mine.mydevice.MyDeviceActivity;
import com.mivoria.z1.mine.personcenter.PersonCenterActivity;
import com.mivoria.z1.mine.sevicecenter.SeviceCenterActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUrl;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppGenerUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.CircleImageView;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class PersonalActivity extends BaseActivity {


    private Button mExit;
    private CircleImageView mUserIcon;
    private TextView mUsername;

    private RelativeLayout mydeviceRl;
    private RelativeLayout serviceCenterRl;
    private RelativeLayout messageCenterRl;
    private RelativeLayout aboutVersionRl;
    private RelativeLayout feedBackRl;

    private TitleView mTitle;
    private String userId;
    /**
     * Set only by a message-12 reply in callBackUiThread and null until then, so an early avatar
     * tap passes a null "user" extra and edited names are copied in only when it is non-null.
     */
    private ResponeEntity.Obj mMine;
    /**
     * Starts at 0 and becomes 1 once the profile screen returns a new avatar; after that, avatar
     * taps open the profile screen without the "user" extra.
     */
    private int iconTag = 0;
    private TextView redCircleMe, redCircleFind;
    private CheckBox voiceCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal);

        // Views must be bound before initListener registers handlers on them and before the reply
        // from initUserData writes into them.
        initView();
        initListener();
        // Without a connection the screen keeps only the cached name and avatar that initView
        // shows.
        if (DensityUtil.isNetworkConnected(this)) {
            initUserData();
        } else {
            ToastUtil.show(this, R.string.Unconnected_network);
        }

    }

    private void initView() {
        voiceCb = findViewById(R.id.cb_voice);
        redCircleMe = findViewById(R.id.tv_notify_red_circle);
        redCircleFind = findViewById(R.id.tv_notify_red_circle_find);
        mExit = findViewById(R.id.btn_exit);
        // The cached phone number serves as the user id that initUserData sends, so it must be
        // read before that request starts.
        userId = SharedpreferencesUtil.get("userphone", "");
        mUserIcon = findViewById(R.id.civ_personl);
        mUsername = findViewById(R.id.tv_user);
        mydeviceRl = findViewById(R.id.rl_person_mydevice);
        serviceCenterRl = findViewById(R.id.rl_person_service_center);
        messageCenterRl = findViewById(R.id.rl_person_message_center);
        aboutVersionRl = findViewById(R.id.rl_person_about_version);
        feedBackRl = findViewById(R.id.rl_person_iv_person_feed_back);

        mTitle = findViewById(R.id.title_personl);
        mTitle.setHead(R.string.mine);
        mTitle.clearBackGroud();//清除背景

        // Shows the avatar URL and name that earlier runs of initViewData saved, so the screen is
        // filled before the network reply arrives.
        if (SharedpreferencesUtil.get("usericon", "").toString() != null) {
            ImageLoader.getInstance().displayImage(SharedpreferencesUtil.get("usericon", "").toString(),
                    mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
        }
        if (SharedpreferencesUtil.get("userName", "").toString() != null) {
            mUsername.setText(SharedpreferencesUtil.get("userName", "").toString());
        }

        // Any non-zero shared message count is written onto the find badge and also shows the
        // plain me badge; onResume, which runs right after, recomputes both.
        if (Constans.msgViewNum != 0) {
            redCircleFind.setText("" + Constans.msgViewNum);
            redCircleFind.setVisibility(View.VISIBLE);
        }
        if (Constans.msgViewNum != 0) {
            redCircleMe.setVisibility(View.VISIBLE);
        }

        // The checkbox mirrors the stored "voice" flag, which onClick writes back on every tap.
        if (SharedpreferencesUtil.get("voice")){
            voiceCb.setChecked(true);
        }else {
            voiceCb.setChecked(false);
        }
    }

    /**
     * Runs after onCreate and each time the screen returns to the front, so it decides the badge
     * state that is finally shown. The find badge follows the current message count. The me badge
     * is shown when Constans.versionId differs from the installed version name: for example
     * "6.6.0" against "6.5.0" shows it, and equal strings hide it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Constans.msgViewNum != 0) {
            redCircleFind.setText("" + Constans.msgViewNum);
            redCircleFind.setVisibility(View.VISIBLE);
        } else {
            redCircleFind.setVisibility(View.GONE);
        }
        // If the version name cannot be read, the me badge keeps whatever visibility it already
        // had.
        if (AppGenerUtil.getVersionName(this) != null) {
            if (!Constans.versionId.equals(AppGenerUtil.getVersionName(PersonalActivity.this))) {
                redCircleMe.setVisibility(View.VISIBLE);
            } else {
                redCircleMe.setVisibility(View.GONE);
            }
        }
    }

    private void initListener() {
        voiceCb.setOnClickListener(this);
        mUserIcon.setOnClickListener(this);
        mydeviceRl.setOnClickListener(this);
        serviceCenterRl.setOnClickListener(this);
        messageCenterRl.setOnClickListener(this);
        aboutVersionRl.setOnClickListener(this);
        feedBackRl.setOnClickListener(this);
        mExit.setOnClickListener(this);
        // Only back is handled; the title's function callbacks do nothing.
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                PersonalActivity.this.finish();
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every view registered in initListener arrives here; the base activity's handler runs
        // before the switch on the view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_person_mydevice:  //我的设备
                startActivity(new Intent(this, MyDeviceActivity.class));
                break;

            case R.id.rl_person_service_center://服务中心
                startActivity(new Intent(this, SeviceCenterActivity.class));
                break;

            case R.id.rl_person_message_center://消息中心
                startActivity(new Intent(this, MssageCenterActivity.class));
                break;

            case R.id.cb_voice:
                // The CheckBox has already toggled when the click is delivered, so isChecked gives
                // the new state to persist.
                if (voiceCb.isChecked()){
                    SharedpreferencesUtil.save("voice", true);
                }else {
                    SharedpreferencesUtil.save("voice", false);
                }
                break;

            case R.id.rl_person_about_version://关于版本
                startActivity(new Intent(this, AboutVersionActivity.class));
                break;

            case R.id.rl_person_iv_person_feed_back://意见反馈
                startActivity(new Intent(this, FeedBackActivity.class));
                break;

            case R.id.civ_personl://头像
                Intent userintent = new Intent(this, PersonCenterActivity.class);
                // The fetched user object is attached only while no new avatar has come back;
                // mMine can still be null if the fetch has not succeeded.
                if (iconTag == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", mMine);

                    userintent.putExtras(bundle);
                }
                // Request code 1006 is matched in onActivityResult to pick up the edited name and
                // avatar.
                startActivityForResult(userintent, 1006);
                break;

            case R.id.btn_exit://退出
                logOut();
                break;
        }
    }

    private void logOut() {
        // The dialog reports the pressed button as tag; only tag 1 logs out, and any other value
        // just closes it.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
            @Override
            public void callback(int tag) {
                if (tag == 1) {
                    // Cached identity and session values are overwritten in place rather than
                    // removed.
                    SharedpreferencesUtil.save("userphone", "");
                    SharedpreferencesUtil.save("userId", "");
                    SharedpreferencesUtil.save("userName", "");
                    SharedpreferencesUtil.save("usersex", "");
                    SharedpreferencesUtil.save("sessionId", "");
                    SharedpreferencesUtil.save("password", "");
                    // The current screen is finished first, and FLAG_ACTIVITY_CLEAR_TOP also drops
                    // any activities stacked above an existing LoginActivity.
                    finish();//结束当前活动
                    Intent intent = new Intent(PersonalActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        confirmDialog.setContent(R.string.sure_exit);
        confirmDialog.setCancleBtn(R.string.cancel);
        confirmDialog.setSureBtn(R.string.sure);
        // Not cancelable, so the user must press one of the two buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.show();


    }

    private void initUserData() {
        HashMap<String, String> params = new HashMap<>();

        params.put("userId", userId);
        Log.i("personals", "PersonalActivity" + " initUserData()");
        // Each outcome becomes a Message passed straight to callBackUiThread: flag -401 gives 14
        // with the data, flag 1 gives 12 with the data, and any other flag or a failure gives 13
        // with the text.
        NetWorkUtil.instans().requestGetByAsy("user/getUserInfoDetail?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("personals", respone);
                ResponeEntity res = JSON.parseObject(respone, ResponeEntity.class);
                if (res.getFlag() == -401) {
                    Message message = getHandler().obtainMessage();
                    message.what = 14;
                    message.obj = res.getData();
                    callBackUiThread(message);
                } else if (res.getFlag() == 1) {
                    Message msg = getHandler().obtainMessage();
                    msg.what = 12;
                    msg.obj = res.getData();
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage();
                    msg.what = 13;
                    msg.obj = res.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String err) {
                Log.i("personal", err);
                Message msg = getHandler().obtainMessage();
                msg.what = 13;
                msg.obj = err;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Only message 12 has a branch here, so messages 13 and 14 leave the views as they are in
        // this override.
        switch (msg.what) {
            case 12:

                ResponeEntity.Obj mine = (ResponeEntity.Obj) msg.obj;
                mMine = mine;
                initViewData(mine);
                break;

        }
    }

    private void initViewData(ResponeEntity.Obj mine) {
        if (mine != null) {
            // A missing photo version, or version "0", gives SERVER_URL_PHOTO + id + ".png";
            // otherwise the version is appended after "_". For example, id 42 with version 3 gives
            // ".../42_3.png". The URL is saved under "usericon" for initView to show next time.
            if (mine.getPhotoVersion() == null || "0".equals(mine.getPhotoVersion().toString())) {
                String iconUrl = NetWorkUrl.SERVER_URL_PHOTO + mine.getUser().getId() + ".png";
                ImageLoader.getInstance().displayImage(iconUrl, mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());

                SharedpreferencesUtil.save("usericon", iconUrl);

            } else {
                String iconUrl = NetWorkUrl.SERVER_URL_PHOTO + mine.getUser().getId() + "_" + mine.getPhotoVersion() + ".png";
                ImageLoader.getInstance().displayImage(iconUrl, mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());

                SharedpreferencesUtil.save("usericon", iconUrl);

            }
            // The name is replaced only when the reply carries one; otherwise the cached name
            // stays.
            if (mine.getUserName() != null) {
                mUsername.setText(mine.getUserName());
            }
        } else {
            // When the object is null, the cached phone number is used as the name and as the
            // avatar file name, and no URL is saved.
            mUsername.setText(SharedpreferencesUtil.get("userphone", ""));
            String iconUrl = NetWorkUrl.SERVER_URL_PHOTO + SharedpreferencesUtil.get("userphone", "") + ".png";
            ImageLoader.getInstance().displayImage(iconUrl,
                    mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request 1006 are handled, and resultCode is not checked, so the extras
        // alone decide: "data" holds an edited name and "icon" an avatar URL, and either may be
        // absent.
        if (requestCode == 1006) {
            if (data != null && data.getExtras().get("data") != null) {
                mUsername.setText((String) (data.getExtras().get("data")));
                if (mMine != null)
                mMine.setUserName((String) (data.getExtras().get("data")));
            }

            if (data != null && data.getExtras().get("icon") != null) {
                ImageLoader.getInstance().displayImage(data.getExtras().get("icon").toString(),
                        mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
                // From now on, avatar taps no longer pass the older mMine object, whose avatar no
                // longer matches.
                iconTag = 1;
            }
        }


    }
}
