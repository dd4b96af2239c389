/*
 * Robolectric tests that start the app through its launcher intent against a local FansClubServer
 * and wait until a dialog shows the server's page. They then check its texts, colours and task
 * rows, and the popups and confirmations its controls lead to. Phone.await drives the main looper
 * while the server and the core's request thread work on their own threads, so every helper waits
 * after each step before asserting.
 */
package com.yy.mobile

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.fansclub.audience.AudienceFansClubDialog
import com.yy.mobile.fansclub.audience.NoneOpenedDialog
import com.yy.mobile.fansclub.common.SecondConfirmationDialog
import com.yy.mobile.fansclub.core.IUnionFansclubCore
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent
import com.yymobile.core.ICoreManagerBase
import fansclubserver.FansClubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The jobs of both dialogs, through the app's start, with the fans club server stand-in running. */
@RunWith(RobolectricTestRunner::class)
class FansClubTest {
    private val app = RuntimeEnvironment.getApplication()
    private val base = app.getString(R.string.fansclub_server_url)
    private var server: FansClubServer? = Phone.server()

    @After fun stopServer() {
        server?.stop()
    }

    /**
     * A null anchor means the settings' anchor, which the later request and the controls test
     * treat as 1001.
     */
    @Test fun memberSeesClubProgressAndTasks() {
        val dialog = open(null, AudienceFansClubDialog::class.java, R.id.text_fans_club_num)
        val v = dialog.view!!
        assertEquals("小鹿", v.text(R.id.text_user_name))
        assertEquals("4 人", v.text(R.id.text_fans_club_num))
        assertEquals("粉丝团周榜第1名", v.text(R.id.text_fans_rank))
        // Four members, so the page carries three top fans and all three images show.
        assertTrue(listOf(R.id.image_fans_first, R.id.image_fans_second, R.id.image_fans_thrid).all { v.shown(it) })
        assertEquals("亲密度：350", v.text(R.id.text_rank))
        assertEquals("Lv.3 (350/600)", v.text(R.id.text_my_current_level))
        assertEquals("Lv.4", v.text(R.id.text_my_target_level))
        assertEquals(16, v.findViewById<ProgressBar>(R.id.progressBar_my_hot).progress)
        assertEquals("鹿鹿 Lv.3", v.text(R.id.level_layout))
        // Only the prefix is checked, since the days left depend on today's date.
        assertTrue(v.text(R.id.text_madel_level_tip).startsWith("勋章有效期剩余"))
        assertEquals(app.getColor(R.color.rs_black_40), v.findViewById<TextView>(R.id.text_madel_level_tip).currentTextColor)
        assertFalse(v.shown(R.id.button_renew_club))

        val rows = v.rows(R.id.layout_task_container)
        assertEquals(listOf("每日签到", "送出任意礼物", "分享直播间"), rows.map { it.text(R.id.text_task) })
        val added = v.rows(R.id.layout_addtask_container)
        assertEquals(listOf("加码送礼100水晶"), added.map { it.text(R.id.text_task) })
        val buttons = (rows + added).map { it.findViewById<TextView>(R.id.button_send_gift) }
        // Button text follows task status: done gives the completed label, to-do the task's own
        // text, and not-open the level that opens it; only to-do buttons are enabled.
        assertEquals(listOf("已完成", "去送礼", "Lv.5开启", "去加码"), buttons.map { it.text.toString() })
        assertEquals(listOf(false, true, false, true), buttons.map { it.isEnabled })
        assertEquals(listOf(Color.parseColor("#BBC0CB")), buttons.filter { !it.isEnabled }.map { it.currentTextColor }.distinct())
        val core = ICoreManagerBase.getCore(IUnionFansclubCore::class.java)
        var replied = false
        core.pageListeners += { replied = true }
        // A repeat request for the same page; once its reply is delivered the test expects three
        // and one rows still, so a second reply replaces rows instead of adding them.
        core.onMobUserFanclubPageReq(LoginUtil.getUid(), 1001)
        // takeIf turns false into null, so await polls until the listener has run on the request
        // thread; the next await lets the view model's posted value reach the dialog.
        Phone.await { replied.takeIf { it } }
        Phone.await { true }
        assertEquals(3, v.rows(R.id.layout_task_container).size)
        assertEquals(1, v.rows(R.id.layout_addtask_container).size)
        // The enabled to-do button closes the dialog.
        click(buttons[1])
        assertFalse(dialog.isAdded)
    }

