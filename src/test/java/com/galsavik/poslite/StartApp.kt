/*
 * A runnable Robolectric entry that starts the app against the stub server and records the screen
 * it ends on. start picks one of two routes from the activityId system property: the launcher's
 * splash, or a views sync followed by EventActivity. Both routes hand their first activity to
 * follow, which keeps building whatever the current activity started until five seconds pass with
 * no new start. The last activity's visible texts are printed, save renders its decor view to a
 * PNG, and the requests the server saw are listed. The server is stopped in finally, even when a
 * step throws.
 */
package com.galsavik.poslite

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.galsavik.poslite.StartTestSupport.await
import com.galsavik.poslite.StartTestSupport.texts
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
import banner.BannerConstants
import com.galsavik.poslite.activities.SplashScreenActivity
import com.galsavik.poslite.api.workmanager.ViewsWorkManager
import com.galsavik.poslite.data.local.db.ViewsDb
import kotlinx.coroutines.runBlocking
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (not part of the test suite):
 * `mvn -B -o test -Dtest=StartApp [-DactivityId=1001]`. Starts the server stand-in, runs the app
 * from its launcher (the Application, then SplashScreenActivity, following each activity it
 * starts), prints the texts of the screen it ends on and writes it as a PNG under target/screens/.
 * With -DactivityId, the views are synced as after a login and EventActivity is started behind the
 * launcher's checks, as the splash starts it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        lateinit var server: StubServer

        /** Up before Robolectric starts the Application, whose start fetches the push config from it. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = StubServer.start()
        }
    }

    @Test
    fun start() {
        FakeAndroidKeyStore.install()
        val app = RuntimeEnvironment.getApplication()
        StartTestSupport.connectIsolatedService(app)
        try {
            // A missing or blank property takes the launcher route; any other value must parse as
            // an Int at toInt below, or the run throws.
            val activityId = System.getProperty("activityId")?.takeIf { it.isNotBlank() }
            val screen: Activity = if (activityId == null) {
                // Granted before the splash is built, so the notification permission is already
                // held when it starts.
                shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
                follow(Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get())
            } else {
                // The views a login syncs (ViewsWorkManager), so the screen comes from ViewsDb.
                val worker = TestListenableWorkerBuilder<ViewsWorkManager>(app)
                    .setInputData(workDataOf(BannerConstants.VIEW_VERSION to "")).build()
                // doWork is a suspend function, so runBlocking holds the test thread until it
                // returns.
                runBlocking { worker.doWork() }
                // Waits up to 10 000 ms until at least one view is stored, so EventActivity has a
                // view to read.
                await(10_000) { ViewsDb.getInstance(app).viewDao().getSegments().blockingGet().isNotEmpty() }
                val intent = Intent(app, EventActivity::class.java).putExtra("ActivityId", activityId.toInt())
                follow(Robolectric.buildActivity(EventActivity::class.java, intent).setup().get())
            }
            // The condition never holds, so this waits out the whole 3 000 ms and gives the last
            // screen time to settle before its texts and image are taken.
            await(3_000) { false }
            println("Screen: ${screen.javaClass.simpleName}")
            texts(screen).filter { it.isNotBlank() }.forEach { println("  $it") }
            // The activity id is added on that route, so -DactivityId=1001 gives
            // EventActivity-1001.png and the launcher route gives a plain class name.
            val png = File("target/screens/${screen.javaClass.simpleName}${activityId?.let { "-$it" } ?: ""}.png")
            save(screen.window.decorView, png)
            println("PNG: ${png.path}")
            println("Stand-in received: ${server.requests}")
        } finally {
            server.stop()
        }
    }

    /** Follows the activities each screen starts until one starts none for a few seconds. */
    private fun follow(first: Activity): Activity {
        var current = first
        while (true) {
            var next: Intent? = null
            // Each poll takes the next started intent, skipping those without a component. The
            // wait ends once one with a component is found or 5 000 ms pass.
            await(5_000) {
                next = shadowOf(current).nextStartedActivity
                // the permission request has no component: skip it
                while (next != null && next!!.component == null) next = shadowOf(current).nextStartedActivity
                next != null
            }
            // Nothing started within the wait ends the walk, and the current activity is the
            // screen.
            val started = next ?: return current
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(started.component!!.className) as Class<Activity>
            current = Robolectric.buildActivity(type, started).setup().get()
        }
    }

    private fun save(view: View, file: File) {
        // A view that was never laid out has size 0 and falls back to 1080 by 1920.
        val width = view.width.takeIf { it > 0 } ?: 1080
        val height = view.height.takeIf { it > 0 } ?: 1920
        // Views the screen added after the last layout pass are laid out before drawing.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
