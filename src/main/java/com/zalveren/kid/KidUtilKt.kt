/*
 * Shows a short toast; a null context does nothing.
 */
package com.zalveren.kid

import android.content.Context
import android.widget.Toast

fun Context?.showToast(text: CharSequence) {
    this?.also {
        Toast.makeText(it, text, Toast.LENGTH_SHORT).show()
    }

}
