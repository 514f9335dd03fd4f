package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.BaseModelEntity;
import com.mivoria.z1.mine.aboutversion.feature.Callback2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists gateways (one row per BaseModelEntity.DataBean: gateway name and room) with a check box
 * each, so the user picks the gateways that run a scene together. Rows whose ziId is in the chosen
 * list start checked. Confirm reports (1, checked rows) and cancel (0, checked rows) to Callback2,
 * the rows in the order of the full list; the dialog is then cancelled.
 * A button given empty text is hidden; with both hidden the dialog only shows the gateways (no
 * check boxes) and closes with back or a touch outside when cancelable.
 */
public class CombinationBindDialog extends Dialog {

    private TextView content;

    private TextView sureBtn;

    private TextView cancleBtn;

    private View line_view;

    private View buttonBar;

    private View buttonLine;

    private LinearLayout itemsLl;

    private final List<BaseModelEntity.DataBean> allList = new ArrayList<>();

    private final List<CheckBox> checkBoxes = new ArrayList<>();

    private final List<Drawable> checkMarks = new ArrayList<>();

    Callback2 callback;

    public CombinationBindDialog(Context context, List<BaseModelEntity.DataBean> allList,
                                 List<BaseModelEntity.DataBean> chosenList, Callback2 callback) {
        super(context, R.style.CustomDialog);
        this.callback = callback;
        if (allList != null) {
            this.allList.addAll(allList);
        }

        setCustomDialog(chosenList);
    }

    private void setCustomDialog(List<BaseModelEntity.DataBean> chosenList) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_combination_bind, null);
        content = (TextView) mView.findViewById(R.id.tv_combination_title);
        sureBtn = (TextView) mView.findViewById(R.id.tv_combination_sure);
        cancleBtn = (TextView) mView.findViewById(R.id.tv_combination_cancel);
        line_view = mView.findViewById(R.id.v_combination_line);
        buttonBar = mView.findViewById(R.id.ll_combination_buttons);
        buttonLine = mView.findViewById(R.id.v_combination_line_top);
        itemsLl = (LinearLayout) mView.findViewById(R.id.ll_combination_items);

        List<String> chosenZiIds = new ArrayList<>();
        if (chosenList != null) {
            for (BaseModelEntity.DataBean bean : chosenList) {
                chosenZiIds.add(bean.getZiId());
            }
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (BaseModelEntity.DataBean bean : allList) {
            CheckBox row = (CheckBox) inflater.inflate(R.layout.item_combination_bind, itemsLl, false);
            row.setText(rowText(bean));
            row.setChecked(bean.getZiId() != null && chosenZiIds.contains(bean.getZiId()));
            itemsLl.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            checkBoxes.add(row);
            checkMarks.add(row.getButtonDrawable());
        }

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.callback(1, checkedList());
                }
                cancel();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.callback(0, checkedList());
                }
                cancel();
            }
        });
        super.setContentView(mView);
    }

    private static String rowText(BaseModelEntity.DataBean bean) {
        String name = bean.getGatewayName();
        if (TextUtils.isEmpty(name)) {
            name = bean.getZiId() == null ? "" : bean.getZiId();
        }
        if (!TextUtils.isEmpty(bean.getAddressName())) {
            name = name + "（" + bean.getAddressName() + "）";
        }
        return name;
    }

    /**
     * The checked rows, in the order of the full list.
     */
    private List<BaseModelEntity.DataBean> checkedList() {
        List<BaseModelEntity.DataBean> checked = new ArrayList<>();
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                checked.add(allList.get(i));
            }
        }
        return checked;
    }

    /**
     * Shows or hides a button by its text; with both buttons hidden the list turns read-only.
     */
    private void updateButtons() {
        boolean sureShown = !TextUtils.isEmpty(sureBtn.getText());
        boolean cancelShown = !TextUtils.isEmpty(cancleBtn.getText());
        sureBtn.setVisibility(sureShown ? View.VISIBLE : View.GONE);
        cancleBtn.setVisibility(cancelShown ? View.VISIBLE : View.GONE);
        line_view.setVisibility(sureShown && cancelShown ? View.VISIBLE : View.GONE);
        boolean anyShown = sureShown || cancelShown;
        buttonBar.setVisibility(anyShown ? View.VISIBLE : View.GONE);
        buttonLine.setVisibility(anyShown ? View.VISIBLE : View.GONE);
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBox box = checkBoxes.get(i);
            box.setEnabled(anyShown);
            // read-only rows drop the check mark; it comes back when a button is shown again
            box.setButtonDrawable(anyShown ? checkMarks.get(i) : null);
        }
    }

    public CombinationBindDialog setContent(String str) {
        content.setText(str);
        return this;
    }

    public CombinationBindDialog setSureBtn(String str) {
        sureBtn.setText(str);
        updateButtons();
        return this;
    }

    public CombinationBindDialog setSureBtn(int resId) {
        sureBtn.setText(resId);
        updateButtons();
        return this;
    }

    public CombinationBindDialog setCancleBtn(String str) {
        cancleBtn.setText(str);
        updateButtons();
        return this;
    }

    public CombinationBindDialog setCancleBtn(int resId) {
        cancleBtn.setText(resId);
        updateButtons();
        return this;
    }
}
