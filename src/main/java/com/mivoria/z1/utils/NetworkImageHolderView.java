package com.mivoria.z1.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.mivoria.z1.database.entity.AdInfo;

/**
 * One banner page of ConvenientBanner: an image filling the page. The pages the app builds carry
 * a drawable id in AdInfo.adUrl.
 */
public class NetworkImageHolderView implements Holder<AdInfo> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, AdInfo data) {
        if (data != null && data.getAdUrl() != 0) {
            imageView.setImageResource(data.getAdUrl());
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
