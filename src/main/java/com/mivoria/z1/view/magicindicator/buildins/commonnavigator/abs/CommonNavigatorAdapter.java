package com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Supplies a {@code CommonNavigator} with its tabs: how many there are, the title view of each,
 * and the indicator drawn under the selected one (null for none).
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
