/*
 * Context extensions for reading colors, dimensions and drawables, with colors and drawables going
 * through ContextCompat.
 */
package com.mivoria.z1.exts

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun Context.getCompatColor(colorId: Int) = ContextCompat.getColor(this, colorId)

/**
 * Truncates to whole pixels, while getDimension below returns the unrounded float.
 */
fun Context.getDimensionPixelOffset(id: Int) = resources.getDimensionPixelOffset(id)

fun Context.getDimension(id: Int) = resources.getDimension(id)

fun Context.getDrawableCompat(@DrawableRes drawableRes: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawableRes)
}
