/*
 * Shows the Find page: a title bar headed "发现" above a RecyclerView whose FindRecycleAdapter is
 * fed a FindEntity from the cms/article/homepage endpoint. initView runs on each onCreateView,
 * builds the adapter and starts the request. getCmsArticleHomepage wraps either the parsed entity
 * or an error text in a Message for callBackUiThread. callBackUiThread hands the entity to the
 * adapter or shows the text through ToastUtil.
 */
package com.mivoria.z1.version5.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.FindEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.FindRecycleAdapter;
import com.mivoria.z1.version5.weidget.MyStaggerGrildLayoutManger;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * 发现页
 */
public class FindFragment extends BaseFragment implements View.OnClickListener{

    private View fragView;
    private TitleView mTitleView;
    private FindRecycleAdapter findRecycleAdapter;
    private RecyclerView recyclerView;
    /**
     * Set in onCreate, which runs before onCreateView, so initView can build the adapter and
     * layout manager with it.
     */
    private Context  mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.fragment_find, null);
        initView();
        return fragView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initView(){
        mTitleView = (TitleView) fragView.findViewById(R.id.title_version5);
        mTitleView.clearBackGroud();
        mTitleView.setHead("发现");
        mTitleView.setHeadHomeVisible();
        mTitleView.setHeadFuntionGone();

        recyclerView = (RecyclerView) fragView.findViewById(R.id.rv_content);
        // The adapter receives the activity's support FragmentManager, not this fragment's child
        // manager.
        findRecycleAdapter = new FindRecycleAdapter(getActivity().getSupportFragmentManager(),mContext);
        recyclerView.setAdapter(findRecycleAdapter);
        MyStaggerGrildLayoutManger manger = new MyStaggerGrildLayoutManger(mContext,1 , 1);
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manger);
        getCmsArticleHomepage();

    }

    @Override
    public void onClick(View v) {

    }

    private void getCmsArticleHomepage() {
        String url = "cms/article/homepage?";
        HashMap<String, String> params = new HashMap<>();
        NetWorkUtil.instans().requestGetByAsy(url, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getCmsArticleHomepage", respone);
                FindEntity deviceOrderListBeanEntity = JSON.parseObject(respone, FindEntity.class);

                // Flag 1 means success, and the whole entity is passed on for display. Any other
                // flag shows the server's msg text instead, and network failures take the same
                // toast path.
                if (1 == deviceOrderListBeanEntity.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = REFRESH_DEVICE_CONTENT;
                    msg.obj = deviceOrderListBeanEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = REFRESH_TOAST;
                    msg.obj = deviceOrderListBeanEntity.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String message) {
                Message msg = Message.obtain();
                msg.what = REFRESH_TOAST;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });

    }

    /**
     * Message what-codes that callBackUiThread dispatches on.
     */
    private final static int REFRESH_DEVICE_CONTENT = 0x0e2; //显示内容
    private final static int REFRESH_TOAST = 0x09e; //Toast消息
    private final static int REFRESH_FAIL_TOAST = 0x12e; //失败toast信息

    /**
     * Called directly from the request callbacks. The toast codes expect msg.obj to be a String,
     * and the content code expects a FindEntity.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case REFRESH_TOAST:
            case REFRESH_FAIL_TOAST:
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            case REFRESH_DEVICE_CONTENT://设置内容
                FindEntity allDeviceEntity = (FindEntity) msg.obj;
                findRecycleAdapter.setAllDevicebean(allDeviceEntity);
                break;
        }
    }

}
