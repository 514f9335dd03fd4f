package com.mivoria.z1.view.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the page-switch animations. Before a subclass transforms a page, the page is reset to
 * its plain state (no rotation, scale or translation, pivot in the middle), and pages more than
 * one page away are hidden; the subclass then only sets what its effect changes.
 * Position is the page's offset from the centre: 0 is the shown page, -1 the page to its left,
 * 1 the page to its right.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    /** Applies the effect to a page at the given position. */
    protected abstract void onTransform(View page, float position);

    @Override
    public void transformPage(View page, float position) {
        onPreTransform(page, position);
        onTransform(page, position);
        onPostTransform(page, position);
    }

    /** Whether pages at or beyond one page away are made invisible. */
    protected boolean hideOffscreenPages() {
        return true;
    }

    /** Whether the pages keep their normal side-by-side movement (otherwise they are stacked). */
    protected boolean isPagingEnabled() {
        return false;
    }

    protected void onPreTransform(View page, float position) {
        float width = page.getWidth();
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setTranslationY(0);
        page.setTranslationX(isPagingEnabled() ? 0f : -width * position);
        if (hideOffscreenPages()) {
            page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        } else {
            page.setAlpha(1f);
        }
    }

    protected void onPostTransform(View page, float position) {
    }
}
