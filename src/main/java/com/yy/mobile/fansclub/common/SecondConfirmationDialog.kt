/*
 * Yes/no popup: the question comes from the type in the arguments, and the caller supplies both
 * actions through setClickListener.
 */
package com.yy.mobile.fansclub.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yy.mobile.R
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent

/** Asks the viewer to confirm renewing or joining the fans club, by its [SecondConfirmationType]. */
class SecondConfirmationDialog : BasePopupComponent() {
    companion object {
        @JvmStatic fun newInstance(type: SecondConfirmationType) = SecondConfirmationDialog().apply {
            arguments = Bundle().apply { putSerializable("type", type) }
        }
    }

    /**
     * These start as no-ops and live only in this object, so a fragment that the system recreates
     * has no actions.
     */
    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}

    fun setClickListener(confirm: () -> Unit, cancel: () -> Unit) {
        onConfirm = confirm
        onCancel = cancel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.rs_live_second_confirmation, container, false).apply {
                // Any type other than renewal, including none, gives the join question.
                findViewById<TextView>(R.id.confirmation_text).text =
                        if (arguments!!.getSerializable("type") == SecondConfirmationType.renewal) "确定续费粉丝团吗？" else "确定加入粉丝团吗？"
                // Unlike cancel, confirm leaves the popup open, so closing it is up to the confirm
                // action.
                findViewById<View>(R.id.confirmation_ok).setOnClickListener { onConfirm() }
                findViewById<View>(R.id.confirmation_cancel).setOnClickListener {
                    onCancel()
                    dismissAllowingStateLoss()
                }
            }
}
