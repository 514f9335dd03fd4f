/*
 * Shows current weather and a device count in a fragment. onCreateView inflates the layout and,
 * through initView, writes the static safeNum into its counter and starts a weather request;
 * refreshWeather repeats that request on demand. getWeather posts the app id to the backend,
 * parses the reply with fastjson into a WeatherNewEntity and passes it as a what-226 Message to
 * callBackUiThread, which fills the text views. A second path, json, fetches by city name and
 * caches the raw reply in shared preferences keyed by day and hour.
 */
package com.mivoria.z1.version4;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.WeatherEntity;
import com.mivoria.z1.database.entity.entity4.WeatherNewEntity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class WeatherFragment extends BaseFragment {

    /**
     * City name used by json for its query; when empty, json falls back to the same default name.
     */
    private String cnBylocation = "深圳";
    private View fragView;
    /**
     * Static, so the count passed to the one-argument constructor is shared by every instance and
     * is kept when the fragment is re-created through the no-argument constructor.
     */
    private static int safeNum;
    private TextView tv_warm_index, tv_warm_index_c, tv_weather_index, tv_air_index, tv_safe_device_number
            , tv_humidity_index, tv_cityName;
    private RelativeLayout bgPicRl;
    private int month, toDay, hour;

    public WeatherFragment() {

    }

    public WeatherFragment(int safeNum) {
        this.safeNum = safeNum;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.fragment_weather, null);
        initView(fragView);
        return fragView;
    }

    public void refreshWeather() {
        getWeather();
    }

    private void initView(View fragView) {
        tv_warm_index = fragView.findViewById(R.id.tv_warm_index);
        tv_warm_index_c = fragView.findViewById(R.id.tv_warm_index_c);
        tv_weather_index = fragView.findViewById(R.id.tv_weather_index);
        tv_air_index = fragView.findViewById(R.id.tv_air_index);
        tv_humidity_index = fragView.findViewById(R.id.tv_humidity_index);
        tv_safe_device_number = fragView.findViewById(R.id.tv_safe_device_number);
        tv_cityName = fragView.findViewById(R.id.tv_cityName);
        bgPicRl = fragView.findViewById(R.id.rl_bg_pic);
        // Concatenating with an empty string turns the int into text; setText with a bare int
        // would be read as a string resource id.
        tv_safe_device_number.setText(safeNum + "");
        getWeather();
    }

    private void getWeather() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("appId", DifferConstans.APPID_S);


        instans.requestPostByAsynewApi("util/getWeather?", paramMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getWeather", "onSuccess: " + respone);
                // A reply that is not valid JSON for WeatherNewEntity makes parseObject throw
                // here, before any Message is built.
                WeatherNewEntity obj = JSON.parseObject(respone, WeatherNewEntity.class);
                Message obtain = new Message();
                obtain.what = 226;
                obtain.obj = obj;
                callBackUiThread(obtain);

            }

            @Override
            public void onFail(String respone) {
                // Code 22 has no case in callBackUiThread, so a failure leaves the views showing
                // their previous values.
                Message message = Message.obtain();
                message.what = 22;
                message.obj = respone;
                callBackUiThread(message);

            }
        });

    }


    private void json() throws Exception {
        // The city is URL-encoded as UTF-8 so non-ASCII names survive in the query string.
        String url = String.format("https://www.sojson.com/open/api/weather/json.shtml?city=%s",
                !TextUtils.isEmpty(cnBylocation) ? URLEncoder.encode(cnBylocation, "utf-8") : URLEncoder.encode("深圳", "utf-8"));
        URL httpUrl = new URL(url);
        URLConnection urlConnection = httpUrl.openConnection();
        InputStream stream = urlConnection.getInputStream();
        String string = IOUtils.toString(stream, "utf-8");
        Log.e("weatherJson", string);

        WeatherEntity weatherEntity = JSON.parseObject(string, WeatherEntity.class);
        // Only status 200 counts as success. The raw body, not the parsed entity, is cached under
        // a key built by appending toDay and hour, so toDay 5 and hour 14 give weatherEntity514.
        if (weatherEntity.getStatus() == 200) {
            SharedpreferencesUtil.save("weatherEntity" + toDay + hour, string);
            Message msg = new Message();
            msg.what = 226;
            msg.obj = weatherEntity;
            callBackUiThread(msg);
        } else {
            String weatherString = SharedpreferencesUtil.get("weatherEntity" + toDay + hour, "");
            if (!TextUtils.isEmpty(weatherString)) {
                weatherEntity = JSON.parseObject(SharedpreferencesUtil.get("weatherEntity", ""), WeatherEntity.class);
                Message msg = new Message();
                msg.what = 226;
                msg.obj = weatherEntity;
                callBackUiThread(msg);
            }
        }
    }

    private void callBackUiThread(Message msg) {
        // Only what 226 is handled. The payload must be a WeatherNewEntity, and the views change
        // only when both data and its city are present.
        if (msg.what == 226) {
            WeatherNewEntity entity = (WeatherNewEntity) msg.obj;
            if (entity.getData() != null) {
                if (entity.getData().getCity() != null) {
                    tv_cityName.setText(entity.getData().getCity());
                    tv_warm_index.setText(entity.getData().getTemperature());
                    tv_warm_index_c.setText("℃");
                    tv_weather_index.setText(entity.getData().getWeather());
                    tv_air_index.setText(entity.getData().getAir());
                    // Humidity arrives without a unit, so the percent sign is appended here, just
                    // as the Celsius sign is set in its own view above.
                    tv_humidity_index.setText(entity.getData().getHumidity() + "%");
                }
            }
        }

    }

    /**
     * Holds the fragment weakly so a queued Message does not keep a destroyed fragment reachable.
     */
    static class UIHandle extends Handler {
        WeakReference<WeatherFragment> weakReference;

        public UIHandle(WeatherFragment activity) {
            this.weakReference = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }
}
