/*
 * Shows a talk-record screen whose title bar has a text button; tapping it drops a popup menu
 * below the title, built from popup_content_layout. Tapping any direct child of that popup toasts
 * the child's text and closes the popup. No handler messages are acted on.
 */
package com.mivoria.z1.fragment.message;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class TalkIMActivity extends BaseActivity {

    private TitleView mTitleView;
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_im);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_talk_im);
        mTitleView.clearBackGroud();
        mTitleView.setHead(R.string.talk_record);
        mTitleView.setHeadFuntionTxt("设备A1＞");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                showPopupWindow();
            }

            @Override
            public void onFunctionText() {
            }
        });
    }

    /**
     * 显示弹出框
     */
    private void showPopupWindow() {
        View contentView = getPopupWindowContentView();
        // A new window is built on every tap and mPopupWindow is pointed at it, so the click
        // listener closes the one last shown; focusable true lets the popup take focus.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // measure(0, 0) passes unspecified size specs so the content works out its own size; the
        // result is not read here.
        contentView.measure(0, 0);
        mPopupWindow.showAsDropDown(mTitleView, 0, 0);
    }

    private View getPopupWindowContentView() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popup_content_layout, null);
        View.OnClickListener menuItemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each child must be a TextView, as the cast would throw for any other view.
                Toast.makeText(v.getContext(), "Click " + ((TextView) v).getText(), Toast.LENGTH_SHORT).show();
                if (null != mPopupWindow) {
                    mPopupWindow.dismiss();
                }

            }
        };
        // Each item of the popup's layout takes the listener.
        ViewGroup items = (ViewGroup) contentView;
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(i).setOnClickListener(menuItemOnClickListener);
        }
        return contentView;
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
