/*
 * Shows a bottom popup to an audience member whose fan club is not yet opened. It first shows the
 * anchor avatar and name passed in its arguments, then sends a fan club page request through the
 * core and redraws itself each time the view model's live data delivers a bean. newInstance packs
 * the arguments, onCreate reads them back, and onViewCreated binds views, sets listeners,
 * subscribes to the live data and fires the request. Each click listener dismisses this popup and
 * shows another fragment. The ones that need a URL from the stored bean do nothing until a bean
 * has arrived.
 */
package com.yy.mobile.fansclub.audience

import android.annotation.SuppressLint
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.yy.mobile.R
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.fansclub.fansClubBGResId
import com.yy.mobile.fansclub.bean.FansClubBean
import com.yy.mobile.fansclub.bean.FansClubInfo
import com.yy.mobile.fansclub.bean.TopFans
import com.yy.mobile.fansclub.common.FansclubMedalManagerComponent
import com.yy.mobile.fansclub.common.RankWebComponent
import com.yy.mobile.fansclub.common.SecondConfirmationDialog
import com.yy.mobile.fansclub.common.SecondConfirmationType
import com.yy.mobile.fansclub.core.IUnionFansclubCore
import com.yy.mobile.fansclub.vm.AudienceFanclubInfoViewModel
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent
import com.yy.mobile.ui.widget.toast.ToastCompat
import com.yy.mobile.util.NetworkUtils
import com.yy.mobile.util.ResolutionUtils
import com.yy.mobile.util.StringUtils
import com.yy.mobile.utils.RSFontUtil
import com.yymobile.core.ICoreManagerBase

/**
 * Fixed-height bottom popup whose window is configured both in onCreateDialog and again in
 * onStart.
 */
class NoneOpenedDialog : BasePopupComponent() {
    companion object {
        const val TAG = "NoneOpenedDialog"

        @JvmStatic
        fun newInstance(anchor_uid: Long, anchor_name: String, avatar: String, liveId: String) = NoneOpenedDialog().apply {
            arguments = Bundle().apply {
                putLong("param_anchor_id", anchor_uid)
                putString("param_anchor_name", anchor_name)
                putString("param_anchor_avatar", avatar)
                putString("param_anchor_liveId", liveId)
            }
        }
    }

    /**
     * Filled by parserArgs from the arguments; the uid stays 0 if the arguments are missing.
     */
    private var mAnchorUid: Long = 0
    private var mAnchorNameStr: String? = null
    private var mAnchorAvatar: String? = null
    private var mLiveId: String? = null

    private var mRootView: View? = null
    private var mSettingView: View? = null
    private var mHelpView: View? = null

    private var mFansCount: TextView? = null
    private var mAnchorHeadIcon: ImageView? = null
    private var mAnchorName: TextView? = null
    private var mFansRankText: TextView? = null

    private var m1thFansHead: ImageView? = null
    private var m2thFansHead: ImageView? = null
    private var m3thFansHead: ImageView? = null
    private var mArrowRight: ImageView? = null

    private var mGo2Open: TextView? = null

    private var mLayoutFansNoOpen : ConstraintLayout? = null

    lateinit var mViewModel: AudienceFanclubInfoViewModel

    /**
     * Last bean received from the live data; null until the first delivery, and the help and both
     * rank listeners return early while it is null.
     */
    private var fansClubBean: FansClubBean? = null

    /**
     * Computed once per instance; if the conversion multiplies by a density of 2.0, 496.33 dp
     * becomes 992.66, truncated by toInt to 992 px.
     */
    private val height: Int

    init {
        height = ResolutionUtils.convertDpToPixel(496.33f, BasicConfig.getInstance().appContext).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        // Must run before onViewCreated, which asserts the anchor avatar and name are non-null.
        parserArgs()
    }

    override fun onStart() {
        super.onStart()
        // Applies the same full-width, fixed-height size as onCreateDialog once the dialog has
        // started.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    private fun parserArgs() {
        // With no arguments nothing is read; a missing string key leaves its field null, which
        // makes the assertions in onViewCreated throw.
        arguments?.run {
            mAnchorUid = getLong("param_anchor_id")
            mAnchorNameStr = getString("param_anchor_name")
            mAnchorAvatar = getString("param_anchor_avatar")
            mLiveId = getString("param_anchor_liveId")
        }
    }

