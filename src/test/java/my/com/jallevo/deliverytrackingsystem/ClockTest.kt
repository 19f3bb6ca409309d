/*
 * Robolectric tests of the clock-in and clock-out pages opened from the main screen's menu. Each
 * test signs in, sets or omits a device location, works the page's views, and checks what becomes
 * visible and what the test server recorded. A clock-in can also be created without the UI through
 * clockIn. Visibility is read through shown, and waitFor polls until asynchronous loading or
 * submission has finished.
 */
package my.com.jallevo.deliverytrackingsystem

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import my.com.jallevo.deliverytrackingsystem.activities.ActivityMain
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ClockTest : AppTest() {

    /**
     * Opens the menu item and returns the root view of the resulting fragment; requireView throws
     * if that fragment has no view yet.
     */
    private fun ActivityMain.clock(itemId: Int) = open(itemId).requireView()

    /**
     * True only for VISIBLE, so INVISIBLE and GONE both count as hidden.
     */
    private fun android.view.View.shown(id: Int) = findViewById<android.view.View>(id).visibility == android.view.View.VISIBLE

    private fun android.view.View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Posts a clock-in with session 1 straight to clock_in.php, so a test can start from a user
     * who is already clocked in.
     */
    private fun ActivityMain.clockIn() = post("clock_in.php", "username" to "driver", "session" to "1",
        "clock_in_latlng" to "1.0, 2.0", "clock_in_photo" to "[\"a\"]")

    @Test
    fun clockingInSendsSessionSelfieAndLocationThenShowsSuccess() {
        val main = signIn()
        deviceAt(3.15, 101.71)
        val page = main.clock(R.id.clock_in)
        // The expected greeting is rebuilt from the same hour: at hour 11 it is "Good Morning,",
        // from 12 to 17 "Good Afternoon,", and from 18 on "Good Evening,".
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        assertEquals(if (hour < 12) "Good Morning," else if (hour < 18) "Good Afternoon," else "Good Evening,", page.text(R.id.greeting))
        assertEquals("Ahmad Driver", page.text(R.id.username))
        waitFor("clock-in check") { page.shown(R.id.clock_in_form) }
        // Submit stays hidden until the selfie is taken.
        assertFalse(page.shown(R.id.submit_button))
        takePhoto(main, R.id.take_photo_button)
        assertTrue(page.shown(R.id.submit_button))
        page.findViewById<TextView>(R.id.session_input).text = "2"
        page.findViewById<android.view.View>(R.id.submit_button).performClick()
        waitFor("success page") { page.shown(R.id.success_page) }
        assertFalse(page.shown(R.id.clock_in_form))
        assertTrue(page.text(R.id.success_title).startsWith("You have clocked in today at"))
        // single fails on zero or on several stored clock-ins, so a double submit also fails here.
        // The session is the typed 2, the location is the deviceAt value, and the photo field is a
        // JSON array holding the one selfie.
        val record = server.clockIns().single()
        assertEquals(listOf("2", "3.15, 101.71"), listOf(record["session"], record["latlng"]))
        assertEquals(1, JSONArray(record["photo"]).length())
    }

    @Test
    fun clockingOutFirstAsksToClockInThenRecordsTheClockOut() {
        val main = signIn()
        deviceAt(3.16, 101.72)
        var page = main.clock(R.id.clock_out)
        // With no clock-in yet, the clock-out page shows the alert instead of its form; the again
        // button switches back to the form.
        waitFor("alert page") { page.shown(R.id.alert_page) }
        assertEquals("Please clock in first", page.text(R.id.alert_title))
        assertFalse(page.shown(R.id.clock_out_form))
        page.findViewById<android.view.View>(R.id.again_button).performClick()
        assertTrue(page.shown(R.id.clock_out_form))
        assertFalse(page.shown(R.id.alert_page))

        main.clockIn()
        page = main.clock(R.id.clock_out)
        waitFor("clock-out form") { page.shown(R.id.clock_out_form) }
        assertFalse(page.shown(R.id.alert_page))
        takePhoto(main, R.id.take_photo_button)
        page.findViewById<TextView>(R.id.session_input).text = "1"
        page.findViewById<android.view.View>(R.id.submit_button).performClick()
        waitFor("success page") { page.shown(R.id.success_page) }
        assertEquals("3.16, 101.72", server.clockOuts().single()["latlng"])
    }

    @Test
    fun aClockedInUserSeesTheSuccessPageAndCanGoBackToTheForm() {
        val main = signIn()
        // The user is already clocked in, so clock-in opens on the success page rather than the
        // form.
        main.clockIn()
        val page = main.clock(R.id.clock_in)
        waitFor("success page") { page.shown(R.id.success_page) }
        assertFalse(page.shown(R.id.clock_in_form))
        page.findViewById<android.view.View>(R.id.again_button).performClick()
        assertTrue(page.shown(R.id.clock_in_form))
        assertFalse(page.shown(R.id.success_page))
    }

    @Test
    fun clockingOutWithoutLocationSendsZeroCoordinates() {
        // There is no deviceAt call, so no location is set, and the clock-out is still sent, with
        // both coordinates zero to six decimals.
        val main = signIn()
        main.clockIn()
        val page = main.clock(R.id.clock_out)
        takePhoto(main, R.id.take_photo_button)
        page.findViewById<TextView>(R.id.session_input).text = "1"
        page.findViewById<android.view.View>(R.id.submit_button).performClick()
        waitFor("clock-out") { server.clockOuts().isNotEmpty() }
        assertEquals("0.000000, 0.000000", server.clockOuts().single()["latlng"])
    }

    @Test
    fun aSelfieTakenWhileTheMainScreenIsRecreatedIsKeptOnReturningToClockIn() {
        var main = signIn()
        main.clock(R.id.clock_in)
        // takePhotoAcrossRecreation returns the new ActivityMain instance, which replaces the old
        // reference from here on.
        main = takePhotoAcrossRecreation(main, R.id.take_photo_button)
        main.onBackPressed()
        main.onBackPressed()
        main.supportFragmentManager.executePendingTransactions()
        // The fragment left in the container after the two back presses must still list the one
        // selfie.
        val page = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
        assertEquals(1, page.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    @Test
    fun leavingClockInBeforeTheServerAnswersDoesNotCrash() {
        // Uncaught exceptions from any thread are collected here instead of ending the run; the
        // finally block restores the previous handler so later tests are unaffected.
        val crashes = mutableListOf<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            val main = signIn()
            val page = main.clock(R.id.clock_in)
            takePhoto(main, R.id.take_photo_button)
            page.findViewById<TextView>(R.id.session_input).text = "1"
            // The submit and both back presses run inside server.holding, so the page is left
            // before the clock-in request is answered.
            server.holding {
                page.findViewById<android.view.View>(R.id.submit_button).performClick()
                Thread.sleep(300)
                main.onBackPressed()
                main.onBackPressed()
                main.supportFragmentManager.executePendingTransactions()
            }
            // After the server has the clock-in, the sleep and the main-looper idle let pending
            // work run before the crash list must be empty.
            waitFor("clock-in") { server.clockIns().isNotEmpty() }
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }
}
