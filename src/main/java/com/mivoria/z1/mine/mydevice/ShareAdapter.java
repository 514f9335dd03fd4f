/*
 * Shows the users a device is shared with, one RecyclerView row per entry with an avatar, the user
 * name and the share state. Avatars load through Universal Image Loader with the app's shared
 * display options; when an entry has no photo URL, one is built from the photo server base, the
 * user name and the photo version. The state reads as share success when activeFlag is 1 and as
 * waiting for the other side to confirm otherwise.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.ShareListEntuty;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.net.NetWorkUrl;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.MessageViewHolder> {

    private List<ShareListEntuty.ObjEntity> mDatas;
    private Context mContext;
    private OnRecyclerItemClickListener mOnItemClickListener;

    public ShareAdapter(List<ShareListEntuty.ObjEntity> datas, Context context) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_list,
                parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // No null check here, unlike the other adapters, so the constructor's list must be
        // non-null.
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever rows shift.
        return position;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView phone;
        private ImageView imgV;
        private TextView state;

        public MessageViewHolder(View itemView) {
            super(itemView);

            phone = (TextView) itemView.findViewById(R.id.phone);
            imgV = (ImageView) itemView.findViewById(R.id.image);
            state = (TextView) itemView.findViewById(R.id.state);

        }

        public void setViews(final int position) {
            // Any non-null photo value is used as the URL as is, even an empty one.
            if (mDatas.get(position).getUserPhoto() != null) {
                String imgUrl = mDatas.get(position).getUserPhoto();
                ImageLoader.getInstance().displayImage(imgUrl, imgV, UniKongApp.getHiApp().getImageLoaderOption());
            } else {
                // The fallback URL is base + userName + "_" + photoVersion + ".png"; for example,
                // user abc with version 2 gives the base followed by abc_2.png.
                String imgUrl = NetWorkUrl.SERVER_URL_PHOTO + mDatas.get(position).getUserName() + "_" + mDatas.get(position).getPhotoVersion() + ".png";
                ImageLoader.getInstance().displayImage(imgUrl, imgV, UniKongApp.getHiApp().getImageLoaderOption());
            }

            phone.setText(mDatas.get(position).getUserName());
            // activeFlag is compared through toString, so it must be non-null; only a value whose
            // text is "1" shows the success string.
            if (mDatas.get(position).getActiveFlag().toString().equals("1")) {
                state.setText(R.string.Share_success);
            } else {
                state.setText("等待对方确认");
            }

        }

    }


}
