/*
 * Dialog form of the same threshold editor. It takes a device type and a starting value string,
 * shows the value with its unit, and maps seek-bar progress back to a value. It reports through
 * `Callback3`: code 1 on confirm and 0 on cancel, each with the current `thisProgress` and
 * `thisMode`. The chainable setters replace the title, content and button texts after
 * construction. `thisProgress` is the shared state that the seek-bar listener writes and both
 * buttons read.
 */
package com.mivoria.z1.version5.auto;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

public class AutoSeekBarDialog extends Dialog {

    private RankingPopupWindow mWindow;
    private RankingPopupWindow.Listener listener;
    private TextView sureBtn;
    private TextView cancleBtn;
    private TextView topTxt;
    private View line_view;
    private TextView content;
    private SeekBar brightNessSb;
    private TextView dialog_seek_progress;
    private TextView tv_model_name;
    /**
     * This is the starting value when the constructor receives an empty string.
     */
    private String thisProgress = "26";
    private String thisMode = "";

    private final Activity context;
    Callback3 callback;
    private String deviceType;

    public AutoSeekBarDialog(Activity context, String deviceType, String thisProgress, Callback3 callback) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.callback = callback;
        this.deviceType = deviceType;
        // `thisProgress` must be non-null, because `isEmpty` is called on it.
        if (!thisProgress.isEmpty()) {
            this.thisProgress = thisProgress;
        }
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView;
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_auto_seekbar, null);
        sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_sure);
        cancleBtn = (TextView) mView.findViewById(R.id.dialog_confirm_cancle);
        topTxt = (TextView) mView.findViewById(R.id.dialog_confirm_top);
        line_view = mView.findViewById(R.id.line_view);

        content = (TextView) mView.findViewById(R.id.dialog_confirm_title);
        brightNessSb = (SeekBar) mView.findViewById(R.id.sb_lightness);
        dialog_seek_progress = (TextView) mView.findViewById(R.id.dialog_seek_progress);
        tv_model_name = (TextView) mView.findViewById(R.id.tv_model_name);

        // Type 001 uses the 16..30 degree mapping onto 0..100; for example, "26" gives
        // 10*7143/1000 = 71. Every other type treats the value as a percent. A non-numeric string
        // makes `parseInt` throw.
        if (deviceType.equals("001")) {
            dialog_seek_progress.setText(thisProgress + "℃");
            brightNessSb.setProgress((Integer.parseInt(thisProgress) - 16) * 7143 / 1000);
        } else {
            dialog_seek_progress.setText(thisProgress + "%");
            brightNessSb.setProgress(Integer.parseInt(thisProgress));
        }

        // `cancel()` closes the dialog after the callback runs, whichever button was pressed.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!thisProgress.isEmpty()) {
                    callback.callback(1, thisProgress, thisMode);
                }
                cancel();
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel still passes the current value, so the receiver must tell the cases apart
                // by code 0.
                callback.callback(0, thisProgress, thisMode);
                cancel();
            }
        });
        // This listener is registered after the initial `setProgress`, so opening the dialog does
        // not round `thisProgress`; "20" stays "20" instead of becoming 19.
        brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("LightA1Fragment", "onProgressChanged()" + progress);
                if (deviceType.equals("001")) {
                    if (progress == 100) {
                        // Progress 100 maps to 30 because 100*1000/7143+16 rounds down to 29.
                        thisProgress = 30 + "";
                    } else {
                        thisProgress = (progress * 1000 / 7143 + 16) + "";
                    }
                    dialog_seek_progress.setText(thisProgress+ "℃");
                } else {
                    if (deviceType.equals("008")) {
                        // Type 008 is clamped to a minimum of 20 and the thumb is moved back. The
                        // label and `thisProgress` use the clamped value.
                        if (progress < 20) {
                            progress = 20;
                            brightNessSb.setProgress(progress);
                        }
                    }
                    dialog_seek_progress.setText(progress+ "%");
                    thisProgress = progress + "";
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("LightA1Fragment", "onStopTrackingTouch()" + seekBar.getProgress());
            }
        });

        super.setContentView(mView);
    }

    /**
     * Assigns a listener whose callbacks do nothing; the `flag` parameter is not read.
     */
    private void setPopupWindowListener(final int flag) {
        listener = null;

        listener = new RankingPopupWindow.Listener() {
            @Override
            public void onItemClickListener(int flag) {
            }

            @Override
            public void onPopupWindowDismissListener() {
            }
        };
    }

    /**
     * Hides the cancel button together with its divider line, so that only the confirm button
     * shows.
     */
    public void setCancleGone() {
        cancleBtn.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
    }

    /**
     * Each setter returns `this` so calls can be chained before `show()`. The int overloads pass a
     * string resource id to `TextView.setText`.
     */
    public AutoSeekBarDialog setContent(String content) {
        this.content.setText(content);
        return this;
    }

    public AutoSeekBarDialog setSureBtn(String sureTxt) {
        this.sureBtn.setText(sureTxt);
        return this;
    }

    public AutoSeekBarDialog setCancleBtn(String cancleTxt) {
        this.cancleBtn.setText(cancleTxt);
        return this;
    }

    public AutoSeekBarDialog setTopTxt(String topTxt) {
        this.topTxt.setText(topTxt);
        return this;
    }

    public AutoSeekBarDialog setContent(int content) {
        this.content.setText(content);
        return this;
    }

    public AutoSeekBarDialog setSureBtn(int sureTxt) {
        this.sureBtn.setText(sureTxt);
        return this;
    }

    public AutoSeekBarDialog setCancleBtn(int cancleTxt) {
        this.cancleBtn.setText(cancleTxt);
        return this;
    }

    public AutoSeekBarDialog setTopTxt(int topTxt) {
        this.topTxt.setText(topTxt);
        return this;
    }

}
