/*
 * Binds each label in the string list to a grid cell that shows the text and an icon. The icon is
 * loaded from the image list at the same position, unless the label is "常用设备", which uses a
 * bundled drawable. Cells are recycled through a tagged ViewHolder, and every text view is set to
 * the given row height. The label equal to nowSeleteName is drawn in the highlight color, while
 * the rest use the default color.
 */
package com.mivoria.z1.version5.weidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;

import java.util.ArrayList;
import java.util.List;

public class RoomPopupWindowAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mStringList = new ArrayList<>();
    private List<String> mImgList = new ArrayList<>();

    private String nowSeleteName;
    private int itemHeight;

    /**
     * itemHeight arrives in pixels as a float and is truncated to int; both lists are kept by
     * reference rather than copied.
     */
    public RoomPopupWindowAdapter(Context mContext, List<String> stringList, List<String> imgList, String nowSeleteName, float itemHeight) {
        this.mContext = mContext;
        this.mStringList = stringList;
        this.mImgList = imgList;
        this.nowSeleteName = nowSeleteName;
        this.itemHeight = (int) itemHeight;

    }

    @Override
    public int getCount() {
        // The count comes from the label list alone, so the image list must have an entry at each
        // position whose label is not "常用设备".
        return mStringList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStringList.get(position);
    }

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh view is inflated, and its children are cached in a ViewHolder tag, only when no
        // recycled view is passed in; otherwise the cached holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.grid_item_rank_title_content, null);
            viewHolder.itemTextView = (TextView) convertView.findViewById(R.id.tv_ranking_title_item);
            viewHolder.title_img = (ImageView) convertView.findViewById(R.id.title_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String s = mStringList.get(position);
        // This label uses a built-in icon and skips the image list; every other label loads its
        // URL through the app-wide image loader options.
        if ("常用设备".equals(s)) {
            viewHolder.title_img.setImageDrawable(ContextCompat.getDrawable(viewHolder.title_img.getContext(), R.drawable.icon_commonly_used));
        } else {
            ImageLoader.getInstance().displayImage(mImgList.get(position), viewHolder.title_img, UniKongApp.getHiApp().getImageLoaderOption());
        }
        viewHolder.itemTextView.setText(s);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.itemTextView.getLayoutParams();
        // The height is set on every bind, for recycled and new views alike, so each text matches
        // the popup's row height.
        linearParams.height = itemHeight;
        viewHolder.itemTextView.setLayoutParams(linearParams);
        // Both branches set a color, so a recycled view never keeps the highlight from an earlier
        // label.
        if (mStringList.get(position).equals(nowSeleteName)) {
            viewHolder.itemTextView.setTextColor(mContext.getResources().getColor(R.color.z1_398dee));
        } else {
            viewHolder.itemTextView.setTextColor(mContext.getResources().getColor(R.color.z1_333333));
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves.
        return position;
    }

    private class ViewHolder {
        TextView itemTextView;
        ImageView title_img;
    }
}
