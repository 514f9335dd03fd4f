package com.mivoria.z1.device.childdevice;

import com.mivoria.z1.devicea2.childdevicea2.ViewPagerDelegate2;

/**
 * Add-device menu of the first gateway generation. It is the same menu as the second
 * generation's: types in pages, the chosen title sent to the handler as message 54.
 */
public class ViewPagerDelegate extends ViewPagerDelegate2 {

    public ViewPagerDelegate() {
        super();
    }
}
