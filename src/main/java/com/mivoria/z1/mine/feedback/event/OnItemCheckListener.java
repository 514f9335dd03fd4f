package com.mivoria.z1.mine.feedback.event;

import com.mivoria.z1.mine.feedback.entity.Photo;

/**
 * Asked before a photo in the picker grid is checked or unchecked.
 */
public interface OnItemCheckListener {

    /**
     * @param position          position of the photo in the grid
     * @param photo             the photo tapped
     * @param selectedItemCount how many photos would be selected after this change
     * @return true to accept the change, false to keep the photo as it was
     */
    boolean onItemCheck(int position, Photo photo, int selectedItemCount);
}
