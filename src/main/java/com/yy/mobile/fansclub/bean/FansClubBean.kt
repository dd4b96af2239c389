package com.yy.mobile.fansclub.bean

/** A viewer's fans club page for one anchor, as the fans club server sends it (field names are the JSON names). */
class FansClubBean(
        var clubInfo: FansClubInfo? = null,
        /** The viewer's own progress; null when the viewer has not joined the club. */
        var fanTask: FansTask? = null,
        var detailUrl: String? = null,
        var weekRankUrl: String? = null,
        var intimatelistUrl: String? = null,
        var expired: Boolean = false,
        var notOpenBtnTxt: String? = null)

/**
 * The defaults fill any field the JSON leaves out. Gson can still store a JSON null in the
 * non-null fields, such as anchorUid.
 */
class FansClubInfo(
        var anchorUid: String = "",
        var avatar: String? = null,
        var nickName: String? = null,
        var fansCount: Int = 0,
        var clubRank: String = "",
        var topFans: List<TopFans> = emptyList(),
        var mClubName: String? = null,
        var price: Int = 0)

/**
 * Only the avatar of each top fan is read.
 */
class TopFans(var avatar: String? = null)

/**
 * Every field has a default, so a fanTask object with missing fields still parses; its mere
 * presence is what marks the viewer as joined.
 */
class FansTask(
        var mCurrentIntimacy: Long = 0,
        var mNextLevelIntimacy: Long = 0,
        var mCurrentIntimacyLevel: Int = 0,
        var mNextIntimacyLevel: Int = 0,
        /** Days left on the medal; 0 when it has run out. */
        var mMedalValidity: Int = 0,
        var mCopy: String? = null,
        /** Progress towards the next level, 0..1. */
        var mPercent: Float = 0f,
        var mProgress: List<FansSubTask>? = null)

/** One task of the club; status 0 not open yet, 1 to do, 2 done. */
class FansSubTask(
        var icon: String? = null,
        var name: String? = null,
        var intimacy: Int = 0,
        var behaviourMark: String? = null,
        var status: Int = 0,
        var btntxt: String? = null)
