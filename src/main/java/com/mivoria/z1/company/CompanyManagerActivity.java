/*
 * Company management screen: after setting up the title bar it starts two asynchronous GET
 * requests, one for the company list and one for the user's own office joins. The list response is
 * parsed into TimeSetEntity and passed to callBackUiThread. That message is 157 when the flag is
 * 1, or 158 with the response's message text otherwise. On 157, each listed company id triggers
 * three more requests: info and join list by GET, and area list by POST. Every request failure
 * sends 158 with the error text, and responses other than the list are only logged.
 */
package com.mivoria.z1.company;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyManagerActivity extends BaseActivity {

    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_manager);
        initView();
    }

    private void initView() {
        mTitleView = findViewById(R.id.title_company_manager);

        mTitleView.setHeadHomeVisible(R.drawable.icon_nav_back_black);
        mTitleView.setHomeNameTxt("示例科技");
        mTitleView.setHeadFuntion(R.drawable.icon_nav_add_black);
        // Back closes the screen; the two function callbacks are empty, so tapping the add icon
        // does nothing here.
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

        // The two requests run independently, so their responses may arrive in either order.
        getCompanyList();
        getOfficeJoinMy();
    }

    private void getCompanyList() {

        Map<String, String> map = new HashMap<>();
        NetWorkUtil.instans().requestGetByAsy("office/company/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getCompanyList", respone);
                // fastjson maps the raw body onto TimeSetEntity; its flag and data drive the
                // branch below.
                final TimeSetEntity timeSetEntity = JSON.parseObject(respone,
                        TimeSetEntity.class);
                // Flag 1 means success: the whole entity travels as message 157, while any other
                // flag sends only its msg text as 158.
                if (1 == timeSetEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(157);
                    message.obj = timeSetEntity;
                    // The message obtained from the handler is handed straight to the overridden
                    // callBackUiThread, not sent through the handler queue.
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(158);
                    message.obj = timeSetEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(158);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });

    }

    private void getCompanyInfo(String id) {

        Map<String, String> map = new HashMap<>();
        // The company id goes out as the "id" query parameter.
        map.put("id", id);
        NetWorkUtil.instans().requestGetByAsy("office/company/info?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getCompanyInfo", respone);

            }

            @Override
            public void onFail(String message) {
                // Failure text becomes message 158, the same as in the other requests.
                Message message1 = getHandler().obtainMessage(158);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });

    }

    private void getOfficeJoinList(String id) {

        Map<String, String> map = new HashMap<>();
        // The join list is filtered by companyId, the same id used for the info call.
        map.put("companyId", id);
        NetWorkUtil.instans().requestGetByAsy("office/join/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getOfficeJoinList", respone);

            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(158);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });

    }

    private void getOfficeJoinMy() {

        Map<String, String> map = new HashMap<>();
        NetWorkUtil.instans().requestGetByAsy("office/join/my?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getOfficeJoinMy", respone);

            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(158);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });

    }

    private void getOfficeAreaList(String id) {

        Map<String, String> map = new HashMap<>();
        map.put("companyId", id);
        // Unlike the other calls, the area list is requested by POST through
        // requestPostByAsynewApi.
        NetWorkUtil.instans().requestPostByAsynewApi("office/area/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getOfficeAreaList", respone);

            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(158);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Only code 157 is acted on here; 158 and any other code fall through with no effect.
        if (msg.what == 157){
            final TimeSetEntity timeSetEntity = (TimeSetEntity) msg.obj;
            List<TimeSetEntity.DataBean> data = timeSetEntity.getData();
            // Each company fans out to three requests, so a list of 2 companies fires 6 calls and
            // an empty list fires none.
            for (int i = 0; i < data.size(); i++) {
                getCompanyInfo(data.get(i).getId());
                getOfficeJoinList(data.get(i).getId());
                getOfficeAreaList(data.get(i).getId());
            }

        }
    }
}
