package com.mivoria.z1.device.tv;

import java.util.ArrayList;
import java.util.List;

/**
 * The air-conditioner brands of the infrared code library ({@link #arc}), in display order, each
 * with its code groups ("1,2,") that the brand picker tries one by one (AddByHandActivity).
 *
 * The vendor's brand-to-group table ships with its native library, which is not here. This is the
 * table of the library stand-in (stubs/native/hbgremote/arc_ide.c): the same brands with the same
 * group numbers, so a brand picked here and a remote recognised by the auto-match agree on the
 * group. It is small: one to two groups per brand, far fewer than a real library.
 */
public class BrandList {

    private static final String[][] TABLE = {
            {"格力", "1,2,"},
            {"美的", "10,11,"},
            {"海尔", "20,21,"},
            {"大金", "30,"},
            {"三菱", "40,"},
            {"松下", "50,"},
            {"东芝", "60,"},
            {"三星", "70,"},
            {"海信", "80,"},
            {"夏普", "90,"},
            {"富士通", "100,"},
            {"志高", "110,"},
            {"奥克斯", "111,"},
    };

    /** The brands, in display order. */
    public List<Brand> arc;

    public BrandList() {
        arc = new ArrayList<>(TABLE.length);
        for (String[] row : TABLE) {
            arc.add(new Brand(row[0], row[1]));
        }
    }
}
