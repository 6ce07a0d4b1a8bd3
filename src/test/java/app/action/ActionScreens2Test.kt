package app.action

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.ServerScreens
import com.galsavik.poslite.StartTestSupport.await
import com.galsavik.poslite.StartTestSupport.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Served screens (stubs/server/views/24xx.json) whose taps run the list, date, conditional, delay,
 * vibrate, clipboard, status bar, analytics and tutorial actions.
 */
@RunWith(RobolectricTestRunner::class)
class ActionScreens2Test {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ServerScreens.start()
    }

    @After
    fun tearDown() {
        ServerScreens.stop(server)
    }

    private fun screen(viewId: Int, first: String): EventActivity {
        val activity = ServerScreens.open(viewId).get()
        assertTrue(await { first in texts(activity) })
        return activity
    }

    private fun tap(activity: AppCompatActivity, id: Int) {
        assertTrue(activity.findViewById<View>(id).performClick())
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun clipboardText(): String? =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()

    private fun vibratedFor(): Long = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as android.os.Vibrator).milliseconds

    @Test
    fun copyToClipboardCopiesTheTappedCardsTextThenRunsOnSuccess() {
        val activity = screen(2401, "PAY-2401")
        tap(activity, 2402)
        assertEquals("PAY-2401", clipboardText())
        // onSuccess vibrates for the default 200 ms.
        assertEquals(200L, vibratedFor())
    }

    @Test
    fun vibrateVibratesForTheGivenDuration() {
        val activity = screen(2401, "PAY-2401")
        tap(activity, 2404)
        assertEquals(150L, vibratedFor())
    }

    @Test
    fun statusBarActionColoursTheStatusBarAndLaysOutBehindIt() {
        val activity = screen(2401, "PAY-2401")
        tap(activity, 2405)
        assertEquals(0xFF123456.toInt(), activity.window.statusBarColor)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS != 0)
    }

    @Test
    fun conditionalRunsTheBranchTheScreensValueMatches() {
        val activity = screen(2401, "PAY-2401")
        tap(activity, 2406)
        assertEquals("known payment", clipboardText())
    }

    @Test
    fun delayHoldsTheNextActionOfTheChain() {
        val activity = screen(2401, "PAY-2401")
        val start = System.nanoTime()
        tap(activity, 2407)
        assertEquals("after the delay", clipboardText())
        assertTrue(System.nanoTime() - start >= 300_000_000L)
    }
}