    /**
     * Transparent, bottom-aligned, animated window dimmed to 0.4 behind it; a touch outside
     * cancels it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        setCanceledOnTouchOutside(true)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.color.transparent)
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.DialogAnimation)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
        window!!.attributes.dimAmount = 0.4f
        window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept in mRootView because initView finds every child view through it.
        mRootView = inflater.inflate(R.layout.rs_live_dialog_fans_club_none_opened, container)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so it lives only as long as this popup.
        mViewModel = ViewModelProviders.of(this).get(AudienceFanclubInfoViewModel::class.java)
        initView()
        // Draws the anchor from the arguments right away; refreshViewOnDataBack later overwrites
        // it with the club info avatar and nickname.
        setAnchorInfo(mAnchorAvatar!!, mAnchorNameStr!!)
        initListeners()
        mViewModel.mAudienceFanclubInfoLiveData.observe(this, Observer {
            // Asserts each delivered value is non-null, then stores it for the listeners and
            // redraws.
            fansClubBean = it!!
            refreshViewOnDataBack(fansClubBean)
        })
        mViewModel.mAnchorLiveIsEnd.observe(this, Observer {
            // Closes the popup only when the flag is true; false leaves it open.
            if (it!!) {
                dismissAllowingStateLoss()
            }
        })
        // Sent with the logged-in uid and the current channel's sitOwner each time the view is
        // created.
        ICoreManagerBase.getCore(IUnionFansclubCore::class.java).onMobUserFanclubPageReq(LoginUtil.getUid(), ICoreManagerBase.getChannelLinkCore().currentChannelInfo.sitOwner)
    }

    /**
     * Needs no bean, only the anchor uid, so it works before any data has arrived; it dismisses
     * this popup and then shows the medal manager with the same fragment manager.
     */
    private val settingListener  = View.OnClickListener {
        // 跳转管理详情页
        var fansClubInfo = FansClubInfo()
        fansClubInfo.anchorUid = mAnchorUid.toString()
        dismissAllowingStateLoss()
        var fragment = FansclubMedalManagerComponent.newInstance(fansClubInfo)
        fragment.show(fragmentManager, "FansclubMedalManagerComponent")
    }

    private val helpListener  = View.OnClickListener {
        if(fansClubBean == null) return@OnClickListener
        // 跳转规则解释页
        dismissAllowingStateLoss()
        // A null detailUrl is passed as an empty string.
        val fragment = RankWebComponent.newInstance(fansClubBean?.detailUrl ?: "", "粉丝团规则说明", true, false, "")
        fragment.show(fragmentManager, "RankWebComponent")
    }

