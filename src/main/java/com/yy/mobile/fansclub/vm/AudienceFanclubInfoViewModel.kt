/*
 * Bridges core callbacks to LiveData, attaching its listeners when built and detaching them when
 * cleared.
 */
package com.yy.mobile.fansclub.vm

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.yy.mobile.fansclub.bean.FansClubBean
import com.yy.mobile.fansclub.core.IUnionFansclubCore
import com.yymobile.core.ICoreManagerBase

/** While alive, posts each fans club page reply and the channel's live-end notice. */
class AudienceFanclubInfoViewModel : ViewModel() {
    val mAudienceFanclubInfoLiveData = MutableLiveData<FansClubBean>()
    val mAnchorLiveIsEnd = MutableLiveData<Boolean>()

    private val core = ICoreManagerBase.getCore(IUnionFansclubCore::class.java)
    private val channel = ICoreManagerBase.getChannelLinkCore()
    /**
     * Uses postValue, not setValue, because the fans club core calls this from its own thread.
     */
    private val onPage: (FansClubBean) -> Unit = { mAudienceFanclubInfoLiveData.postValue(it) }
    private val onLiveEnd: () -> Unit = { mAnchorLiveIsEnd.postValue(true) }

    init {
        core.pageListeners += onPage
        channel.liveEndListeners += onLiveEnd
    }

    /**
     * Removes the same lambda objects kept in fields; a fresh lambda would not match, and the old
     * one would stay registered.
     */
    override fun onCleared() {
        core.pageListeners -= onPage
        channel.liveEndListeners -= onLiveEnd
    }
}