    /**
     * Anchor 1002's page has an expired membership: a priced renewal button, no task lists, a red
     * tip and the grey medal background that FansMedalView gives MedalState.gray.
     */
    @Test fun expiredMemberSeesRenewalAndRenewsOnlyOnline() {
        val dialog = open(1002, AudienceFansClubDialog::class.java, R.id.text_fans_club_num)
        val v = dialog.view!!
        assertTrue(v.shown(R.id.button_renew_club))
        assertEquals("立即续费(20水晶/月)", v.text(R.id.button_renew_club))
        assertFalse(v.shown(R.id.layout_task_container) || v.shown(R.id.daily_task_title) || v.shown(R.id.add_task_title))
        assertEquals("勋章已过期，续费后恢复", v.text(R.id.text_madel_level_tip))
        assertEquals(app.getColor(R.color.rs_ea3447_color_70), v.findViewById<TextView>(R.id.text_madel_level_tip).currentTextColor)
        assertEquals(Color.parseColor("#A0A6B4"), (v.findViewById<View>(R.id.level_layout).background as ColorDrawable).color)
        confirmsOnlyOnline(dialog, R.id.button_renew_club, "确定续费粉丝团吗？")
    }

    @Test fun notJoinedViewerSeesClubAndJoinsOnlyOnline() {
        // No membership means no fanTask, so StartActivity picks the not-joined dialog.
        val dialog = open(1003, NoneOpenedDialog::class.java, R.id.live_fans_count)
        val v = dialog.view!!
        assertEquals("星星", v.text(R.id.live_anchor_name))
        assertEquals("3 人", v.text(R.id.live_fans_count))
        assertEquals("粉丝团周榜第2名", v.text(R.id.live_rank_text))
        assertTrue(v.shown(R.id.live_go2_opening))
        assertEquals("加入粉丝团(30水晶/月)", v.text(R.id.live_go2_opening))
        confirmsOnlyOnline(dialog, R.id.live_go2_opening, "确定加入粉丝团吗？")
    }

    @Test fun unrankedClubWithTwoFansShowsNoRankAndTwoAvatars() {
        val v = open(1004, NoneOpenedDialog::class.java, R.id.live_fans_count).view!!
        // The server ranks only clubs with in-date intimacy; for an unranked club indexOf gives
        // -1, so clubRank is 0, which shows as the no-rank text.
        assertEquals(app.getString(R.string.live_anchor_fans_club_rank_no), v.text(R.id.live_rank_text))
        // Two members give two topFans entries, so the third image stays hidden.
        assertEquals(listOf(true, true, false), listOf(R.id.live_1th_fans_head, R.id.live_2th_fans_head, R.id.live_3th_fans_head).map { v.shown(it) })
    }

    @Test fun liveEndClosesTheDialog() {
        val dialog = open(null, AudienceFansClubDialog::class.java, R.id.text_fans_club_num)
        // Fires the live-end listeners; the view model posts mAnchorLiveIsEnd, and the await
        // delivers it so the dialog can close.
        ICoreManagerBase.getChannelLinkCore().onAnchorLiveEnd()
        Phone.await { true }
        assertFalse(dialog.isAdded)
    }

    @Test fun withTheServerDownTheDialogOpensWithoutData() {
        // Without a server the request fails and is only logged, so no dialog would open by
        // itself; the test shows one directly.
        server!!.stop()
        server = null
        val activity = Phone.launch()
        AudienceFansClubDialog.newInstance(1001, "小鹿", "", "live-1001").show(activity.supportFragmentManager, "fansclub")
        // Twenty looper passes with short sleeps leave time for the failed request before the
        // checks.
        repeat(20) { Phone.await { true }; Thread.sleep(10) }
        val v = Phone.top(activity)!!.view!!
        assertTrue(Phone.top(activity)!!.dialog!!.isShowing)
        assertEquals("", v.text(R.id.text_fans_club_num))
        assertEquals(0, v.rows(R.id.layout_task_container).size)
    }

    @Test fun scrollingTheTasksShowsTheDivider() {
        val v = open(null, AudienceFansClubDialog::class.java, R.id.text_fans_club_num).view!!
        val tasks = v.findViewById<ScrollView>(R.id.fans_task_container_sv)
        // Scrolled down 8 dp the divider shows; back at the top it hides.
        tasks.scrollTo(0, (8 * v.resources.displayMetrics.density).toInt())
        assertTrue(v.shown(R.id.list_dividing_line))
        tasks.scrollTo(0, 0)
        assertFalse(v.shown(R.id.list_dividing_line))
    }

