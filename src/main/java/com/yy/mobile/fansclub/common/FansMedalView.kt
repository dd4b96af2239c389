package com.yy.mobile.fansclub.common

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView

/** A fans club medal: the club name and level, red while valid, grey when out of date. */
class FansMedalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    fun fansMedalInfo(clubName: String, level: Int, state: MedalState) {
        // A level of 0 or below drops the "Lv." suffix; the medal manager always passes 0.
        text = if (level > 0) "$clubName Lv.$level" else clubName
        setTextColor(Color.WHITE)
        // Any state but gray keeps the red background.
        setBackgroundColor(Color.parseColor(if (state == MedalState.gray) "#A0A6B4" else "#EA3447"))
    }
}
