package com.yymobile.core

import com.yymobile.core.channel.ChannelLinkCore
import java.util.concurrent.ConcurrentHashMap

/** Holds the app's cores, registered by the Application at its start. */
object ICoreManagerBase {
    private val cores = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic fun <T : Any> registerCore(type: Class<T>, core: T) {
        // A second registration for the same type replaces the first.
        cores[type] = core
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun <T> getCore(type: Class<T>): T = cores[type] as T

    @JvmStatic fun getChannelLinkCore(): ChannelLinkCore = getCore(ChannelLinkCore::class.java)
}
