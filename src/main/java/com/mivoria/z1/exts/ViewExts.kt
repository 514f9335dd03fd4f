/*
 * Data-binding click adapters that ignore taps too close to the last accepted one, each keeping
 * lastTime in its own listener closure.
 */
package com.mivoria.z1.exts

import android.view.View

import androidx.databinding.BindingAdapter

@BindingAdapter(value = ["onSingleClick"], requireAll = false)
fun View.onSingleClick(onSingleClick: (v: View) -> Any) {
    var lastTime = 0L
    this.setOnClickListener { v ->
        val mCurrentTime = System.currentTimeMillis()
        // For taps 300 and 600 ms after an accepted one, only the 600 ms tap runs.
        if (mCurrentTime - lastTime > 500) {
            onSingleClick.invoke(v)
            lastTime = mCurrentTime
        }
    }
}

@BindingAdapter(value = ["onSingleFunction"], requireAll = false)
fun View.onSingleFunction(function: () -> Any) {
    var lastTime = 0L
    this.setOnClickListener {
        val currentTime = System.currentTimeMillis()
        // A gap of exactly 1000 ms still passes here.
        if (currentTime - lastTime < 1000L) return@setOnClickListener
        lastTime = System.currentTimeMillis()
        function()
    }
}
