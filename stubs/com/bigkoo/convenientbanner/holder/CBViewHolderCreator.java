/*
 * Replacement for ConvenientBanner 2.0.x (com.bigkoo.convenientbanner, not served by any
 * registry): makes one Holder per banner page (2.0.x form, no-argument createHolder()).
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
