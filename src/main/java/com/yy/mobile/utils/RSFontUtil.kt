/*
 * Gives a text view the default bold or plain typeface; a null view is skipped.
 */
package com.yy.mobile.utils

import android.graphics.Typeface
import android.widget.TextView

object RSFontUtil {
    @JvmStatic fun setFont(textView: TextView?, bold: Boolean) {
        textView?.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