    /**
     * Does nothing without a context; with no network it shows a toast and keeps the popup open.
     */
    private val go2OpenListener  = View.OnClickListener {
        context?.let {
            if(!NetworkUtils.isNetworkAvailable(context)){
                ToastCompat.makeText(context!!,"无网络连接，请检查网络设置",Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            //开通
            dismissAllowingStateLoss()
            var openConfirmDialog = SecondConfirmationDialog.newInstance(SecondConfirmationType.isJoinFansClub)
            // The first callback closes the confirmation dialog; the second does nothing.
            openConfirmDialog.setClickListener({ openConfirmDialog.dismissAllowingStateLoss() }, { })
            openConfirmDialog.show(fragmentManager, "FansClubMgr_openComfireDialog")
        }
    }

    private val rankListListener  = View.OnClickListener {
        if(fansClubBean == null) return@OnClickListener
        // 跳转排行榜列表页
        dismissAllowingStateLoss()
        // The title carries the member count. For example, a fansCount of 128 gives "粉丝团成员(128)",
        // and a null clubInfo gives "粉丝团成员(null)".
        var fragment = RankWebComponent.newInstance(fansClubBean?.intimatelistUrl ?: "",
            "粉丝团成员(${fansClubBean?.clubInfo?.fansCount})", true, false, "")
        fragment.show(fragmentManager, "RankWebComponent")
    }

    private val rankWeekListListener  = View.OnClickListener {
        if(fansClubBean == null) return@OnClickListener
        // 跳转周榜列表页
        dismissAllowingStateLoss()
        // Passed as explanation content with the fourth flag set to true, together with the
        // explanation title set below.
        val explanationContent = "1、本周榜于每周日21:00进行结算，并于次日00:00恢复数据统计。\n" +
                "2、第一名的主播将获得一条世界横幅展示。"
        var fragment = RankWebComponent.newInstance(fansClubBean?.weekRankUrl ?: "",
            "粉丝团周榜", true, true, explanationContent)
        fragment.setExplanationTitle("粉丝团周榜")
        fragment.show(fragmentManager, "RankWebComponent")
    }

    /**
     * Slides rootView right by its own width over 300 ms, then hides it and runs onComplete.
     */
    private fun hideMedalsManager(rootView: View, onComplete: () -> Unit) {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        ).run {
            duration = 300
            setAnimationListener(object : Animation.AnimationListener {

                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // The animation is cleared before the view is hidden, and onComplete runs only
                    // after the view is INVISIBLE.
                    rootView.clearAnimation()
                    rootView.visibility = View.INVISIBLE
                    onComplete()
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
            rootView.startAnimation(this)
        }
    }

    private fun initListeners() {
        mSettingView?.setOnClickListener(settingListener)
        mHelpView?.setOnClickListener(helpListener)
        mGo2Open?.setOnClickListener(go2OpenListener)
        // The rank text opens the weekly rank page, while the three top-fan heads and the arrow
        // share the member list listener.
        mFansRankText?.setOnClickListener(rankWeekListListener)//周榜列表
        m1thFansHead?.setOnClickListener(rankListListener)
        m2thFansHead?.setOnClickListener(rankListListener)
        m3thFansHead?.setOnClickListener(rankListListener)
        mArrowRight?.setOnClickListener(rankListListener)
    }

    private fun initView() {
        // Depends on onCreateView having set mRootView; with a null root every field stays null
        // and later calls on them are skipped.
        mSettingView = mRootView?.findViewById(R.id.live_fans_setting)
        mHelpView = mRootView?.findViewById(R.id.live_fans_help)
        mFansCount = mRootView?.findViewById(R.id.live_fans_count)
        mAnchorHeadIcon = mRootView?.findViewById(R.id.live_anchor_icon)
        mAnchorName = mRootView?.findViewById(R.id.live_anchor_name)
        mFansRankText = mRootView?.findViewById(R.id.live_rank_text)
        m1thFansHead = mRootView?.findViewById(R.id.live_1th_fans_head)
        m2thFansHead = mRootView?.findViewById(R.id.live_2th_fans_head)
        m3thFansHead = mRootView?.findViewById(R.id.live_3th_fans_head)
        mArrowRight = mRootView?.findViewById(R.id.live_rank_arrow_right)
        mGo2Open = mRootView?.findViewById(R.id.live_go2_opening)
        mLayoutFansNoOpen = mRootView?.findViewById(R.id.layout_noopen)
        // Background resource chosen by fansClubBGResId for the current context.
        mLayoutFansNoOpen?.setBackgroundResource (fansClubBGResId(context))
        RSFontUtil.setFont(mFansCount, false)
        RSFontUtil.setFont(mAnchorName, true)
        RSFontUtil.setFont(mFansRankText, false)
        // Uses view!! directly, which is only valid after onCreateView has returned a view.
        RSFontUtil.setFont(view!!.findViewById<TextView>(R.id.privilege_tag), false)
        RSFontUtil.setFont(mGo2Open, true)
    }

    @SuppressLint("SetTextI18n")
    private fun refreshViewOnDataBack(fansClubBean: FansClubBean?) {
        // Returns without touching any view when either the bean or its clubInfo is null.
        val fansClubInfo = fansClubBean?.clubInfo ?: return
        // Asserts the club info avatar and nickname are non-null before redrawing the anchor.
        setAnchorInfo(fansClubInfo.avatar!!, fansClubInfo.nickName!!)
        mFansCount?.run {
            text = "${fansClubInfo.fansCount} 人"
            if (visibility != View.VISIBLE) visibility = View.VISIBLE
        }
        // A clubRank of "3" parses to 3 and fills the rank string with "3". A value that does not
        // parse to above zero shows the no-rank text instead.
        if(StringUtils.safeParseInt(fansClubInfo.clubRank) > 0){
            mFansRankText?.run {
                text = context.resources.getString(R.string.live_anchor_fans_club_rank, fansClubInfo.clubRank)
            }
        } else {
            mFansRankText?.run {
                text = context.resources.getString(R.string.live_anchor_fans_club_rank_no)
            }
        }

        // Top fans fill up to three head slots in list order. With two fans, slots one and two are
        // loaded and slot three is set GONE. Entries beyond the third are ignored. A slot whose
        // fan has an empty avatar is also set GONE.
        if(fansClubInfo.topFans.size > 0){
            val fanIconList = fansClubInfo.topFans
            var head1Fans : TopFans? = null
            var head2Fans : TopFans? = null
            var head3Fans : TopFans? = null
            if(fanIconList.size == 1){
                head1Fans = fanIconList[0]
            } else if(fanIconList.size == 2){
                head1Fans = fanIconList[0]
                head2Fans = fanIconList[1]
            } else if (fanIconList.size >= 3){
                head1Fans = fanIconList[0]
                head2Fans = fanIconList[1]
                head3Fans = fanIconList[2]
            }
            if(head1Fans != null && !TextUtils.isEmpty(head1Fans.avatar)){
                // Loaded through the application context as a circle crop, with the default
                // portrait shown until the image arrives.
                Glide.with(context!!.applicationContext)
                    .load(head1Fans.avatar)
                    .placeholder(R.drawable.default_portrait)
                    .circleCrop()
                    .into(m1thFansHead!!)
                m1thFansHead?.run { if (visibility != View.VISIBLE) visibility = View.VISIBLE }
            } else {
                m1thFansHead?.run {
                    if (visibility != View.GONE) visibility = View.GONE
                }
            }
            if(head2Fans != null && !TextUtils.isEmpty(head2Fans.avatar)){
                Glide.with(context!!.applicationContext)
                    .load(head2Fans.avatar)
                    .placeholder(R.drawable.default_portrait)
                    .circleCrop()
                    .into(m2thFansHead!!)
                m2thFansHead?.run { if (visibility != View.VISIBLE) visibility = View.VISIBLE }
            } else {
                m2thFansHead?.run {
                    if (visibility != View.GONE) visibility = View.GONE
                }
            }
            if(head3Fans != null && !TextUtils.isEmpty(head3Fans.avatar)){
                Glide.with(context!!.applicationContext)
                    .load(head3Fans.avatar)
                    .placeholder(R.drawable.default_portrait)
                    .circleCrop()
                    .into(m3thFansHead!!)
                m3thFansHead?.run { if (visibility != View.VISIBLE) visibility = View.VISIBLE }
            } else {
                m3thFansHead?.run {
                    if (visibility != View.GONE) visibility = View.GONE
                }
            }
        } else {
            // With an empty top-fans list, all three heads are removed from the layout.
            m1thFansHead?.run { if (visibility != View.GONE) visibility = View.GONE }
            m2thFansHead?.run { if (visibility != View.GONE) visibility = View.GONE }
            m3thFansHead?.run { if (visibility != View.GONE) visibility = View.GONE }
        }
        mGo2Open?.run {
            // Button text comes from the bean, not from clubInfo, and the button is made visible
            // on each refresh.
            text = fansClubBean.notOpenBtnTxt
            if (visibility != View.VISIBLE) visibility = View.VISIBLE
        }
    }

    /**
     * An empty avatar leaves the current image as it is. An empty nick hides the name with
     * INVISIBLE, which keeps its space in the layout.
     */
    private fun setAnchorInfo(avatar: String, nick: String) {
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(context!!.applicationContext)
                .load(avatar)
                .placeholder(R.drawable.default_portrait)
                .circleCrop()
                .into(mAnchorHeadIcon!!)
        }
        if (TextUtils.isEmpty(nick)) {
            mAnchorName?.visibility = View.INVISIBLE
        } else {
            mAnchorName?.text = nick
            mAnchorName?.visibility = View.VISIBLE
        }
    }
}
