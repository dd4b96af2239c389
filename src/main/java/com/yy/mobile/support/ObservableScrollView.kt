/*
 * A ScrollView that forwards every scroll change, with new and old offsets, to at most one
 * listener.
 */
package com.yy.mobile.support

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

interface ScrollViewListener {
    fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int)
}

/** A ScrollView that reports each scroll change to its [ScrollViewListener]. */
class ObservableScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    private var listener: ScrollViewListener? = null

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    fun setScrollChangeListener(listener: ScrollViewListener?) {
        this.listener = listener
    }

    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        // Runs after the base class, so the view's scroll position already holds x and y.
        listener?.onScrollChanged(this, x, y, oldx, oldy)
    }
}
