/*
 * Shows the audience's fan-club panel for one anchor as a dim, bottom-anchored dialog of fixed
 * height. The panel covers the club's size and rank, the top three fans, the viewer's intimacy
 * level, medal and progress, and either a task list or a renewal button. newInstance packs the
 * anchor data into the fragment arguments, which parserArgs reads back in onCreate, where the view
 * model is also obtained. onViewCreated binds the views and listeners, observes the view model,
 * then sends the page request. Each emission caches the bean and its club and task parts and calls
 * refreshUI, which redraws everything and rebuilds task rows through addTaskUI. Most click
 * handlers dismiss this dialog first and then show another dialog fragment.
 */
package com.yy.mobile.fansclub.audience

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.yy.mobile.R
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.fansclub.fansClubBGResId
import com.yy.mobile.fansclub.bean.FansClubBean
import com.yy.mobile.fansclub.bean.FansClubInfo
import com.yy.mobile.fansclub.bean.FansTask
import com.yy.mobile.fansclub.bean.TopFans
import com.yy.mobile.fansclub.common.FansMedalView
import com.yy.mobile.fansclub.common.FansclubMedalManagerComponent
import com.yy.mobile.fansclub.common.MedalState
import com.yy.mobile.fansclub.common.RankWebComponent
import com.yy.mobile.fansclub.common.SecondConfirmationDialog
import com.yy.mobile.fansclub.common.SecondConfirmationType
import com.yy.mobile.fansclub.core.IUnionFansclubCore
import com.yy.mobile.fansclub.vm.AudienceFanclubInfoViewModel
import com.yy.mobile.support.ObservableScrollView
import com.yy.mobile.support.ScrollViewListener
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent
import com.yy.mobile.ui.widget.toast.ToastCompat
import com.yy.mobile.util.NetworkUtils
import com.yy.mobile.util.ResolutionUtils
import com.yy.mobile.util.StringUtils
import com.yy.mobile.utils.RSFontUtil
import com.yymobile.core.ICoreManagerBase

/**
 * 功能描述: 观众端 粉丝团
 */
class AudienceFansClubDialog : BasePopupComponent() {


    companion object {
        const val TAG = "AudienceFansClubDialog"
        /**
         * Stores the anchor data under the same keys that parserArgs reads, so renaming a key here
         * needs the same change there. Because the values sit in the arguments bundle, they are
         * still present when the framework recreates the fragment.
         */
        @JvmStatic fun newInstance(anchor_uid: Long, anchor_name: String, avatar: String, liveId: String): AudienceFansClubDialog {
            return AudienceFansClubDialog().apply {
                arguments = Bundle().apply {
                    putLong("param_anchor_id", anchor_uid)
                    putString("param_anchor_name", anchor_name)
                    putString("param_anchor_avatar", avatar)
                    putString("param_anchor_liveId", liveId)
                }
            }
        }
    }

    private var mAnchorUid: Long = 0L
    private var mAnchorNameStr: String? = null
    private var mAnchorAvatar: String? = null
    private var mLiveId: String? = null


    private var root: View? = null
    /**
     * Status codes compared with the FansTask fields: MEDAL_VALIDITY_OUT with mMedalValidity in
     * refreshUI, and the TASK_ codes with each sub-task's status in addTaskUI. A status of 1
     * leaves the task button active, while 2 and 0 gray it out.
     */
    var MEDAL_VALIDITY_OUT = 0
    val TASK_NO_FINISH = 1
    val TASK_FINISH = 2
    var TASK_NOOPEN = 0


    // 顶部工具
    private var mImageSet: ImageView? = null
    private var mImageQuestion: ImageView? = null


    // 粉丝团信息
    private var mImageAvatar: ImageView? = null
    private var mImageFansThird: ImageView? = null
    private var mImageFansSecond: ImageView? = null
    private var mImageFansFirst: ImageView? = null
    private var mFansClubNum: TextView? = null
    private var mAnchorUserName: TextView? = null
    private var mFansRank: TextView? = null

