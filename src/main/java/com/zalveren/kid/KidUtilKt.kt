package com.zalveren.kid

import android.content.Context
import android.widget.Toast

fun showToast(context:Context?, text: CharSequence) {
    // A null context is skipped without error.
    context?.also {
        Toast.makeText(it, text, Toast.LENGTH_SHORT).show()
    }

}
