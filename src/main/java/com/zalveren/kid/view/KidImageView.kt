/*
 * Plain AppCompatImageView subclass with no added behavior; the two-argument constructor supplies
 * defStyle 0 for layout inflation.
 */
package com.zalveren.kid.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class KidImageView(context: Context, attrs: AttributeSet?, defStyle: Int) : AppCompatImageView(context, attrs, defStyle) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

}
