/*
 * Edits the address and coordinates of one family and saves them. initView reads the starting
 * coordinates from the extras into latitude and longitude; the use-location button may overwrite
 * both, and showLocation and save read them. save checks the typed place, builds a
 * HomeDetailEntity.DataBean from the extras plus place and coordinates, and posts it as JSON. The
 * reply becomes a Handler message, 270 for success or 271 for failure, which callBackUiThread
 * handles by closing the loading dialog and then finishing or showing the error.
 */
package com.mivoria.z1.homemanage;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.HomeDetailEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Locale;

/**
 * 家庭位置: where a family's home is (used for the weather on its home page). MyNewHomeActivity
 * opens it with the family's "id", "name", "houseCategory", "houseTypeCode", "floorList" and its
 * current "place", "latitude", "longitude". The user types the address and may take the
 * coordinates of the phone's last location fix ("使用当前位置"). "保存" stores the family through
 * house/addHouse with the same family data and the new place and coordinates, then the home pages
 * reload the family.
 */
public class HomePositionActivity extends BaseActivity {

    private TitleView mTitleView;
    private EditText placeEt;
    private TextView locationTv;
    private TextView useLocationTv;
    private LoadingDialog mLoadingDialog;
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_position);
        initView();
    }

    /**
     * A value that is not a number, such as "abc", gives 0, which the screen reads as no
     * coordinates set.
     */
    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void initView() {
        latitude = parse(extra("latitude"));
        longitude = parse(extra("longitude"));
        mTitleView = (TitleView) findViewById(R.id.title_home_position);
        placeEt = (EditText) findViewById(R.id.et_home_place);
        locationTv = (TextView) findViewById(R.id.tv_home_location);
        useLocationTv = (TextView) findViewById(R.id.tv_use_location);
        mTitleView.setHead("家庭位置");
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                save();
            }

            @Override
            public void onFunctionText() {
                save();
            }
        });
        placeEt.setText(extra("place"));
        showLocation();
        useLocationTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Both zero means MainActivity4 has no fix yet; the current coordinates are then
                // left unchanged.
                if (MainActivity4.latitudeMain == 0 && MainActivity4.longitudeMain == 0) {
                    ToastUtil.show(HomePositionActivity.this, "暂未获取到定位，请检查定位权限");
                    return;
                }
                latitude = MainActivity4.latitudeMain;
                longitude = MainActivity4.longitudeMain;
                showLocation();
            }
        });
    }

    private void showLocation() {
        // Both zero is the marker for no coordinates, so a family whose extras could not be parsed
        // shows the unset text.
        if (latitude == 0 && longitude == 0) {
            locationTv.setText("未设置经纬度");
        } else {
            // Longitude comes first, with six decimals: longitude 116.4 and latitude 39.9 show as
            // 经度 116.400000  纬度 39.900000; Locale.CHINA keeps the dot as decimal separator.
            locationTv.setText(String.format(Locale.CHINA, "经度 %.6f  纬度 %.6f", longitude, latitude));
        }
    }

    private void save() {
        String place = placeEt.getText().toString().trim();
        // The place is trimmed first, so spaces alone count as empty and no request is sent.
        if (TextUtils.isEmpty(place)) {
            ToastUtil.show(this, "请输入家庭位置");
            return;
        }
        HomeDetailEntity.DataBean house = new HomeDetailEntity.DataBean();
        house.setId(extra("id"));
        house.setName(extra("name"));
        if (!TextUtils.isEmpty(extra("houseCategory"))) {
            // A houseCategory that is not an integer is only logged; the family is still saved
            // without it.
            try {
                house.setHouseCategory(Integer.parseInt(extra("houseCategory")));
            } catch (NumberFormatException e) {
                Log.i("HomePositionActivity", "houseCategory " + extra("houseCategory"));
            }
        }
        // Empty houseTypeCode and floorList extras are left unset on the bean.
        if (!TextUtils.isEmpty(extra("houseTypeCode"))) {
            house.setHouseTypeCode(extra("houseTypeCode"));
        }
        if (!TextUtils.isEmpty(extra("floorList"))) {
            house.setFloorList(extra("floorList"));
        }
        house.setPlace(place);
        house.setLat(latitude);
        house.setLon(longitude);
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        // The whole family goes in the request body as JSON with an empty parameter map; the
        // dialog stays up until callBackUiThread gets a result.
        NetWorkUtil.instans().requestPostByAsyBody("house/addHouse?", new HashMap<String, String>(), JSONObject.toJSONString(house), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("addHouse", "HomePositionActivity onSuccess()" + respone);
                HomeDetailEntity entity = JSON.parseObject(respone, HomeDetailEntity.class);
                // A flag of 1 selects 270, any other flag 271; msg.obj carries the server's
                // message in both cases.
                Message msg = getHandler().obtainMessage(1 == entity.getFlag() ? 270 : 271);
                msg.obj = entity.getMsg();
                callBackUiThread(msg);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(271);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // The dialog is closed for every message, success or failure, before the code is checked.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        switch (msg.what) {
            case 270:
                ToastUtil.show(this, "保存成功");
                EventBus.getDefault().post(new ChooseHomeEvent("1"));
                finish();
                break;
            case 271:
                // On failure the screen stays open with the typed place, so the user can save
                // again.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
}
