/*
 * Builds a radio list of panel kinds from the gateway model and starts the next pairing screen
 * with the chosen kind. The model extra decides both the list shown (WIRELESS_PANELS for model "0"
 * or a missing model, T_PANELS otherwise) and which screen comes next. The chosen code is held in
 * panelType until Next is tapped. Next stays disabled until a kind is picked, and the room extra
 * is passed on under the keys each target screen reads.
 */
package com.mivoria.z1.ybl.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.version5.curtainandWindow.CurtainAndWindowClickActivity;
import com.mivoria.z1.view.TitleView;

/**
 * 添加情景面板, first step: the user picks the kind of scene panel. HotelAddDeviceListActivity and
 * the room picker open it with gateway "ziId" and room "deviceAddress" (and "deviceModel").
 * <ul>
 * <li>Model "0" (wireless scene panels): one/two/three/four-key (T4, T4-S, T6) or six-key (T6)
 * → YblPanelStepTwoActivity with that "panelType", which waits for a key press to learn the
 * panel.</li>
 * <li>Models "1"/"2" (T3/T5 scene panels): four- or six-key → CurtainAndWindowClickActivity with
 * "deviceType" "018" and "subtype" "0"/"1", which learns the panel and goes on to
 * PanelTestAndAddActivity.</li>
 * </ul>
 */
public class YblPanelStepOneActivity extends BaseActivity {

    /** panelType values YblPanelStepTwoActivity draws, with their names. */
    private static final String[][] WIRELESS_PANELS = {
            {"1", "一键情景面板"}, {"2", "二键情景面板"}, {"3", "三键情景面板"},
            {"5", "四键情景面板（T4）"}, {"4", "四键情景面板（T4-S）"},
            {"0", "四键情景面板（T6）"}, {"6", "六键情景面板（T6）"}};
    /**
     * The codes in this list travel to the next screen as "subtype", not as "panelType".
     */
    private static final String[][] T_PANELS = {{"0", "四键情景面板"}, {"1", "六键情景面板"}};

    private TitleView mTitleView;
    private RadioGroup panelRg;
    private Button nextBtn;
    private String deviceModel;
    /**
     * Empty until a radio button is tapped; the Next handler will not go on while it is empty.
     */
    private String panelType = "";

    /**
     * When an EventBusEntity reaches this screen on the main thread, its message is logged and
     * this step closes.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybl_panel_one);
        initView();
    }

    private void initView() {
        // A missing model counts as "0", which selects the wireless list.
        deviceModel = TextUtils.isEmpty(extra("deviceModel")) ? "0" : extra("deviceModel");
        mTitleView = (TitleView) findViewById(R.id.title_panel_one);
        panelRg = (RadioGroup) findViewById(R.id.rg_panel_type);
        nextBtn = (Button) findViewById(R.id.bt_start_config);
        mTitleView.setHead(R.string.Add_Scenario_Panel);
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
        // In each row, the first element is the code saved on tap and the second is the label
        // shown.
        String[][] panels = "0".equals(deviceModel) ? WIRELESS_PANELS : T_PANELS;
        for (final String[] panel : panels) {
            RadioButton button = new RadioButton(this);
            button.setText(panel[1]);
            // Keeps each row at least 48 dp tall, converted to pixels for this screen's density.
            button.setMinHeight(DensityUtil.dip2px(this, 48));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own row, so every button records its own code;
                    // the RadioGroup keeps only one button checked.
                    panelType = panel[0];
                    nextBtn.setEnabled(true);
                }
            });
            panelRg.addView(button);
        }
        // Next is disabled until the first tap on a kind.
        nextBtn.setEnabled(false);
        nextBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A second guard against a click before any kind is chosen.
                if (TextUtils.isEmpty(panelType)) {
                    return;
                }
                Intent intent;
                if ("0".equals(deviceModel)) {
                    intent = new Intent(YblPanelStepOneActivity.this, YblPanelStepTwoActivity.class);
                    intent.putExtra("panelType", panelType);
                    intent.putExtra("ziId", extra("ziId"));
                    // The same room extra is sent under both addressId and deviceAddress, together
                    // with device type "018".
                    intent.putExtra("addressId", extra("deviceAddress"));
                    intent.putExtra("deviceAddress", extra("deviceAddress"));
                    intent.putExtra("deviceModel", deviceModel);
                    intent.putExtra("deviceType", "018");
                } else {
                    intent = new Intent(YblPanelStepOneActivity.this, CurtainAndWindowClickActivity.class);
                    intent.putExtra("ziId", extra("ziId"));
                    intent.putExtra("deviceType", "018");
                    intent.putExtra("addressId", extra("deviceAddress"));
                    intent.putExtra("deviceModel", deviceModel);
                    // The T-series target gets the chosen code as subtype and receives the room
                    // only as addressId.
                    intent.putExtra("subtype", panelType);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