    // 我的信息
    private var mMyFansRank: TextView? = null
    private var mMyCurrentLevel: TextView? = null
    private var mMyTargetLevel: TextView? = null
    private var text_madel_level_tip:TextView? = null
    private var mTaskContainer: LinearLayout? = null
    private var mFansLevelMedal : FansMedalView? = null


    // 开通粉丝团
    private var mLayoutFansOpen: ConstraintLayout? = null
    private var mRightArrow: View? = null
    private var button_renew_club: TextView? = null

    // 进度条
    private var mProgressBarMyHot: ProgressBar? = null


    /**
     * Cached from the latest view-model emission. The click handlers read these fields, so a click
     * that happens before the first emission does nothing.
     */
    private var mFansClubBean: FansClubBean? = null
    private var mClubInfo: FansClubInfo? = null
    private var mTaskInfo: FansTask? = null

    private lateinit var mViewModel: AudienceFanclubInfoViewModel


    /**
     * Evaluated once, when the fragment is constructed: 496.33 dp converted to pixels with the
     * application context. Both onCreateDialog and onStart use it as the window height.
     */
    private val height: Int = ResolutionUtils.convertDpToPixel(496.33f, BasicConfig.getInstance().appContext).toInt()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        // Runs before the view model is requested, so the anchor fields are filled before any view
        // or observer exists.
        parserArgs()

