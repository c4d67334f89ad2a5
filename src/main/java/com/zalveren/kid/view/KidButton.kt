package com.zalveren.kid.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.tg.kid.R
import com.zalveren.kid.KidUtil

class KidButton(context: Context, attrs: AttributeSet?, defStyle: Int) : AppCompatButton(context, attrs, defStyle) {
    constructor(context: Context, attrs: AttributeSet?) :
            this(context, attrs, 0)
    init {
        // A stored drawable in KidUtil.getLastCode() overrides the default button background; null
        // falls back to the kid selector.
        KidUtil.getLastCode()?.let {
            setBackgroundResource(it)
        } ?: setBackgroundResource(R.drawable.kid_selector_btn_bg)
    }
}
