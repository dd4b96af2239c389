/*
 * Fetches each page on its own daemon thread, decodes it with Gson and calls every listener on
 * that thread, so UI listeners must post to the main thread.
 */
package com.yy.mobile.fansclub.core

import android.util.Log
import com.google.gson.Gson
import com.yy.mobile.fansclub.bean.FansClubBean
import java.net.URL
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.concurrent.thread

/** Talks to the fans club server at [serverUrl], off the main thread. */
class UnionFansclubCoreImpl(private val serverUrl: String) : IUnionFansclubCore {
    /**
     * Copy-on-write, so listeners may be added or removed during a delivery.
     */
    override val pageListeners = CopyOnWriteArraySet<(FansClubBean) -> Unit>()

    override fun onMobUserFanclubPageReq(uid: Long, anchorUid: Long) {
        thread(isDaemon = true) {
            try {
                val json = URL("$serverUrl/fansclub/page?uid=$uid&anchorUid=$anchorUid").readText()
                val bean = Gson().fromJson(json, FansClubBean::class.java)
                pageListeners.forEach { it(bean) }
            } catch (e: Exception) {
                Log.e("UnionFansclubCore", "fans club page of $anchorUid failed", e)
            }
        }
    }
}