        mViewModel = ViewModelProviders.of(this).get(AudienceFanclubInfoViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        // Applies the same full-width, fixed-height window size that onCreateDialog set, again on
        // every start of the dialog.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    private fun parserArgs() {
        val bundle: Bundle? = arguments
        if (bundle != null) {
            mAnchorUid = bundle.getLong("param_anchor_id")
            mAnchorNameStr = bundle.getString("param_anchor_name")
            mAnchorAvatar = bundle.getString("param_anchor_avatar")
            mLiveId = bundle.getString("param_anchor_liveId")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(R.color.transparent)
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        // The window is pinned to the bottom, has a transparent background and dims what lies
        // behind it by 0.4. A touch outside the window cancels the dialog.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
        dialog.window!!.attributes.dimAmount = 0.4f
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        return dialog
    }


    /**
     * The inflated view is kept in root, so initView can take a non-null view in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.rs_live_audience_fans_club_fragment, container).also { root = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(root!!)
        initListener()

        // Every emission replaces all three cached fields together. A null bean therefore clears
        // the club and task info, and refreshUI then skips both of its blocks.
        mViewModel.mAudienceFanclubInfoLiveData.observe(this, Observer {
            mFansClubBean = it
            mClubInfo = it?.clubInfo
            mTaskInfo = it?.fanTask
            refreshUI()
        })
        // Closes the panel as soon as the anchor's live session is reported as ended. Only a true
        // value dismisses.
        mViewModel.mAnchorLiveIsEnd.observe(this, Observer {
            if (it!!) dismissAllowingStateLoss()
        })

        // Sent after the observers are registered, for the logged-in user's uid and the current
        // channel's sitOwner. The panel is drawn only when mAudienceFanclubInfoLiveData emits, not
        // from the return value of this call.
        ICoreManagerBase.getCore(IUnionFansclubCore::class.java).onMobUserFanclubPageReq(LoginUtil.getUid(), ICoreManagerBase.getChannelLinkCore().currentChannelInfo.sitOwner)
    }

    private fun initView(root: View) {
        mImageSet = root.findViewById(R.id.image_about)
        mImageQuestion = root.findViewById(R.id.image_question)

        mImageAvatar = root.findViewById(R.id.image_avastar)
        mImageFansThird = root.findViewById(R.id.image_fans_thrid)
        mImageFansSecond = root.findViewById(R.id.image_fans_second)
        mImageFansFirst = root.findViewById(R.id.image_fans_first)
        mRightArrow = root.findViewById(R.id.view_right_arrow)

        mFansClubNum = root.findViewById(R.id.text_fans_club_num)
        mAnchorUserName = root.findViewById(R.id.text_user_name)
        mFansRank = root.findViewById(R.id.text_fans_rank)


        mMyFansRank = root.findViewById(R.id.text_rank)
        mMyCurrentLevel = root.findViewById(R.id.text_my_current_level)
        mProgressBarMyHot = root.findViewById(R.id.progressBar_my_hot)
        mMyTargetLevel = root.findViewById(R.id.text_my_target_level)
        mTaskContainer = root.findViewById(R.id.layout_task_container)
        mLayoutFansOpen = root.findViewById(R.id.layout_fans_open)
        button_renew_club = root.findViewById(R.id.button_renew_club)

        mFansLevelMedal = root.findViewById(R.id.level_layout)
        text_madel_level_tip = root.findViewById(R.id.text_madel_level_tip)

        // The background of the open-club block is chosen by fansClubBGResId from the context. It
        // is set once here, not again on each refresh.
        mLayoutFansOpen?.setBackgroundResource(fansClubBGResId(context))

        setFont()

    }


    private fun setFont() {
        RSFontUtil.setFont(mAnchorUserName, true)
        RSFontUtil.setFont(mFansClubNum, false)
        // Looked up through the fragment's view, which onCreateView has already returned by the
        // time initView runs from onViewCreated.
        RSFontUtil.setFont(view!!.findViewById<TextView>(R.id.text_fans_rank), false)
        RSFontUtil.setFont(view!!.findViewById<TextView>(R.id.userlevel_tag), true)
        RSFontUtil.setFont(view!!.findViewById<TextView>(R.id.text_rank), false)
        RSFontUtil.setFont(text_madel_level_tip, false)
        RSFontUtil.setFont(view!!.findViewById<TextView>(R.id.text_my_current_level), false)
        RSFontUtil.setFont(view!!.findViewById<TextView>(R.id.text_my_target_level), false)
        RSFontUtil.setFont(view!!.findViewById<TextView>(R.id.daily_task_title), true)
        RSFontUtil.setFont(view!!.findViewById<TextView>(R.id.add_task_title), true)
        RSFontUtil.setFont(view!!.findViewById<TextView>(R.id.weekdouble_task_tag), true)
        RSFontUtil.setFont(button_renew_club, true)

    }

    private fun initListener() {
        mImageSet?.setOnClickListener {
            // Copies mAnchorUid into the club info before passing it on, because the medal manager
            // receives only that object. Nothing happens when no info has arrived yet.
            mClubInfo?.let {
                it.anchorUid = mAnchorUid.toString()
                dismissAllowingStateLoss()
                val fansclubMedalManagerComponent = FansclubMedalManagerComponent.newInstance(it)
                fansclubMedalManagerComponent.show(fragmentManager, "FansclubMedalManagerComponent")
            }
        }
        mImageQuestion?.setOnClickListener {
            mFansClubBean?.let {
                dismissAllowingStateLoss()
                // A missing detail URL becomes an empty string, so the web component still opens.
                val detailUrl = it.detailUrl ?: ""
                RankWebComponent.newInstance(detailUrl, "粉丝团规则说明", true, false, "")
                        .show(fragmentManager, "RankWebComponent")
            }
        }
        button_renew_club?.setOnClickListener {
            // Without a network, only a toast is shown and the dialog stays open. Otherwise this
            // dialog closes and a renewal confirmation opens, whose first button just dismisses
            // the confirmation.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastCompat.makeText(context!!, "无网络连接，请检查网络设置", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
            val tipsDialog = SecondConfirmationDialog.newInstance(SecondConfirmationType.renewal)
            tipsDialog.setClickListener({ tipsDialog.dismissAllowingStateLoss() }, { })
            tipsDialog.show(fragmentManager, "AudienceFansClubDialog")
        }
        mFansRank?.setOnClickListener {
            if (mFansClubBean == null) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
            val builder = StringBuilder()
            // The two-line explanation text is passed as the last argument and is shown under the
            // title set by setExplanationTitle.
            builder.append("1、本周榜于每周日21:00进行结算，并于次日00:00恢复数据统计。\n").append("2、第一名的主播将获得一条世界横幅展示。")
            RankWebComponent.newInstance(mFansClubBean?.weekRankUrl?:"", "粉丝团周榜", true, true, builder.toString())
                    .apply {
                        setExplanationTitle("粉丝团周榜")
                    }
                    .show(fragmentManager, "RankWebComponent")
        }
        // All three top-fan avatars and the arrow share one listener, which opens the member list.
        mImageFansThird?.setOnClickListener(rankListListener)
        mImageFansSecond?.setOnClickListener(rankListListener)
        mImageFansFirst?.setOnClickListener(rankListListener)
        mRightArrow?.setOnClickListener(rankListListener)

        view!!.findViewById<ObservableScrollView>(R.id.fans_task_container_sv).setScrollChangeListener(object :ScrollViewListener{
                override fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                    // Shows the divider line once the task list has scrolled at least 8 dp and
                    // hides it again above that point. For example, at a density of 3, a scroll y
                    // of 24 px or more shows the divider.
                    if (y >= ResolutionUtils.convertDpToPixel(8f,BasicConfig.getInstance().appContext).toInt()){
                        view!!.findViewById<View>(R.id.list_dividing_line).visibility = View.VISIBLE
                    }else{
                        view!!.findViewById<View>(R.id.list_dividing_line).visibility = View.GONE
                    }
                }
            })
    }


    /**
     * The title carries the current fan count, so it reads "null" inside the brackets if the club
     * info has not arrived yet.
     */
    private var rankListListener = View.OnClickListener {
        mFansClubBean?.let {
            dismissAllowingStateLoss()
            val rankUrl = it.intimatelistUrl ?: ""
            RankWebComponent.newInstance(rankUrl, "粉丝团成员(${mClubInfo?.fansCount})", true, false, "")
                    .show(fragmentManager, "RankWebComponent")
        }
    }


    private fun setAnchorInfo(avatar: String, nick: String) {
        // An empty avatar URL skips loading and leaves whatever image the view already shows. An
        // empty nick keeps the name's space in the layout by using INVISIBLE instead of GONE.
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(context!!.applicationContext).load(avatar).placeholder(R.drawable.default_portrait).circleCrop().into(mImageAvatar!!)
        }
        if (TextUtils.isEmpty(nick)) {
            mAnchorUserName?.visibility = View.INVISIBLE
        } else {
            mAnchorUserName?.text = nick
            mAnchorUserName?.visibility = View.VISIBLE
        }

    }


