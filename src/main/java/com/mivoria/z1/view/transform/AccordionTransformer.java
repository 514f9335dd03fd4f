/*
 * Narrows each page by its distance from centre, pinning its left edge when position is negative
 * and its right edge when positive.
 */
package com.mivoria.z1.view.transform;

import android.view.View;

public class AccordionTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setScaleX(position < 0 ? 1f + position : 1f - position);
    }
}
