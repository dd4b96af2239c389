// Stand-in for the live channel service: the channel that the viewer entered, and its notice that
// the anchor's live show ended.
package com.yymobile.core.channel

import java.util.concurrent.CopyOnWriteArraySet

class ChannelInfo(val sitOwner: Long)

class ChannelLinkCore {
    var currentChannelInfo = ChannelInfo(0)
        private set
    val liveEndListeners = CopyOnWriteArraySet<() -> Unit>()

    fun joinChannel(anchorUid: Long) {
        currentChannelInfo = ChannelInfo(anchorUid)
    }

    /** The channel's notice that the anchor ended the live show. */
    fun onAnchorLiveEnd() = liveEndListeners.forEach { it() }
}
