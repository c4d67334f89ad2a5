/*
 * Applies the current theme's selectable-item background as the foreground of each given view; on
 * devices below API 23 the call does nothing.
 */
package syvavan.senseme.com.effects.utils

import android.content.Context
import android.os.Build
import android.view.View
import com.tg.livertmpclient.R

class RippleUtils {
    companion object{
        fun setForeground(context: Context, vararg views: View) {
            val sdkVersion = Build.VERSION.SDK_INT
            // View.setForeground is only available from API 23
            if (sdkVersion >= Build.VERSION_CODES.M) {
                val outValue = context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
                val background = outValue.getResourceId(0, 0)
                for (view in views) {
                    // getDrawable is called once per view, so each view gets its own drawable
                    // instance and state.
                    view.foreground = context.getDrawable(background)
                }
                outValue.recycle()
            }
        }
    }
}
