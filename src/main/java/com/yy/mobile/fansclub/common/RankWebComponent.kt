/*
 * Popup showing a web page under an optional title, with an optional button that reveals a text
 * explanation. Every setting travels in the fragment arguments, which are read once when the view
 * is created.
 */
package com.yy.mobile.fansclub.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.yy.mobile.R
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent

/** A web page under its title; with an explanation, a control that shows it under its explanation title. */
class RankWebComponent : BasePopupComponent() {
    companion object {
        @JvmStatic fun newInstance(url: String, title: String, showTitle: Boolean, showExplanation: Boolean, explanation: String) =
                RankWebComponent().apply {
                    arguments = Bundle().apply {
                        putString("url", url)
                        putString("title", title)
                        putBoolean("showTitle", showTitle)
                        putBoolean("showExplanation", showExplanation)
                        putString("explanation", explanation)
                    }
                }
    }

    /**
     * Writes into the arguments, so it needs newInstance first, else arguments!! throws. It takes
     * effect only if called before the view is created.
     */
    fun setExplanationTitle(title: String) {
        arguments!!.putString("explanationTitle", title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.rs_live_rank_web, container, false).apply {
                val args = arguments!!
                findViewById<TextView>(R.id.rank_web_title).apply {
                    text = args.getString("title")
                    visibility = if (args.getBoolean("showTitle")) View.VISIBLE else View.GONE
                }
                val explanation = findViewById<TextView>(R.id.rank_web_explanation)
                // Without an explanation title the text starts with an empty line; with title T
                // and explanation E it reads T, a newline, then E.
                explanation.text = "${args.getString("explanationTitle") ?: ""}\n${args.getString("explanation")}"
                findViewById<View>(R.id.rank_web_explanation_button).apply {
                    visibility = if (args.getBoolean("showExplanation")) View.VISIBLE else View.GONE
                    // A click only shows the explanation; nothing here hides it again.
                    setOnClickListener { explanation.visibility = View.VISIBLE }
                }
                // A missing url throws here when the view is created.
                findViewById<WebView>(R.id.rank_web_view).loadUrl(args.getString("url")!!)
            }
}
