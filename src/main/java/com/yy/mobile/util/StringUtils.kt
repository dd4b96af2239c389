package com.yy.mobile.util

/**
 * safeParseInt trims first, so " 12 " gives 12; "3000000000" overflows Int and gives 0.
 */
object StringUtils {
    /** The number in [str], or 0 when it is not one. */
    @JvmStatic fun safeParseInt(str: String?): Int = str?.trim()?.toIntOrNull() ?: 0
}
