/*
 * Bottom menu of device actions in which each item reports its own code through Callback and then
 * closes the dialog: cancel 0, save 1, title 2, reverse 3, learn 4, modify name 5, add 6, other
 * name 7. The setter methods show or hide items, each paired with its divider: line1 with the
 * title, line2 with learn, line3 with modify name, line4 with add and line5 with other name. The
 * layout sets the starting visibility, so callers adjust items after construction and before
 * showing the dialog.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback;

public class DeviceBottomDialog extends Dialog {
   private TextView content;
   private TextView sureBtn;
   private TextView cancleBtn;
   Callback callback;
   private TextView modifyName;
   private TextView otherName;
   private TextView reverse;
   private TextView learn;
   private TextView add;
   /**
    * Each divider is paired with an item as listed above; hiding an item without its divider
    * leaves a stray line.
    */
   private View line1;
   private View line2;
   private View line3;
   private View line4;
   private View line5;

   public DeviceBottomDialog(Context context, Callback callback) {
      super(context, R.style.CustomDialog1);
      this.callback = callback;

      setCustomDialog();
   }

   private void setCustomDialog() {
      View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_device_bottom, null);
      sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_save);
      cancleBtn = (TextView) mView.findViewById(R.id.dialog_confirm_cancle);
      content = (TextView) mView.findViewById(R.id.dialog_confirm_title);
      modifyName = (TextView) mView.findViewById(R.id.dialog_modify_name);
      otherName = (TextView) mView.findViewById(R.id.dialog_other_name);

      reverse = (TextView) mView.findViewById(R.id.dialog_confirm_reverse);
      learn = (TextView) mView.findViewById(R.id.dialog_learn);
      add = (TextView) mView.findViewById(R.id.dialog_add);

      line1 = mView.findViewById(R.id.line1);
      line2 = mView.findViewById(R.id.line2);
      line3 = mView.findViewById(R.id.line3);
      line4 = mView.findViewById(R.id.line4);
      line5 = mView.findViewById(R.id.line5);
      // Listeners are registered here for all eight items. Each one calls the callback before
      // cancel(), so the receiver runs while the dialog is still showing.
      otherName.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback(7);
            cancel();
         }
      });
      add.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback(6);
            cancel();
         }
      });
      learn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback(4);
            cancel();
         }
      });
      reverse.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback(3);
            cancel();
         }
      });
      content.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback(2);
            cancel();
         }
      });
      modifyName.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback(5);
            cancel();
         }
      });
      sureBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback(1);
            cancel();
         }
      });
      cancleBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            callback.callback(0);
            cancel();
         }
      });
      super.setContentView(mView);
   }


   /**
    * Hides the modify-name item and line3; setModifyName(String) shows both again.
    */
   public void setModifyName() {
      modifyName.setVisibility(View.GONE);
      line3.setVisibility(View.GONE);
   }

   /**
    * Hides the other-name item and line5; no method here shows them again.
    */
   public void setOtherNameGone() {
      otherName.setVisibility(View.GONE);
      line5.setVisibility(View.GONE);
   }

   /**
    * Sets the add label and makes both it and line4 visible; setAdd() reverses this.
    */
   public void setAddTxt(String txt) {
      add.setText(txt);
      add.setVisibility(View.VISIBLE);
      line4.setVisibility(View.VISIBLE);
   }

   public void setAdd() {
      add.setVisibility(View.GONE);
      line4.setVisibility(View.GONE);
   }

   /**
    * Changes only the text; unlike setLearnTxt(int), it leaves line2 as it is.
    */
   public void setLearnTxt(String txt) {
      learn.setText(txt);
   }

   /**
    * Hides the learn item and line2, and returns this for chaining.
    */
   public DeviceBottomDialog setLearn() {
      learn.setVisibility(View.GONE);
      line2.setVisibility(View.GONE);
      return this;
   }


   /**
    * Hides the save item; setSureBtnTxt() with no argument does the same.
    */
   public void setSureBtn() {
      sureBtn.setVisibility(View.GONE);
   }

   public void setSureBtnTxt(String txt) {
      sureBtn.setText(txt);
   }

   /**
    * setTop writes the reverse item's text, so that item can carry any label while still reporting
    * code 3.
    */
   public DeviceBottomDialog setTop(String str) {
      reverse.setText(str);
      return this;
   }


   /**
    * Sets the save item's text and colours it blue (RGB 0, 118, 255).
    */
   public DeviceBottomDialog setBottom(String str) {
      sureBtn.setText(str);
      sureBtn.setTextColor(Color.rgb(0, 118, 255));
      return this;
   }

   /**
    * This no-argument form hides the title and line1. setContent(String) makes line1 visible again
    * but does not touch the title's own visibility.
    */
   public DeviceBottomDialog setContent() {
      content.setVisibility(View.GONE);
      line1.setVisibility(View.GONE);
      return this;
   }

   /**
    * Shows line1 but leaves the title's visibility unchanged, so a title hidden by setContent()
    * stays hidden.
    */
   public DeviceBottomDialog setContent(String str) {
      content.setText(str);
      line1.setVisibility(View.VISIBLE);
      return this;
   }

   public DeviceBottomDialog setModifyName(String str) {
      modifyName.setVisibility(View.VISIBLE);
      line3.setVisibility(View.VISIBLE);
      modifyName.setText(str);
      return this;
   }

   public  void setSureBtnTxt(int resId) {
      sureBtn.setText(resId);
   }

   public void setSureBtnTxt() {
      sureBtn.setVisibility(View.GONE);
   }

   /**
    * Also shows line2, which the String overload does not.
    */
   public void setLearnTxt(int resId) {
      learn.setText(resId);
      line2.setVisibility(View.VISIBLE);
   }

   public DeviceBottomDialog setTop(int resId) {
      reverse.setText(resId);
      return this;
   }

   public DeviceBottomDialog setBottom(int resId) {
      sureBtn.setText(resId);
      sureBtn.setTextColor(Color.rgb(0, 118, 255));
      return this;
   }

   /**
    * This resource-id form only sets the text and leaves line1 untouched.
    */
   public DeviceBottomDialog setContent(int resId) {
      content.setText(resId);
      return this;
   }
}
