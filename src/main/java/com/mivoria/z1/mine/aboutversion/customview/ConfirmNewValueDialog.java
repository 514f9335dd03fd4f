/*
 * Shows a confirmation dialog for one device setting value and, for device types "001" and "040",
 * a mode as well. The constructor pulls the current mode and value out of the settings list, then
 * inflates the layout and wires the listeners. As the user edits, the seek bar and the mode popup
 * rewrite the shared fields thisMode and thisProgress. For "001"/"040" the bar maps to a
 * temperature, and for every other type it snaps to percentage steps. The confirm button reports
 * code 1 with the edited pair, the cancel button reports 0, and both then close the dialog.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ConfirmNewValueDialog extends Dialog {

   /**
    * Kept as an Activity because the mode popup window is built from it.
    */
   private final Activity context;
   private TextView content;
   private TextView sureBtn;
   private TextView cancleBtn;
   private TextView topTxt;
   private View line_view;
   private SeekBar brightNessSb;
   private TextView dialog_seek_progress;
   private TextView tv_model_name;
   private RelativeLayout rl_model;
   private RelativeLayout rl_model_choose;
   private String deviceType;
   private RankingPopupWindow.Listener listener;
   /**
    * Popup for mode selection; a new one is assigned on each tap of the mode row.
    */
   private RankingPopupWindow mWindow;
   Callback3 callback;
   /**
    * Mode code such as "cold" or "heat"; it starts empty and setModelName normalizes it, turning
    * any unknown value into "cold".
    */
   private String thisMode= "";
   /**
    * Temperature for "001"/"040", percentage step otherwise. It stays null unless settings holds
    * an entry not named "mode". setCustomDialog calls equals and parseInt on it, so settings must
    * hold such an entry with a numeric value.
    */
   private String thisProgress;

   public ConfirmNewValueDialog(Activity context, List<ModelSetEntity.DataBean.ControlListEntity.SettingsBean> settings,String deviceType,Callback3 callback) {
      super(context, R.style.CustomDialog);
      this.context = context;
      this.callback = callback;
      // Entries named "mode" fill thisMode and every other entry overwrites thisProgress, so with
      // several non-mode entries the last one wins.
      for (ModelSetEntity.DataBean.ControlListEntity.SettingsBean s: settings) {
         if(s.getName().equals("mode")){
            thisMode = s.getValue();
         }else{
            thisProgress = s.getValue();
         }
      }

      // deviceType must be set before setCustomDialog runs, because that method branches on it.
      this.deviceType = deviceType;
      setCustomDialog();
   }

   /**
    * Inflates the layout, seeds the bar and labels from thisProgress and thisMode, and registers
    * every listener before installing the view as the dialog content.
    */
   private void setCustomDialog() {
      View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm_value, null);
      sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_sure);
      cancleBtn = (TextView) mView.findViewById(R.id.dialog_confirm_cancle);
      topTxt = (TextView) mView.findViewById(R.id.dialog_confirm_top);
      line_view = mView.findViewById(R.id.line_view);
      content = (TextView) mView.findViewById(R.id.dialog_confirm_title);
      brightNessSb = (SeekBar) mView.findViewById(R.id.sb_lightness);
      dialog_seek_progress = (TextView) mView.findViewById(R.id.dialog_seek_progress);
      tv_model_name = (TextView) mView.findViewById(R.id.tv_model_name);
      rl_model = (RelativeLayout) mView.findViewById(R.id.rl_model);
      rl_model_choose = (RelativeLayout) mView.findViewById(R.id.rl_model_choose);

      if(deviceType.equals("001")||deviceType.equals("040")){
         rl_model.setVisibility(View.VISIBLE);

         // For these device types a stored "100" is shown and edited as 26℃.
         if(thisProgress.equals("100")){//特殊处理
            thisProgress = "26";
         }
         dialog_seek_progress.setText(thisProgress + "℃");
         // Converts temperature to bar position with integer math: 16℃ gives 0, 26℃ gives
         // 10*7143/1000 = 71, and 30℃ gives 14*7143/1000 = 100.
         brightNessSb.setProgress((Integer.parseInt(thisProgress) - 16)*7143/1000);
         setModelName(thisMode);
      }else{
         rl_model.setVisibility(View.GONE);
         // Other types use the value directly as the bar position and show it as a percentage.
         dialog_seek_progress.setText(thisProgress + "%");
         brightNessSb.setProgress(Integer.parseInt(thisProgress));
      }

      sureBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // An empty value skips the confirm callback, but the dialog still closes.
            if(!thisProgress.isEmpty()){
               callback.callback(1, thisProgress, thisMode);
            }
            cancel();
         }
      });
      cancleBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback(0, thisProgress, thisMode);
            cancel();
         }
      });
      rl_model_choose.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Cooling and heating are always offered, and the third entry depends on the device
            // type; its index 2 is what the popup listener maps back to a mode code.
            List<String> keys = new ArrayList<>();
            keys.add("制冷模式");
            keys.add("制暖模式");
            //除湿模式：001
            if (deviceType.equals("001")) {
               keys.add("除湿模式");
            } else if (deviceType.equals("040")) {///送风模式
               keys.add("送风模式");
            }
            // Type 1 tells the popup listener to treat the clicked position as a mode choice.
            initListItem(keys, 1, "", v);
         }
      });


      brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
            Log.i("LightA1Fragment", "onProgressChanged()" + progress);
            //001、040 按温度显示，其余设备按百分比分档
            if (deviceType.equals("001") || deviceType.equals("040")) {
               if (progress == 100){
                  thisProgress = "30";

               }else{
                  thisProgress = ((progress * 1000/7143 )+16)+"";
               }
               dialog_seek_progress.setText( thisProgress + "℃");
            } else {
               // Snaps the bar to steps of 0, 20, 30 … 100: 25 becomes 20, and everything from 10
               // to 29 lands on 20. setProgress re-enters this listener with the snapped value,
               // which maps to itself, so the re-entry ends after one level.
               if (progress < 10) {
                  brightNessSb.setProgress(0);
               } else if (progress < 30) {
                  brightNessSb.setProgress(20);
               } else if (progress < 40) {
                  brightNessSb.setProgress(30);
               } else if (progress < 50) {
                  brightNessSb.setProgress(40);
               } else if (progress < 60) {
                  brightNessSb.setProgress(50);
               } else if (progress < 70) {
                  brightNessSb.setProgress(60);
               } else if (progress < 80) {
                  brightNessSb.setProgress(70);
               } else if (progress < 90) {
                  brightNessSb.setProgress(80);
               } else if (progress < 100) {
                  brightNessSb.setProgress(90);
               } else {
                  brightNessSb.setProgress(100);
               }

               // Reads the snapped position back from the bar instead of using progress, so the
               // label and the stored value match the step.
               dialog_seek_progress.setText((seekBar.getProgress()) + "%");
               thisProgress = seekBar.getProgress()+"";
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
    * Builds a new popup for the given labels. The listener has to be created first, because it is
    * passed into the popup's constructor.
    */
   private void initListItem(List<String> list, int typ, String selectName, View anchorView) {
      setPopupWindowListener(typ);
      if (mWindow != null) {
         mWindow = null;
      }
      mWindow = new RankingPopupWindow(context, list, selectName, listener, anchorView, typ);

   }

   /**
    * //设置监听
    */
   private void setPopupWindowListener(final int flag) {
      // A fresh listener is made for each popup so that it captures the current flag.
      listener = null;
      listener = new RankingPopupWindow.Listener() {
         @Override
         public void onItemClickListener(int position) {
            // Only flag 1, mode selection, is handled, and positions follow the order of the keys
            // built in the mode row's click handler. Position 2 with a device type other than
            // "001"/"040" leaves the mode unchanged.
            if (flag == 1) {
               switch (position) {
                  case 0:
                     setModelName("cold");
                     break;
                  case 1:
                     setModelName("heat");
                     break;
                  case 2:
                     if (deviceType .equals("001")) {
                        setModelName("dehumidification");
                     }else if(deviceType .equals("040")){
                        setModelName("ventilate");
                     }
                     break;
               }
            }

         }

         @Override
         public void onPopupWindowDismissListener() {
         }
      };
   }

   /**
    * Maps a mode code to its displayed label and stores the normalized code in thisMode. An
    * unrecognized code, including the initial empty one, falls back to cooling.
    */
   private void setModelName(String mode){
      String modeTxt = "制冷模式";
      switch (mode){
         case "cold":
            modeTxt = "制冷模式";
            thisMode = "cold";
            break;
         case "heat":
            modeTxt = "制暖模式";
            thisMode = "heat";
            break;
         case "dehumidification":
            modeTxt = "除湿模式";
            thisMode = "dehumidification";
            break;
         case "ventilate":
            modeTxt = "送风模式";
            thisMode = "ventilate";
            break;
         default:
            thisMode = "cold";
            break;
      }
      tv_model_name.setText(modeTxt);
   }


   /**
    * Hides the cancel button and its divider, leaving only the confirm button.
    */
   public void setCancleGone() {
      cancleBtn.setVisibility(View.GONE);
      line_view.setVisibility(View.GONE);
   }

   /**
    * The setters return this so calls can be chained; the views already exist once the constructor
    * has run.
    */
   public ConfirmNewValueDialog setContent(String str) {
      content.setText(str);
      return this;
   }

   public ConfirmNewValueDialog setSureBtn(String str) {
      sureBtn.setText(str);
      return this;
   }

   public ConfirmNewValueDialog setCancleBtn(String str) {
      cancleBtn.setText(str);
      return this;
   }

   public ConfirmNewValueDialog setTopTxt(String str) {
      topTxt.setText(str);
      return this;
   }

   public ConfirmNewValueDialog setContent(int resId) {
      content.setText(resId);
      return this;
   }

   public ConfirmNewValueDialog setSureBtn(int resId) {
      sureBtn.setText(resId);
      return this;
   }

   public ConfirmNewValueDialog setCancleBtn(int resId) {
      cancleBtn.setText(resId);
      return this;
   }

   public ConfirmNewValueDialog setTopTxt(int resId) {
      topTxt.setText(resId);
      return this;
   }

}
