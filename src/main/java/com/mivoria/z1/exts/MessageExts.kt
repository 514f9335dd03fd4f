/*
 * Builds a pooled Message from Message.obtain with only its what code set.
 */
package com.mivoria.z1.exts

import android.os.Message

fun obtainMessage(what: Int): Message {
    return Message.obtain().apply {
        this.what = what
    }
}
