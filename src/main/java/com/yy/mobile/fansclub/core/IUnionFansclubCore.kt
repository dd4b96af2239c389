package com.yy.mobile.fansclub.core

import com.yy.mobile.fansclub.bean.FansClubBean

/**
 * Requests return nothing; replies arrive only through pageListeners.
 */
interface IUnionFansclubCore {
    /** Each gets every page reply. */
    val pageListeners: MutableCollection<(FansClubBean) -> Unit>

    /** Asks the fans club server for viewer [uid]'s page of [anchorUid]'s club. */
    fun onMobUserFanclubPageReq(uid: Long, anchorUid: Long)
}
