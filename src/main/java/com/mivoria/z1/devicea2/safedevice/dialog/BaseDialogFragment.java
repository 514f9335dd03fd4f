package com.mivoria.z1.devicea2.safedevice.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.ImmersionBar;
import com.mivoria.z1.R;

/**
 * Full-screen dialog fragment base: the subclass gives the layout ({@link #setLayoutId()}) and
 * its listeners ({@link #setListener()}, called once its views are found in onViewCreated), and may
 * style the bars in {@link #initImmersionBar()}. {@link #mWindow} is the dialog window, set in
 * onStart before the subclass's onStart code runs.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity mActivity;
    protected View mRootView;
    protected ImmersionBar mImmersionBar;
    protected Window mWindow;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(setLayoutId(), container, false);
        return mRootView;
    }

    /**
     * Runs after the subclass's onViewCreated has found its views.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        setListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            mWindow = dialog.getWindow();
            if (mWindow != null) {
                mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /** Whether the status/navigation bars are styled for this dialog. */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /** Binds the bar styling to this dialog; subclasses chain their settings on mImmersionBar. */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    protected abstract int setLayoutId();

    protected abstract void setListener();

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImmersionBar = null;
    }
}