    @Test fun memberDialogControlsOpenPopups() = controlsOpenPopups(null, AudienceFansClubDialog::class.java, R.id.text_fans_club_num,
            listOf(R.id.image_question, R.id.text_fans_rank, R.id.image_fans_first, R.id.view_right_arrow, R.id.image_about), 1001, 4)

    @Test fun notJoinedDialogControlsOpenPopups() = controlsOpenPopups(1003, NoneOpenedDialog::class.java, R.id.live_fans_count,
            listOf(R.id.live_fans_help, R.id.live_rank_text, R.id.live_1th_fans_head, R.id.live_rank_arrow_right, R.id.live_fans_setting), 1003, 3)

    /** [controls]: rules, weekly rank, a top fan, the members arrow, settings. */
    private fun controlsOpenPopups(anchorUid: Long?, type: Class<out BasePopupComponent>, filled: Int, controls: List<Int>, anchor: Long, fans: Int) {
        // A fresh launch per control, as each click closes its dialog; the popup that click opened
        // is then the newest.
        val popups = controls.map { control ->
            val dialog = open(anchorUid, type, filled)
            val activity = dialog.activity!!
            click(dialog.view!!.findViewById(control))
            assertFalse(dialog.isAdded)
            Phone.top(activity)!!.view!!
        }
        // Robolectric's WebView shadow records the last URL given to loadUrl.
        fun page(v: View) = shadowOf(v.findViewById<WebView>(R.id.rank_web_view)).lastLoadedUrl
        assertEquals("粉丝团规则说明", popups[0].text(R.id.rank_web_title))
        assertEquals("$base/fansclub/rules", page(popups[0]))
        assertFalse(popups[0].shown(R.id.rank_web_explanation_button))
        assertEquals("粉丝团周榜", popups[1].text(R.id.rank_web_title))
        assertEquals("$base/fansclub/weekrank", page(popups[1]))
        click(popups[1].findViewById(R.id.rank_web_explanation_button))
        assertTrue(popups[1].shown(R.id.rank_web_explanation))
        // RankWebComponent's form: explanation title, a newline, then the explanation text.
        assertTrue(popups[1].text(R.id.rank_web_explanation).startsWith("粉丝团周榜\n1、本周榜"))
        // The top fan and the arrow both open the members page, titled with the fan count.
        for (members in popups.subList(2, 4)) {
            assertEquals("粉丝团成员($fans)", members.text(R.id.rank_web_title))
            assertEquals("$base/fansclub/members?anchorUid=$anchor", page(members))
        }
        // The settings control opens the medal popup, which names the anchor by uid.
        assertEquals("主播 $anchor 的粉丝勋章", popups[4].text(R.id.medal_manager_anchor))
    }

    /** Offline, [button] only shows the toast; online it closes [dialog] for the confirmation, which its confirm closes. */
    private fun confirmsOnlyOnline(dialog: BasePopupComponent, button: Int, question: String) {
        val activity = dialog.activity!!
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Kept to restore the connection after the offline click.
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        click(dialog.view!!.findViewById(button))
        assertEquals("无网络连接，请检查网络设置", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isAdded)
        connectivity.setActiveNetworkInfo(network)
        click(dialog.view!!.findViewById(button))
        assertFalse(dialog.isAdded)
        val confirmation = Phone.top(activity) as SecondConfirmationDialog
        assertEquals(question, confirmation.view!!.text(R.id.confirmation_text))
        // The test expects confirm to close the confirmation, which the popup itself leaves to its
        // confirm action.
        click(confirmation.view!!.findViewById(R.id.confirmation_ok))
        assertFalse(confirmation.isAdded)
    }

    /** Starts the app for [anchorUid] and waits for its dialog of [type] to show the server's data in [filled]. */
    private fun open(anchorUid: Long?, type: Class<out BasePopupComponent>, filled: Int): BasePopupComponent {
        val activity = Phone.launch(anchorUid)
        // Waits for the newest popup of the wanted type whose filled view has text, a sign the
        // page reply arrived.
        return Phone.await { Phone.top(activity)?.takeIf { type.isInstance(it) && it.view!!.text(filled).isNotEmpty() } }
    }

    private fun click(view: View) {
        // performClick is true only when a click listener ran, so this also checks that the
        // control is wired; the await then settles fragment changes.
        assertTrue(view.performClick())
        Phone.await { true }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun View.rows(id: Int) = findViewById<ViewGroup>(id).let { group -> (0 until group.childCount).map { group.getChildAt(it) } }
}
