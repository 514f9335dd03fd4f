package com.mivoria.z1.device.tv;

import java.util.ArrayList;
import java.util.List;

/**
 * The air-conditioner brands of the infrared code library ({@link #arc}), in display order, each
 * with the code groups to try for it. The library holds {@link #GROUP_COUNT} air-conditioner code
 * groups (the "all brands" row of the brand picker tries every one of them).
 *
 * The library's own brand-to-group table ships with the vendor library, which is not available
 * here; this table names common brands and gives each an equal, disjoint share of the groups, in
 * order, so that every group belongs to exactly one brand and matching a remote by trying a
 * brand's groups works the same way.
 */
public class BrandList {

    /** Number of air-conditioner code groups in the library. */
    public static final int GROUP_COUNT = 550;

    private static final String[] NAMES = {
            "格力", "美的", "海尔", "奥克斯", "海信", "志高", "格兰仕", "长虹", "TCL", "科龙",
            "春兰", "新科", "大金", "三菱", "松下", "日立", "东芝", "三星", "LG", "夏普",
            "富士通", "约克", "惠而浦", "伊莱克斯", "扬子", "华凌", "小米", "飞利浦"
    };

    /** The brands, in display order. */
    public List<Brand> arc;

    public BrandList() {
        arc = new ArrayList<>(NAMES.length);
        int per = GROUP_COUNT / NAMES.length;
        int extra = GROUP_COUNT % NAMES.length;
        int group = 0;
        for (int i = 0; i < NAMES.length; i++) {
            int count = per + (i < extra ? 1 : 0);
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < count; k++) {
                sb.append(group++).append(',');
            }
            arc.add(new Brand(NAMES[i], sb.toString()));
        }
    }

    public List<Brand> getArc() {
        return arc;
    }
}
