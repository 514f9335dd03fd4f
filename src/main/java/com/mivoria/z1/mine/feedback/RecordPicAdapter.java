/*
 * Binds a list of ImageEntity records into thumbnail cells, each with an optional close icon, and
 * forwards taps to one OnRecyclerItemClickListener. Each bound cell picks its image source by
 * priority: a remote path under the API host, then a content id, then a local file. If none
 * applies it falls back to a fixed drawable URI, and the image is loaded through the shared
 * ImageLoader. Image taps send flag 0 and close-icon taps send flag 1, both with the URL list
 * built by getPhotosUrl. A long press on the close icon goes to the same listener.
 */
package com.mivoria.z1.mine.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.mine.feedback.entity.ImageEntity;
import com.mivoria.z1.mine.feedback.entity.PhotoDirectory;

import java.util.ArrayList;
import java.util.List;

public class RecordPicAdapter extends RecyclerView.Adapter<RecordPicAdapter.PersonViewHolder> {

    private Context mContext;
    private List<ImageEntity> mDatas;
    protected List<PhotoDirectory> photoDirectories;
    public int currentDirectoryIndex = 0;

    private OnRecyclerItemClickListener mOnItemClickListener ;
    private OnRecyclerItemClickListener mOnItemLong;

    private int itemHeight;
    private boolean isHaveDelete;

    /**
     * The caller's list is kept by reference, so every bind reads its current contents.
     */
    public RecordPicAdapter(Context context, List<ImageEntity> datas, boolean isHaveDelete) {
        mDatas = datas;
        mContext = context;
        this.isHaveDelete = isHaveDelete;
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pic, parent, false);
        return new PersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        if (mDatas.size() == 4){
            return mDatas == null ? 0 : mDatas.size();
        }
        return mDatas == null ? 0 : mDatas.size();
    }

    class PersonViewHolder extends RecyclerView.ViewHolder {
        private ImageView mTagImgae;
        private ImageView ivClose;

        public PersonViewHolder(View itemView) {
            super(itemView);
            mTagImgae = (ImageView) itemView.findViewById(R.id.iv_pic);
            ivClose = (ImageView) itemView.findViewById(R.id.iv_close);
        }

        /**
         * The close icon appears only when isHaveDelete is set. Even then, cell 0 hides it while
         * the list has fewer than 4 entries; for example, with 3 entries only cells 1 and 2 show
         * it.
         */
        public void setViews(final int position) {
            if (isHaveDelete){
                ivClose.setVisibility(View.VISIBLE);
                if (position == 0 && mDatas.size() < 4){
                    ivClose.setVisibility(View.GONE);
                }
            }else {
                ivClose.setVisibility(View.GONE);
            }
            ImageEntity imageEntity = mDatas.get(position);
            String url = "drawable://2131231486";

            // The isNewRecord branch comes before the local-URI branch. So an entity with no url
            // or id, flagged new, with a local URI keeps the fallback drawable and loses its close
            // icon.
            if (!TextUtils.isEmpty(imageEntity.getUrl())) {
                url = "https://api.service.example:443/" + imageEntity.getUrl();
            } else if (!TextUtils.isEmpty(imageEntity.getId())) {
                url = "content://" + imageEntity.getId();
            } else if (imageEntity.isNewRecord()) {
                ivClose.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(imageEntity.getLocalUri())) {
                url = "file://" + imageEntity.getLocalUri();
            }

            ImageLoader.getInstance().displayImage(url, mTagImgae,
                    UniKongApp.getHiApp().getImageLoaderOption());

            final List<String> photos = getPhotosUrl();
            mTagImgae.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null){
                        // Both listeners pass the image view, not the close icon, as the clicked
                        // view; the last argument tells them apart.
                        mOnItemClickListener.onClick(mTagImgae,position,photos,0);
                    }
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onClick(mTagImgae,position,photos,1);
                    }
                }
            });

            // Returning true consumes the long press, so no click follows it.
            ivClose.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLong != null){
                        mOnItemLong.onLongClick(mTagImgae,position);
                    }
                    return true;
                }
            });
        }
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * One listener serves both clicks and long presses.
     */
    public void setmOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        mOnItemLong = onItemClickListener;
    }

    /**
     * Returns null rather than an empty list when there is no data, so receivers must handle null.
     */
    public List<String> getPhotosUrl() {
        if (mDatas != null && mDatas.size() > 0) {
            List<String> photosUrl = new ArrayList<>();
            for (ImageEntity imageEntity : mDatas) {
                String url = "drawable://2131231486";
                if (!TextUtils.isEmpty(imageEntity.getUrl())) {
                    url = "https://api.service.example:443/" + imageEntity.getUrl();
                } else if (!TextUtils.isEmpty(imageEntity.getId())) {
                    url = "content://" + imageEntity.getId();
                } else if (!TextUtils.isEmpty(imageEntity.getLocalUri())) {
                    url = "file://" + imageEntity.getLocalUri();
                }
                photosUrl.add(url);
            }
            return photosUrl;
        } return null;
    }
}
