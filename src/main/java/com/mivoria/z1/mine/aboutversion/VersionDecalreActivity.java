package com.mivoria.z1.mine.aboutversion;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.TitleView;

/**
 * 版本说明: what is new in a version. AboutVersionActivity opens it for the app ("activity"
 * "AboutVersionActivity"): the installed version and the newest one the server announced
 * (MainActivity4.versionEntity) are shown above the release notes. SolidVersionActivity opens it
 * for a gateway's firmware ("activity" "SolidVersionActivity" with "deviceVersion", "subVersion"
 * and "standardCode"): the firmware line is shown above that firmware's notes. The notes are the
 * help pages of the app's static host, like the other help pages of WebViewActivity.
 */
public class VersionDecalreActivity extends BaseActivity {

    private static final String HELP_HOST = "https://app-static.example/help/";

    private TitleView mTitleView;
    private TextView versionTv;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_declare);
        mTitleView = (TitleView) findViewById(R.id.title_version_declare);
        versionTv = (TextView) findViewById(R.id.tv_version_current);
        webView = (WebView) findViewById(R.id.wv_version_declare);
        mTitleView.setHead("版本说明");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        webView.setWebViewClient(new WebViewClient());
        String url;
        if ("SolidVersionActivity".equals(extra("activity"))) {
            String firmware = extra("deviceVersion") + (TextUtils.isEmpty(extra("subVersion")) ? "" : "-" + extra("subVersion"));
            versionTv.setText("固件版本  " + firmware + (TextUtils.isEmpty(extra("standardCode")) ? "" : "（" + extra("standardCode") + "）"));
            url = HELP_HOST + DifferConstans.APPID_S_VOICE + "/firmware-notes.html?deviceVersion=" + extra("deviceVersion")
                    + "&subVersion=" + extra("subVersion") + "&standardCode=" + extra("standardCode");
        } else {
            String current = appVersion();
            String latest = latestAppVersion();
            versionTv.setText("当前版本  V" + current + (TextUtils.isEmpty(latest) || latest.equals(current) ? "" : "\n最新版本  V" + latest));
            url = HELP_HOST + DifferConstans.APPID_S_VOICE + "/version-notes.html?version=" + current;
        }
        webView.loadUrl(url);
    }

    private String appVersion() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The announced version id looks like "V_6.6.0_x"; the part from character 2 up to the next
     * "_" is the version name.
     */
    private static String latestAppVersion() {
        if (MainActivity4.versionEntity == null || MainActivity4.versionEntity.getVersionInfo() == null) {
            return "";
        }
        String id = MainActivity4.versionEntity.getVersionInfo().getVersionId();
        return id != null ? id.substring(Math.min(2, id.length())).split("_")[0] : "";
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
