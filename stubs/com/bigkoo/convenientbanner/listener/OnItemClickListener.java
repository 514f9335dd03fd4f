/*
 * Replacement for ConvenientBanner 2.0.x (com.bigkoo.convenientbanner, not served by any
 * registry): a tap on a banner page, with the page's position in the data list.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
