/*
 * Shows a full-width privacy popup whose body text comes from an app asset chosen by
 * CommonConstant.APPTYPE, and reports the user's choice through one of three OnCompleteListener
 * callbacks. init wires the confirm, cancel and privacy-link views to onClick, then fills the text
 * by calling initAssets, which opens the asset and passes the stream to getString to decode as
 * UTF-8 lines.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.common.CommonConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class PrivacyPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    private OnCompleteListener onCompleteListener;


    public interface OnCompleteListener {
        void onComplete();

        void onFinish();

        void onPrivacy();

    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public PrivacyPopupWindow(Context context, OnCompleteListener onCompleteListener) {
        super(context);
        this.context = context;
        this.onCompleteListener = onCompleteListener;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_privacy, null);
        contentView.findViewById(R.id.tv_position_sure).setOnClickListener(this);
        contentView.findViewById(R.id.tv_position_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_privacy).setOnClickListener(this);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));

        // Privacy text asset depends on the app variant
        if (CommonConstant.APPTYPE.equals(CommonConstant.APPTYPE_STANDARD)) {
            tvContent.setText(initAssets("privacystandard.txt"));
        } else if (CommonConstant.APPTYPE.equals(CommonConstant.APPTYPE_SKYWORTH)) {
            tvContent.setText(initAssets("privacycw.txt"));
        } else if (CommonConstant.APPTYPE.equals(CommonConstant.APPTYPE_YAGENE)) {
            tvContent.setText(initAssets("privacyyj.txt"));
        } else {
            // Any APPTYPE other than the three named variants falls back to privacyas.txt.
            tvContent.setText(initAssets("privacyas.txt"));
        }
    }


    @Override
    public void onClick(View view) {
        // Cancel leads to onFinish and confirm to onComplete, each called before dismiss; the
        // privacy link dismisses first, so onPrivacy runs with the popup already closed.
        switch (view.getId()) {
            case R.id.tv_position_cancel:
                if (onCompleteListener != null) {
                    onCompleteListener.onFinish();
                }
                dismiss();
                break;
            case R.id.tv_position_sure:
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
                dismiss();
                break;
            case R.id.tv_privacy:
                dismiss();
                if (onCompleteListener != null) {
                    onCompleteListener.onPrivacy();
                }
                break;
        }
    }

    /**
     * Returns null when the asset cannot be opened; the opened stream is closed here.
     */
    public String initAssets(String file) {
        String lang = null;
        // try-with-resources closes the asset stream once getString returns; an open failure
        // leaves lang null.
        try (InputStream in = context.getAssets().open(file)) {
            lang = getString(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lang;
    }

    /**
     * Reads UTF-8 text line by line and appends a newline after each line, so "\r\n" and "\r"
     * endings become "\n" and any non-empty result ends in "\n"; for example "a\r\nb" gives
     * "a\nb\n" and an empty stream gives "". A read error is printed and the text read so far is
     * returned. The stream is not closed here; the caller owns it.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            // Every Java platform must support UTF-8, so this catch is not expected to run.
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


}