    private fun refreshUI() {
        // Emissions can arrive after the host activity has started finishing. Returning here keeps
        // Glide and the resource lookups from running against it.
        if ((activity == null) || (activity!!.isFinishing)) {
            return
        }

        mClubInfo?.let {

            // 设置头像昵称
            setAnchorInfo(it.avatar!!, it.nickName!!)

            // 设置粉丝团人数
            mFansClubNum?.text = String.format("%d 人", it.fansCount)

            // 设置粉丝团排行
            if (mFansRank != null) {
                // The rank string is parsed to check its sign, but the original string is what
                // gets formatted. For example, "5" gives the ranked text with 5, while "0" or a
                // negative number gives the no-rank text.
                val rank: Int = StringUtils.safeParseInt(it.clubRank)
                if (rank > 0) {
                    mFansRank?.text = String.format(
                            getResources().getString(R.string.live_anchor_fans_club_rank),
                            it.clubRank)
                } else {
                    mFansRank?.text = getResources().getString(R.string.live_anchor_fans_club_rank_no)
                }
            }
            // 设置榜单头像
            val topFans = it.topFans
            if (topFans != null && topFans.isNotEmpty()) {
                val TOP1 = 0
                val TOP2 = 1
                val TOP3 = 2
                var top1: TopFans? = null
                var top2: TopFans? = null
                var top3: TopFans? = null
                // Picks up to three leading entries. With two fans, top1 and top2 are filled and
                // top3 stays null, so the third avatar is hidden. Entries after the third are
                // ignored.
                if (topFans.size == 1) {
                    top1 = topFans[TOP1]
                } else if (topFans.size == 2) {
                    top1 = topFans[TOP1]
                    top2 = topFans[TOP2]
                } else if (topFans.size >= 3) {
                    top1 = topFans[TOP1]
                    top2 = topFans[TOP2]
                    top3 = topFans[TOP3]
                }
                // An entry without an avatar hides its slot, just as a missing entry does, so a
                // slot is only visible when there is an image to load.
                if (top1 != null && !TextUtils.isEmpty(top1.avatar)) {
                    Glide.with(context!!.applicationContext).load(top1.avatar).placeholder(R.drawable.default_portrait).circleCrop().into(mImageFansFirst!!)
                    mImageFansFirst?.visibility = View.VISIBLE
                } else {
                    mImageFansFirst?.visibility = View.GONE
                }
                if (top2 != null && !TextUtils.isEmpty(top2.avatar)) {
                    Glide.with(context!!.applicationContext).load(top2.avatar).placeholder(R.drawable.default_portrait).circleCrop().into(mImageFansSecond!!)
                    mImageFansSecond?.visibility = View.VISIBLE
                } else {
                    mImageFansSecond?.visibility = View.GONE
                }
                if (top3 != null && !TextUtils.isEmpty(top3.avatar)) {
                    Glide.with(context!!.applicationContext).load(top3.avatar).placeholder(R.drawable.default_portrait).circleCrop().into(mImageFansThird!!)
                    mImageFansThird?.visibility = View.VISIBLE
                } else {
                    mImageFansThird?.visibility = View.GONE
                }
            } else {
                mImageFansFirst?.visibility = View.GONE
                mImageFansSecond?.visibility = View.GONE
                mImageFansThird?.visibility = View.GONE
            }
        }

        mTaskInfo?.let {
            // 设置亲密度
            if (mMyFansRank != null) {
                mMyFansRank?.text = String.format("亲密度：%d", it.mCurrentIntimacy.toInt())
            }

            // 设置我的等级
            val nextIntimacy =it.mNextLevelIntimacy.toInt()
            if (mMyCurrentLevel != null) {
                mMyCurrentLevel?.text = String.format("Lv.%d (%d/%d)", it.mCurrentIntimacyLevel, it.mCurrentIntimacy.toInt(), nextIntimacy)
            }


            // The medal turns gray when the medal validity equals MEDAL_VALIDITY_OUT (0) or the
            // club is expired. The expired flag is force-unwrapped here, so a bean with a null
            // expired value throws.
            if (MEDAL_VALIDITY_OUT == it.mMedalValidity || mFansClubBean?.expired!!){
                mFansLevelMedal?.fansMedalInfo(mClubInfo?.mClubName ?:"",it.mCurrentIntimacyLevel,MedalState.gray)
                val color = context?.resources?.getColor(R.color.rs_ea3447_color_70) ?:0
                text_madel_level_tip?.setTextColor(color)
            }else {
                mFansLevelMedal?.fansMedalInfo(mClubInfo?.mClubName ?:"",it.mCurrentIntimacyLevel,MedalState.normal)
                val color = context?.resources?.getColor(R.color.rs_black_40) ?:0
                text_madel_level_tip?.setTextColor(color)
            }

            // The tip text comes from mCopy in both medal states. Only its color depends on the
            // medal state.
            text_madel_level_tip?.text  = it.mCopy

            // 设置进度条
            var percent = it.mPercent
            // mPercent is treated as a fraction of 1 on a bar with a maximum of 100, so 0.37 shows
            // as 37. A value of zero or less is raised to 0.01 first, which gives a progress of 1
            // and keeps a sliver visible.
            if (mProgressBarMyHot != null) {
                mProgressBarMyHot?.max = 100
                if (percent <= 0)
                    percent = 0.01f
                mProgressBarMyHot?.progress = (percent * 100).toInt()
            }

            // 设置下一等级
            if (mMyTargetLevel != null) {
                mMyTargetLevel?.text = "Lv.${it.mNextIntimacyLevel}"
            }

            // An expired club hides the task titles, the tag, the refresh note and the task rows,
            // and shows the renewal button with the club price. Otherwise the reverse happens and
            // the rows are rebuilt.
            if (mFansClubBean?.expired!!) {
                mTaskContainer?.visibility = View.GONE
                button_renew_club?.visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.daily_task_title).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.add_task_title).visibility = View.GONE
                // Shows the renewal price from the club info. It reads "null" in that spot when no
                // club info is cached.
                button_renew_club?.text = "立即续费(${mClubInfo?.price}水晶/月)"

                view!!.findViewById<TextView>(R.id.weekdouble_task_tag).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.task_refresh_desc).visibility = View.GONE

            } else {
                mTaskContainer?.visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.daily_task_title).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.add_task_title).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.weekdouble_task_tag).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.task_refresh_desc).visibility = View.VISIBLE

                button_renew_club?.visibility = View.GONE
                // 添加任务列表

                addTaskUI()
            }

        }
    }

    /**
     * Builds one row per sub-task. Rows whose behaviourMark is "dailyMoreGift" go to the add-task
     * container; all others go to mTaskContainer. Rows of an earlier emission are removed first.
     * An empty or null progress list adds nothing.
     */
    private fun addTaskUI() {
        mTaskContainer?.removeAllViews()
        // Both containers are cleared before the empty-list check, so a refresh with no sub-tasks
        // leaves no stale rows behind.
        getView()!!.findViewById<LinearLayout>(R.id.layout_addtask_container).removeAllViews()
        mTaskInfo?.apply {

            val subTasks = mProgress
            subTasks?.let {
                if (it.isEmpty())
                    return@let
                var i = 0

                for (fansSubTask in it) {
                    // 添加任务部分
                    val view = LayoutInflater.from(context).inflate(R.layout.rs_live_audience_fans_club_task_item, null)

                    val image_task = view.findViewById<ImageView>(R.id.image_task)
                    val text_task = view.findViewById<TextView>(R.id.text_task)
                    val text_task_effect = view.findViewById<TextView>(R.id.text_task_effect)
                    val button_task = view.findViewById<TextView>(R.id.button_send_gift)


                    RSFontUtil.setFont(text_task,false)
                    RSFontUtil.setFont(text_task_effect,false)
                    RSFontUtil.setFont(button_task,true)


                    Glide.with(context!!).load(fansSubTask.icon).into(image_task)
                    text_task.text = fansSubTask.name
                    text_task_effect.text = "+${fansSubTask.intimacy}亲密度"
                    // The tag holds the sub-task's behaviourMark. The click listener below does
                    // not read it and only dismisses the dialog.
                    button_task.tag = fansSubTask.behaviourMark
                    val status = fansSubTask.status
                    button_task.text = fansSubTask.btntxt
                    // A status other than 0, 1 or 2 leaves the button in its default layout state.
                    if (TASK_NO_FINISH == status) {
                        button_task.isClickable = true
                    } else if (TASK_FINISH == status) {
                        button_task.isClickable = false
                        button_task.setEnabled(false)
                        button_task.setTextColor(Color.parseColor("#BBC0CB"))
                        button_task.setBackgroundResource(R.drawable.rs_live_fansmedal_gray_bg)
                    } else if (TASK_NOOPEN == status) {
                        button_task.setEnabled(false)
                        button_task.isClickable = false
                        button_task.setTextColor(Color.parseColor("#BBC0CB"))
                        button_task.setBackgroundResource(R.drawable.rs_live_fansmedal_gray_bg)
                    }

                    button_task.setOnClickListener { dismissAllowingStateLoss() }

                    // The check uses "dailyMoreGift" as the first operand, so a null behaviourMark
                    // simply sends the row to mTaskContainer.
                    if ("dailyMoreGift" == fansSubTask.behaviourMark) {
                        val layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                ResolutionUtils.convertDpToPixel(63.5f,BasicConfig.getInstance().appContext).toInt())
                        val layout_addtask_container = getView()!!.findViewById<LinearLayout>(R.id.layout_addtask_container)

                       layout_addtask_container.addView(view, layoutParams)
                    } else {
                        val layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                ResolutionUtils.convertDpToPixel(63.5f,BasicConfig.getInstance().appContext).toInt())
                        // i counts rows added to both containers. The 1 dp top margin therefore
                        // applies only when the very first sub-task goes to mTaskContainer, and
                        // not when it went to the add-task container.
                        if (i == 0)
                            layoutParams.topMargin = ResolutionUtils.convertDpToPixel(1f,BasicConfig.getInstance().appContext).toInt()
                        mTaskContainer?.addView(view, layoutParams)
                    }
                    i++
                }
            }

        }
    }




}
