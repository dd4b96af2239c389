/*
 * Popup that names a club's anchor by uid and shows the club's medal; newInstance copies the uid
 * and club name into the fragment arguments, and the view is filled from them.
 */
package com.yy.mobile.fansclub.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yy.mobile.R
import com.yy.mobile.fansclub.bean.FansClubInfo
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent

/** Shows the medal of the club that it is handed, for that club's anchor. */
class FansclubMedalManagerComponent : BasePopupComponent() {
    companion object {
        /**
         * Only these two fields are kept; the arguments survive fragment recreation, unlike the
         * FansClubInfo object.
         */
        @JvmStatic fun newInstance(clubInfo: FansClubInfo) = FansclubMedalManagerComponent().apply {
            arguments = Bundle().apply {
                putString("anchorUid", clubInfo.anchorUid)
                putString("clubName", clubInfo.mClubName)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.rs_live_fans_medal_manager, container, false).apply {
                findViewById<TextView>(R.id.medal_manager_anchor).text = "主播 ${arguments!!.getString("anchorUid")} 的粉丝勋章"
                // Level 0 makes the medal show the club name alone, and a missing club name shows
                // as empty text.
                findViewById<FansMedalView>(R.id.medal_manager_medal).fansMedalInfo(arguments!!.getString("clubName") ?: "", 0, MedalState.normal)
            }
}
