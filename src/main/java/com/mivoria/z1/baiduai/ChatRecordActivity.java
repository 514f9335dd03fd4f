/*
 * Shows the chat record screen. After its layout is inflated, the activity places one
 * RecyclerViewChatFragment as the only page of a MainViewPager, which gets it through a
 * MainActivityAdapter built on the support fragment manager. The message callback inherited from
 * BaseActivity has an empty body here.
 */
package com.mivoria.z1.baiduai;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.activity.MainActivityAdapter;
import com.mivoria.z1.chat.RecyclerViewChatFragment;
import com.mivoria.z1.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordActivity extends BaseActivity {
    private MainViewPager mViewPager;
    private RecyclerViewChatFragment mRecyclerViewChatFragment;

    @Override
    public void callBackUiThread(Message ms) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_record);
        // This call must come after setContentView, because initView looks up the pager in the
        // layout that setContentView inflates.
        initView();
    }

    private void initView() {
        mViewPager = (MainViewPager) findViewById(R.id.mvp_main);
        List<Fragment> fragmentList = new ArrayList<>();
        // The field holds the same fragment instance that the adapter shows as its single page.
        mRecyclerViewChatFragment = new RecyclerViewChatFragment();
        fragmentList.add(mRecyclerViewChatFragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        MainActivityAdapter mainActivityAdapter = new MainActivityAdapter(fragmentManager, fragmentList);
        mViewPager.setAdapter(mainActivityAdapter);
        mViewPager.setOffscreenPageLimit(1);
    }
}
