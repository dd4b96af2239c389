package com.yy.mobile

import android.os.Looper
import android.support.v4.app.FragmentActivity
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent
import fansclubserver.FansClubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Starts the app as a phone would, with the fans club server stand-in at the app's setting. */
object Phone {
    fun server(): FansClubServer {
        val url = RuntimeEnvironment.getApplication().getString(R.string.fansclub_server_url)
        // The port comes from the app's URL setting, so the app's requests reach this server.
        return FansClubServer(FansClubServer.load(), URL(url).port).start()
    }

    /** Launches the manifest's launcher activity, for [anchorUid] or, without it, the settings' anchor. */
    fun launch(anchorUid: Long? = null): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        // Goes through the manifest's launcher, so the test starts what the phone starts.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Without the extra, StartActivity uses the settings' anchor.
        anchorUid?.let { intent.putExtra("uid", it) }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<FragmentActivity>
        // setup runs create, start and resume, as a phone would.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper, as other threads post to it, until [what] answers. */
    fun <T> await(what: () -> T?): T {
        // 300 rounds of 10 ms: about 3 seconds before it fails.
        repeat(300) {
            // Runs what other threads posted to the main looper; without this, postValue would
            // never be delivered.
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** The newest popup that [activity] shows. */
    fun top(activity: FragmentActivity) = activity.supportFragmentManager.fragments.filterIsInstance<BasePopupComponent>().lastOrNull()
}
