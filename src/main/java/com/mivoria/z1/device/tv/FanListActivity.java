/*
 * Lets the user pick a brand for a child device of one type, chosen by the "deviceType" extra, and
 * register that device with the server. onCreate builds the views, then asks the server for the
 * brand list. Result codes 119/120 fill or report on that list, which is converted to SortModel
 * entries, sorted by pinyin and shown with a letter side bar and a search box. Tapping a brand
 * posts subset/add, and result codes 21/22 either open a device control screen and finish or show
 * the error. SourceDateList and adapter are shared by loading, filtering and item clicks, and both
 * stay null until the list arrives.
 */
package com.mivoria.z1.device.tv;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.DeviceListEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version4.devicelist.CharacterParser;
import com.mivoria.z1.version4.devicelist.ClearEditText;
import com.mivoria.z1.version4.devicelist.PinyinComparator;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FanListActivity extends BaseActivity {

    /**
     * Device type code from the intent, such as "003" to "006". It picks the title in initView and
     * is sent with both the brand query and the add request.
     */
    private String deviceType;
    private TitleView mTitleView;
    private ListView sortListView;
    private ClearEditText mClearEditText;
    private com.mivoria.z1.version4.devicelist.SideBar sideBar;
    private TextView dialog;
    private com.mivoria.z1.version4.devicelist.SortAdapter adapter;
    private List<String> stringList;
    private CharacterParser characterParser;
    /**
     * Full sorted brand list built in case 119. filterData always filters from this list, so
     * clearing the search restores every entry.
     */
    private List<com.mivoria.z1.version4.devicelist.SortModel> SourceDateList;
    private com.mivoria.z1.version4.devicelist.PinyinComparator pinyinComparator;
    private LoadingDialog mLoadingDialog;
    private String rid;
    private EditText searchEt;
    /**
     * Parent device id taken from the intent in initView and passed to subsetAdd on each item
     * click.
     */
    private String ziId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_brand_list4);


        // deviceType must be read before initView, because initView's title switch depends on it.
        deviceType = this.getIntent().getExtras().get("deviceType").toString();

        initView();

        // Runs after initView so that sortListView exists when the 119 result sets the adapter.
        queryDeviceBrand();
    }

    /**
     * Posts the device type to zidevice/queryDeviceBrand. A flag of 1 hands the parsed
     * DeviceListEntity on as code 119. A different flag, or a request failure, hands on a message
     * string as code 120. Both go straight to callBackUiThread.
     */
    private void queryDeviceBrand() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceType", deviceType);
        netWorkUtil.requestPostByAsynew("zidevice/queryDeviceBrand?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceBrand", "ShareDeviceActivity onSuccess()" + respone);

                DeviceListEntity entity = JSON.parseObject(respone, DeviceListEntity.class);
                if (1 == entity.getFlag()) {
                    Message mgs = getHandler().obtainMessage(119);
                    mgs.obj = entity;
                    mgs.arg1 = R.string.position;
                    callBackUiThread(mgs);

                } else {
                    Message mgs = getHandler().obtainMessage(120);
                    mgs.obj = entity.getMsg();
                    callBackUiThread(mgs);
                }

            }

            @Override
            public void onFail(String respone) {
                Message mgs = getHandler().obtainMessage(120);
                mgs.obj = respone;
                callBackUiThread(mgs);

            }
        });

    }

    /**
     * EventBus handler for the text "关闭", which case 21 posts after a device is added. The close
     * is routed through the handler as code 1008, and case 1008 finishes the activity.
     */
    public void onEventMainThread(EventBusEntity model) {

        String msg = model.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("关闭")) {

            Message mgs = new Message();
            mgs.what = 1008;
            getHandler().sendMessage(mgs);

        }

    }


    private void initView() {
        ziId = this.getIntent().getExtras().get("ziId").toString();

        searchEt = (EditText) findViewById(R.id.et_search);
        stringList= new ArrayList<String>();
        mTitleView = (TitleView) findViewById(R.id.title_brand_list);
        mTitleView.setHeadColor(Color.BLACK);

        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();

            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }
        });

        // Type codes not listed here leave the title unset.
        switch (deviceType) {
            case "003":
                mTitleView.setHead(R.string.select_fan_brand);
                break;
            case "004":
                mTitleView.setHead(R.string.select_tvone_brand);
                break;

            case "005":
                mTitleView.setHead(R.string.select_sweep_brand);
                break;
            case "006":
                mTitleView.setHead(R.string.select_tv_brand);
                break;

        }


        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (com.mivoria.z1.version4.devicelist.SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new com.mivoria.z1.version4.devicelist.SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The side bar can be touched before the brand list arrives, when adapter is still
                // null.
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no entry starts with that letter, so the
                // list is not scrolled.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Sends the name of the item the adapter holds at the clicked position, so a click
                // on a filtered list registers the brand that was shown.
                subsetAdd(ziId,deviceType, ((com.mivoria.z1.version4.devicelist.SortModel) adapter.getItem(i)).getName());
            }
        });

        //根据输入框输入值的改变来过滤搜索
        mClearEditText = (ClearEditText) findViewById(R.id.et_search);
        // Every keystroke refilters the list from SourceDateList. filterData returns early until
        // the list has loaded.
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    public void callBackUiThread(Message msg) {

        switch (msg.what) {
            // 品牌列表获取成功
            case 119:

                // Replaces the empty list made in initView with the server's brand names.
                stringList = ((DeviceListEntity) msg.obj).getObj();

                // "其他" is added as an extra choice. It is inserted at index 0, but the pinyin sort
                // below decides where it finally appears.
                stringList.add(0, "其他");

                SourceDateList = filledData(stringList);

                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new com.mivoria.z1.version4.devicelist.SortAdapter(this, SourceDateList);
                sortListView.setAdapter(adapter);

                break;

            case 120:

                ToastUtil.show(this,(String) msg.obj);

                break;



            // 添加设备成功
            case 21:

                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Broadcasts the close event before starting the control screen.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                AddChildDeviceEntity model = ((AddChildDeviceEntity) msg.obj);

                // Dispatches on the device id in the add response, not on this activity's
                // deviceType. Each branch picks DeviceControlByRoomActivity or
                // DeviceControlActivity through AppIdUtil.isBaseZhiKong(), passes a state tag "0",
                // ziId, a name and the new record id, then finishes. An id matching no case leaves
                // this screen open.
                switch (model.getObj().getDeviceId()) {

                    case "003":
                        Intent mWindIntent = null;
                        if(AppIdUtil.isBaseZhiKong()){
                            mWindIntent = new Intent(this, DeviceControlByRoomActivity.class);
                        }else {
                            mWindIntent = new Intent(this, DeviceControlActivity.class);
                        }
                        mWindIntent.putExtra("fanStateTag", "0");
                        mWindIntent.putExtra("ziId", this.getIntent().getExtras().get("ziId").toString());
                        mWindIntent.putExtra("fanName", model.getObj().getDeviceBrand().toString());
                        mWindIntent.putExtra("id", model.getObj().getId().toString());
                        startActivity(mWindIntent);
                        finish();
                        break;
                    // For "004" the name extra comes from getAssistBrand and assistFlag is "1".
                    // The "006" branch uses getDeviceBrand with assistFlag "0" under the same
                    // extra keys.
                    case "004":

                        Intent mTvIntent = null;
                        if(AppIdUtil.isBaseZhiKong()){
                            mTvIntent = new Intent(this, DeviceControlByRoomActivity.class);
                        }else {
                            mTvIntent = new Intent(this, DeviceControlActivity.class);
                        }
                        mTvIntent.putExtra("tvStateTag", "0");
                        mTvIntent.putExtra("ziId", this.getIntent().getExtras().get("ziId").toString());
                        mTvIntent.putExtra("tvName", model.getObj().getAssistBrand().toString());
                        mTvIntent.putExtra("assistFlag","1");
                        mTvIntent.putExtra("id", model.getObj().getId().toString());
                        startActivity(mTvIntent);
                        finish();

                        break;

                    case "005":
                        Intent mSweepIntent = null;
                        if(AppIdUtil.isBaseZhiKong()){
                            mSweepIntent = new Intent(this, DeviceControlByRoomActivity.class);
                        }else {
                            mSweepIntent = new Intent(this, DeviceControlActivity.class);
                        }
                        mSweepIntent.putExtra("sweepStateTag", "0");
                        mSweepIntent.putExtra("ziId", this.getIntent().getExtras().get("ziId").toString());
                        mSweepIntent.putExtra("sweepName", model.getObj().getDeviceBrand().toString());
                        mSweepIntent.putExtra("id", model.getObj().getId().toString());
                        startActivity(mSweepIntent);
                        finish();

                        break;

                    case "006":

                        Intent mTvIntent1 = null;
                        if(AppIdUtil.isBaseZhiKong()){
                            mTvIntent1 = new Intent(this, DeviceControlByRoomActivity.class);
                        }else {
                            mTvIntent1 = new Intent(this, DeviceControlActivity.class);
                        }
                        mTvIntent1.putExtra("tvStateTag", "0");
                        mTvIntent1.putExtra("ziId", this.getIntent().getExtras().get("ziId").toString());
                        mTvIntent1.putExtra("tvName", model.getObj().getDeviceBrand().toString());
                        mTvIntent1.putExtra("assistFlag","0");
                        mTvIntent1.putExtra("id", model.getObj().getId().toString());

                        startActivity(mTvIntent1);
                        finish();
                        break;
                }




                break;

            case 22:
                // The loading dialog opened by subsetAdd is closed here on failure, as case 21
                // does on success.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this,(String) msg.obj);
                break;

            case 1008:
                finish();
                break;

        }

    }


    /**
     * Maps each name to a SortModel whose sort letter is the uppercased first character of its
     * pinyin, or "#" when that is not A–Z. For example, if getSelling returns "haier", "h" becomes
     * "H" and matches. If it returns a string starting with "3", the letter is "#". An empty input
     * gives an empty list.
     */
    private List<com.mivoria.z1.version4.devicelist.SortModel> filledData(List<String> date) {
        List<com.mivoria.z1.version4.devicelist.SortModel> mSortList = new ArrayList<com.mivoria.z1.version4.devicelist.SortModel>();

        if (date.size() != 0) {
            for (int i = 0; i < date.size(); i++) {
                com.mivoria.z1.version4.devicelist.SortModel sortModel = new com.mivoria.z1.version4.devicelist.SortModel();
                sortModel.setName(date.get(i));
                //汉字转换成拼音
                String pinyin = characterParser.getSelling(date.get(i));
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    // sortString is already uppercase, so this second toUpperCase leaves it
                    // unchanged.
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                mSortList.add(sortModel);
            }
        }
        return mSortList;

    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<com.mivoria.z1.version4.devicelist.SortModel> filterDateList = new ArrayList<com.mivoria.z1.version4.devicelist.SortModel>();

        if (SourceDateList == null || adapter == null) {
            return;
        }

        if (TextUtils.isEmpty(filterStr)) {
            // An empty query uses SourceDateList itself rather than a copy, so the sort below
            // reorders the source list in place. That list is already sorted.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (com.mivoria.z1.version4.devicelist.SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A name matches if it contains the query as typed, or if its pinyin starts with
                // the query. For example, "hai" matches a name whose pinyin is "haier". Both
                // checks are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }


    /**
     * Shows the loading dialog, then posts the new device with a fixed deviceModel of "0" and the
     * address id held in Constans.localAddAddressId. The request body is "{}". The response is
     * parsed once as BaseVersion5Entity to check the flag. Only when the flag is 1 is it parsed
     * again as AddChildDeviceEntity for code 21. Otherwise the message string goes out as code 22.
     */
    private void subsetAdd(String ziId,String deviceType, String deviceBrand) {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        String deviceModel = "0";
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", ziId);
        map.put("addressId", Constans.localAddAddressId);
        map.put("deviceBrand", deviceBrand);

        netWorkUtil.requestPostByAsyBody("subset/add?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    Message mgs = getHandler().obtainMessage(21);
                    mgs.obj = JSON.parseObject(respone, AddChildDeviceEntity.class);
                    callBackUiThread(mgs);

                } else {
                    Message mgs = getHandler().obtainMessage(22);
                    mgs.obj = entity.getMsg();
                    callBackUiThread(mgs);
                }

            }

            @Override
            public void onFail(String respone) {
                Message mgs = getHandler().obtainMessage(22);
                mgs.obj = respone;
                callBackUiThread(mgs);
            }
        });


    }

    private void addChildDevice(String ziId, String deviceId, String deviceBrand) {
    }


    /**
     * Creates a new dialog on each call and keeps only the latest in mLoadingDialog, which cases
     * 21 and 22 dismiss.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(FanListActivity.this);
        mLoadingDialog.show();
    }

}
