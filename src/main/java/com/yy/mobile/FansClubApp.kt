/*
 * Prepares the process before any screen: keeps the application context in BasicConfig, then
 * registers the channel core and a fans club core pointed at the configured server URL.
 */
package com.yy.mobile

import android.app.Application
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.fansclub.core.IUnionFansclubCore
import com.yy.mobile.fansclub.core.UnionFansclubCoreImpl
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.channel.ChannelLinkCore

class FansClubApp : Application() {
    override fun onCreate() {
        super.onCreate()
        BasicConfig.getInstance().appContext = this
        ICoreManagerBase.registerCore(ChannelLinkCore::class.java, ChannelLinkCore())
        ICoreManagerBase.registerCore(IUnionFansclubCore::class.java, UnionFansclubCoreImpl(getString(R.string.fansclub_server_url)))
    }
}
