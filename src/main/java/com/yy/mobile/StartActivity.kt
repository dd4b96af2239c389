/*
 * Launch screen: it reads which anchor to show, enters that anchor's channel, and opens a fans
 * club dialog chosen by the first page reply. The view model is obtained before the request is
 * sent because it registers its reply listener when created. The core only tells listeners that
 * are present when a reply arrives.
 */
package com.yy.mobile

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.fansclub.audience.AudienceFansClubDialog
import com.yy.mobile.fansclub.audience.NoneOpenedDialog
import com.yy.mobile.fansclub.bean.FansClubBean
import com.yy.mobile.fansclub.core.IUnionFansclubCore
import com.yy.mobile.fansclub.vm.AudienceFanclubInfoViewModel
import com.yymobile.core.ICoreManagerBase

/**
 * Opens one anchor's fans club (extras uid, nickname, avatar, liveId; else the settings' anchor):
 * the member's dialog when the signed-in viewer has joined, else the not-joined one.
 */
class StartActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fallback is parsed even when the extra is present, so the anchor_uid setting has to
        // be a number.
        val uid = intent.getLongExtra("uid", getString(R.string.anchor_uid).toLong())
        val nickname = intent.getStringExtra("nickname") ?: getString(R.string.anchor_nickname)
        val avatar = intent.getStringExtra("avatar") ?: getString(R.string.anchor_avatar)
        val liveId = intent.getStringExtra("liveId") ?: getString(R.string.anchor_live_id)
        ICoreManagerBase.getChannelLinkCore().joinChannel(uid)

        val page = ViewModelProviders.of(this).get(AudienceFanclubInfoViewModel::class.java).mAudienceFanclubInfoLiveData
        page.observe(this, object : Observer<FansClubBean> {
            override fun onChanged(bean: FansClubBean?) {
                // Removed on the first value, so later page replies from any other request open no
                // second dialog.
                page.removeObserver(this)
                // Any fanTask, expired or not, means joined; a null bean or fanTask gives the
                // not-joined dialog.
                val dialog = if (bean?.fanTask != null) AudienceFansClubDialog.newInstance(uid, nickname, avatar, liveId)
                else NoneOpenedDialog.newInstance(uid, nickname, avatar, liveId)
                dialog.show(supportFragmentManager, "fansclub")
            }
        })
        ICoreManagerBase.getCore(IUnionFansclubCore::class.java).onMobUserFanclubPageReq(LoginUtil.getUid(), uid)
    }
}
