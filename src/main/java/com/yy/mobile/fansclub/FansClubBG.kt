package com.yy.mobile.fansclub

import android.content.Context
import android.content.res.Configuration
import com.yy.mobile.R

/** The club panel's background: the night one in night mode, else (and without a context) the day one. */
fun fansClubBGResId(context: Context?): Int {
    val uiMode = context?.resources?.configuration?.uiMode ?: 0
    // uiMode also holds other bits, so only the night bits are compared; a null context gives 0,
    // which is the day background.
    return if (uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) R.drawable.rs_live_fans_club_bg_night
    else R.drawable.rs_live_fans_club_bg_day
}
