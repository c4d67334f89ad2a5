/*
 * Input is limited to maxLength digits by a length filter and a numeric password input type. After
 * every change, the text watcher reports complete when exactly four characters are present and
 * incomplete otherwise, including the empty text left by clearText. The listener is a single slot
 * that each set replaces.
 */
package com.zalveren.kid.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Input of the four-digit kid mode password; tells its listener whether all digits are in.
 */
class SeparatedEditText(context: Context, attrs: AttributeSet?, defStyle: Int) : AppCompatEditText(context, attrs, defStyle) {
    /**
     * editTextStyle as the default style keeps the standard EditText look when the view is
     * inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.editTextStyle)

    interface TextChangedListener {
        fun onTextComplete(changedText: CharSequence?)

        fun onTextIncomplete(changedText: CharSequence?)
    }

    private val maxLength = 4
    private var listener: TextChangedListener? = null

    init {
        // Assigning the array replaces any filters set earlier, such as one from an XML maxLength
        // attribute.
        filters = arrayOf(InputFilter.LengthFilter(maxLength))
        // Shows a numeric keypad and hides the typed digits.
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Changes made before a listener is set, including text from XML, are not
                // reported.
                val l = listener ?: return
                // The length filter truncates longer input such as a paste to four characters, so
                // such input ends in onTextComplete.
                if (s != null && s.length == maxLength) l.onTextComplete(s) else l.onTextIncomplete(s)
            }
        })
    }

    fun setTextChangedListener(listener: TextChangedListener) {
        this.listener = listener
    }

    fun clearText() {
        // Fires afterTextChanged, so a set listener receives onTextIncomplete with the empty text.
        setText("")
    }
}
