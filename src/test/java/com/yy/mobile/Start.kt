package com.yy.mobile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.app.DialogFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README), not a test: runs the fans club server stand-in, launches the
 * app as a phone would, and saves what the screen then shows as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test fun start() {
        val server = Phone.server()
        val activity = Phone.launch()
        // Waits until the DialogFragment has created its dialog.
        val dialog = Phone.await { (Phone.top(activity) as? DialogFragment)?.dialog }
        repeat(100) { Phone.await { true }; Thread.sleep(20) } // lets the images arrive
        // The popup is drawn in the dialog's own window, not the activity's.
        val screen = dialog.window!!.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/start.png")
        // The quality of 100 is ignored for PNG, which is lossless.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Stopped here because no @After runs for this class.
        server.stop()
        println("The screen is saved in ${file.absolutePath}")
    }
}
