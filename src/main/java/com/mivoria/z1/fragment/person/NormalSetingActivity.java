/*
 * Settings screen that shows and edits four options: a sound switch, firmware auto-update, the
 * permission settings page and the language chooser. initView restores each control from its
 * stored value, and onClick writes each change back. The sound switch is kept under the "voice"
 * preference key. The auto-update flag lives in the static PersonFragment.isAutoOtaUpgrade, shared
 * with that fragment, and is also sent to the server through saveAppSetting. The two navigation
 * rows only start other screens and store nothing.
 */
package com.mivoria.z1.fragment.person;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qw.soul.permission.SoulPermission;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.fragment.person.language.ChangeLanguageActivity;
import com.mivoria.z1.fragment.person.language.Languagetils;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * 设置activity
 */
public class NormalSetingActivity extends BaseActivity {

    /**
     * voiceCb mirrors the "voice" preference, while solidUpdateCb mirrors the static
     * PersonFragment.isAutoOtaUpgrade flag rather than any stored value.
     */
    private CheckBox voiceCb, solidUpdateCb;//声音开关,固件自动更新
    private RelativeLayout positionSet;//权限设置
    private RelativeLayout changeLanguage;//切换语言
    private TitleView mTitleView;//顶部布局
    private TextView tv_language;//语言显示文本


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_setting);

        initView();
    }

    /**
     * 初始化用户界面
     */
    private void initView() {
        tv_language = (TextView) findViewById(R.id.tv_language);
        positionSet = (RelativeLayout) findViewById(R.id.rl_position_set);
        changeLanguage = (RelativeLayout) findViewById(R.id.rl_change_language);
        voiceCb = (CheckBox) findViewById(R.id.cb_voice);
        solidUpdateCb = (CheckBox) findViewById(R.id.cb_solid_update);

        // The activity itself is the listener for all four views, so onClick has to tell them
        // apart by view id; without these calls the rows would not respond.
        voiceCb.setOnClickListener(this);
        solidUpdateCb.setOnClickListener(this);
        positionSet.setOnClickListener(this);
        changeLanguage.setOnClickListener(this);

        mTitleView = (TitleView) findViewById(R.id.title_normal_set);
        mTitleView.setHead(R.string.normal_setting);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {
            }

            @Override
            public void onBack() {
                NormalSetingActivity.this.finish();
            }

            @Override
            public void onFunction() {
            }
        });
        // 获取是否开启声音
        if (SharedpreferencesUtil.get("voice")) {
            voiceCb.setChecked(true);
        } else {
            voiceCb.setChecked(false);
        }
        // The auto-update box reads the in-memory static flag, so it shows whatever PersonFragment
        // last set. setChecked here and above does not fire the click listeners, so restoring
        // state writes nothing back.
        if (PersonFragment.isAutoOtaUpgrade) {
            solidUpdateCb.setChecked(true);
        } else {
            solidUpdateCb.setChecked(false);
        }

        //设置语言文字
        switch (Languagetils.getLanguageType(this)) {
            // FOLLOW_SYSTEM shows the same simplified Chinese label as SIMPLIFIED_CHINESE, and any
            // type not listed falls to the traditional Chinese label.
            case Languagetils.FOLLOW_SYSTEM:
                tv_language.setText(R.string.setting_simplified_chinese);
                break;
            case Languagetils.ENGLISH:
                tv_language.setText(R.string.setting_language_english);
                break;
            case Languagetils.SIMPLIFIED_CHINESE:
                tv_language.setText(R.string.setting_simplified_chinese);
                break;
            case Languagetils.TRADITIONAL_CHINESE:
                tv_language.setText(R.string.setting_traditional_chinese);
                break;
            default:
                tv_language.setText(R.string.setting_traditional_chinese);
        }
    }

    @Override
    public void callBackUiThread(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_voice:     //点击开关
                // By the time the click listener runs, isChecked already holds the new state, so
                // the value the user just tapped is the one saved.
                if (voiceCb.isChecked()) {
                    SharedpreferencesUtil.save("voice", true);
                } else {
                    SharedpreferencesUtil.save("voice", false);
                }

                break;
            case R.id.cb_solid_update://固件自动更新
                // The static flag changes at once, before the asynchronous request in
                // saveAppSetting completes and whatever its outcome.
                if (solidUpdateCb.isChecked()) {

                    PersonFragment.isAutoOtaUpgrade = true;

                    saveAppSetting(true);

                } else {

                    PersonFragment.isAutoOtaUpgrade = false;
                    saveAppSetting(false);
                }
                break;
            case R.id.rl_position_set://权限设置
                // The SoulPermission library opens the system permission page for this app.
                SoulPermission.getInstance().goPermissionSettings();
                break;
            case R.id.rl_change_language://切换语言
                Intent intent = new Intent(this, ChangeLanguageActivity.class);

                startActivity(intent);

                break;
        }

    }

    private void saveAppSetting(boolean istrue) {

        HashMap<String, String> params = new HashMap<>();

        // Concatenating the boolean with an empty string sends the text "true" or "false" as the
        // autoOtaUpgrade parameter.
        params.put("autoOtaUpgrade", istrue + "");

        // The post is asynchronous. Success only logs the response body, and onFail does nothing,
        // so the checkbox and static flag stay as set either way.
        NetWorkUtil.instans().requestPostByAsynewApi("userInfo/saveAppSetting?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {

                Log.i("saveAppSetting", "UpdatePwActivity onSuccess()" + respone);

            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * 应用详情
     *
     * @param context
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        PackageManager packageManager = context.getPackageManager();
        // Two fixed package names are tried in turn. The first whose launch intent the package
        // manager resolves is started, and the method returns; the app-details intent below is
        // built only when neither resolves.
        Intent mIntent = packageManager.getLaunchIntentForPackage("com.iqoo.secure");

        if (mIntent != null) {
            // 这里跳转到后台管理
            context.startActivity(mIntent);
            return;
        }
        Intent mIntent2 = context.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
        if (mIntent2 != null) {
            context.startActivity(mIntent2);
            return;
        }
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On SDK 9 and above, the system details page for this app opens through a package: URI.
        // The other branch names the old settings class directly and passes the package as an
        // extra. Both use this activity's package name and startActivity, not the context
        // argument.
        if(Build.VERSION.SDK_INT >= 9){
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        }else if(Build.VERSION.SDK_INT <= 8){
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

}
