package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.Harness
import java.io.File

/**
 * The start command (see README): Robolectric, the host here, launches the manifest's launcher activity with the
 * stand-in video site running, follows each activity the app starts, and saves a PNG of each screen under
 * target/screens/. Run with `mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        Harness.startSite()
        var intent: Intent? = Harness.app.packageManager.getLaunchIntentForPackage(Harness.app.packageName)
        var count = 0
        while (intent != null && count < 5) {
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            var next: Intent? = null
            Harness.idleUntil(3_000) { next = shadowOf(activity).nextStartedActivity; next != null }
            screenshot(activity, "%02d-%s.png".format(++count, activity.javaClass.simpleName))
            intent = next
        }
    }

    private fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File(System.getProperty("screens.dir") ?: "target/screens").apply { mkdirs() }
        File(dir, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${File(dir, name)}")
    }
}
