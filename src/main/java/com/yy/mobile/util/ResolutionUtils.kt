/*
 * Multiplies dp by screen density: 8 dp at density 2 gives 16 px.
 */
package com.yy.mobile.util

import android.content.Context

object ResolutionUtils {
    @JvmStatic fun convertDpToPixel(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density
}
