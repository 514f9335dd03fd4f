/*
 * Shows a list of ChannelInfo rows in a RecyclerView and opens live video for a tapped row. Each
 * row hides its shade layer when the channel is online and shows it otherwise. Tapping the
 * live-video image starts MediaPlayActivity with the channel UUID. When the channel has encrypt
 * mode 1 and no key yet, a dialog first asks for the key. unBindDevice asks Business to unbind a
 * device and, on success, removes the channel from the list and refreshes all rows.
 */
package com.lorreno.demo.mivoria;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.mediaplay.MediaPlayActivity;
import com.mivoria.z1.R;

import java.util.List;

public class LechengChannelAdapter extends RecyclerView.Adapter<LechengChannelAdapter.MessageViewHolder> {

    private Context mContext;
    /**
     * Stored by reference, so removing from it in unBindDevice also changes the caller's list.
     */
    private List<ChannelInfo> mChannelInfoList;

    public LechengChannelAdapter(Context context, List<ChannelInfo> channelInfoList) {
        mContext = context;
        mChannelInfoList = channelInfoList;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_device_list_item, parent, false);

        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mChannelInfoList != null ? mChannelInfoList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Keeps its views across rebinds; setViews points it at a new channel each time the holder is
     * reused.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        /**
         * 传过来的参数
         */
        private ChannelInfo mInfo;

        private ImageView iv;
        private ImageView mLiveVideo;
        private LinearLayout mListShade;


        public MessageViewHolder(View convertView) {
            super(convertView);
            mLiveVideo = (ImageView) convertView.findViewById(R.id.list_device_livevideo);
            mListShade = (LinearLayout) convertView.findViewById(R.id.list_shade);
            // itemView is the convertView passed to super, so this looks in the same row.
            iv = (ImageView) itemView.findViewById(R.id.imageView);

        }

        /**
         * Runs on every bind, so the shade state and click listener are reset whenever a holder is
         * reused.
         */
        public void setViews(final int position) {
            // The click listener reads this field at tap time, so it acts on the channel bound
            // last to this holder.
            mInfo = mChannelInfoList.get(position);

            if (mInfo.getState() == ChannelInfo.ChannelState.Online) {
                mListShade.setVisibility(View.GONE);
            } else {
                mListShade.setVisibility(View.VISIBLE);
            }

            mLiveVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Created on each tap and used only as the dialog's input field.
                    final EditText et = new EditText(mContext);

                    // A key is asked for only when encrypt mode is 1 and no key is set. The
                    // entered text is stored on the channel before the player starts.
                    if (mInfo.getEncryptMode() == 1 && mInfo.getEncryptKey() == null) {
                        new AlertDialog.Builder(mContext).setTitle(R.string.alarm_message_keyinput_dialog_title)
                        .setIcon(android.R.drawable.ic_dialog_info).setView(et)
                        .setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mInfo.setEncryptKey(et.getText().toString());
                                Intent intent = new Intent(mContext, MediaPlayActivity.class);
                                // With no UUID the player is not started; in this dialog path the
                                // key has already been stored by then.
                                if (TextUtils.isEmpty(mInfo.getUuid()))
                                    return;
                                intent.putExtra("UUID", mInfo.getUuid());
                                intent.putExtra("TYPE", 1);
                                // Starting an activity from a non-activity context requires
                                // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.getApplicationContext().startActivity(intent);
                            }
                        }).setNegativeButton(R.string.dialog_negative, null).show();
                    } else {
                        Intent intent = new Intent(mContext, MediaPlayActivity.class);
                        if (TextUtils.isEmpty(mInfo.getUuid()))
                            return;
                        intent.putExtra("UUID", mInfo.getUuid());
                        intent.putExtra("TYPE", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(intent);
                    }
                }
            });
        }
    }

    /***************
     * 解除绑定
     *******/
    private void unBindDevice(ChannelInfo info) {
        final ChannelInfo channelInfo = info;

        // The Handler is created without a Looper argument, so it binds to the calling thread,
        // which must have one; replies are handled on that thread.
        Business.getInstance().unBindDevice(channelInfo.getDeviceCode(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject obj = (Business.RetObject) msg.obj;
                // A what of 0 means success. obj is cast first but is read only on failure, for
                // its message.
                if (msg.what == 0) {
                    Toast.makeText(mContext, R.string.toast_device_delete_success, Toast.LENGTH_SHORT).show();

                    // Removes the channel by equality from the shared list, then redraws every
                    // row.
                    mChannelInfoList.remove(channelInfo);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, obj.mMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    
}
