/*
 * Robolectric tests of sending and receiving deliveries: the delivery form, the record screen
 * opened for one sent delivery, and the receiving-only screen. Where a screen draws on the prefix
 * or project files that the main screen writes, the test waits for those files. It then fills
 * inputs, adds photos and reads back what the test server stored. The receiving screens keep
 * submit disabled until a site QR code is verified, and scanSiteCode builds a valid code from the
 * current minute. The validation tests check the error text on each input layout and confirm that
 * nothing reached the server.
 */
package my.com.jallevo.deliverytrackingsystem

import android.app.Activity
import android.content.Intent
import android.widget.AutoCompleteTextView
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import my.com.jallevo.deliverytrackingsystem.activities.ActivityDeliveryForm
import my.com.jallevo.deliverytrackingsystem.activities.ActivityDeliveryRecord
import my.com.jallevo.deliverytrackingsystem.activities.ActivityReceivingOnly
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerFiles
import my.com.jallevo.deliverytrackingsystem.profiles.CheckIn
import my.com.jallevo.deliverytrackingsystem.profiles.CheckOut
import my.com.jallevo.deliverytrackingsystem.profiles.Prefix
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class DeliveryTest : AppTest() {

    /**
     * Passed as the "checkin" extra; its id "1" must appear as the saved delivery's project_id.
     */
    private val project = CheckIn(id = "1", project_name = "Jalan Ampang Tower")

    private fun form() = launch(ActivityDeliveryForm::class.java, Intent(app, ActivityDeliveryForm::class.java).putExtra("checkin", project))

    private fun Activity.dropdown(id: Int) = findViewById<AutoCompleteTextView>(id)

    /**
     * Null when the layout shows no error.
     */
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    private fun Activity.photos(id: Int) = findViewById<RecyclerView>(id).adapter!!.itemCount

    /** Waits for the prefix file that the main screen writes, as a user reaching the form would. */
    private fun signInWithPrefixes() = signIn().also { main ->
        waitFor("prefix file") { HandlerFiles(main, main).readFileList("prefix", Prefix::class.java).isNotEmpty() }
    }

    /** The QR code shown on site starts with the current minute; not scanned at a minute's edge. */
    private fun scanSiteCode(activity: Activity) {
        // At second 59 the minute could change between formatting and checking, so this sleeps in
        // 100 ms steps until second 0. For example, a scan started at hh:mm:59 waits and then
        // formats the next minute.
        while (Calendar.getInstance().get(Calendar.SECOND) == 59) Thread.sleep(100)
        // The code is the minute as yyyyMMddHHmm followed by "-SITE".
        scanQr(activity, SimpleDateFormat("yyyyMMddHHmm").format(Date()) + "-SITE")
    }

    /**
     * Number of photos in a JSON array field.
     */
    private fun photoList(text: String) = JSONArray(text).length()

    @Test
    fun sendingADeliveryStoresItWithPhotosAndLocation() {
        signInWithPrefixes()
        deviceAt(3.139, 101.6869, precise = false)
        val form = form()
        // The three prefixes written at sign-in are in the dropdown as soon as the form opens,
        // while the lorries load later and must be waited for.
        assertEquals(3, form.dropdown(R.id.ticket_prefix_input).adapter.count)
        waitFor("lorries") { form.dropdown(R.id.lorry_input).adapter?.count == 2 }
        // setText with filtering off sets the value without opening the suggestion list.
        form.dropdown(R.id.ticket_prefix_input).setText("DO", false)
        form.type(R.id.ticket_input, "5678")
        form.dropdown(R.id.lorry_input).setText("BKL 5678", false)
        form.type(R.id.remarks_input, "Wet load")
        takePhoto(form, R.id.add_ticket_photo_button)
        takePhoto(form, R.id.add_lorry_photo_button)
        takePhoto(form, R.id.add_lorry_photo_button)
        form.click(R.id.save_record_button)
        waitFor("saved") { form.isFinishing }
        assertEquals("Record saved", ShadowToast.getTextOfLatestToast())
        val saved = server.deliveries().single()
        // Even with precise = false, start_latlng holds the full "3.139, 101.6869".
        assertEquals(listOf("1", "DO", "5678", "BKL 5678", "Wet load", "3.139, 101.6869"),
            listOf(saved["project_id"], saved["prefix_code"], saved["ticket_no"], saved["vehicle_no"], saved["start_remarks"], saved["start_latlng"]))
        // One ticket photo and two lorry photos were taken, so the two arrays hold 1 and 2
        // entries.
        assertEquals(1, photoList(saved["ticket_photo_start"]!!))
        assertEquals(2, photoList(saved["lorry_photo_start"]!!))
    }

    @Test
    fun theFormFlagsEveryMissingInputAndSendsNothing() {
        signInWithPrefixes()
        deviceAt(3.0, 101.0)
        val form = form()
        form.click(R.id.save_record_button)
        // The ticket error shows that validation has run; the other layouts are then read without
        // waiting.
        waitFor("checks") { form.error(R.id.ticket_layout) != null }
        assertEquals("Please input ticket no.", form.error(R.id.ticket_layout))
        assertEquals("Please select lorry no.", form.error(R.id.lorry_layout))
        assertEquals("Please select prefix for ticket no.", form.error(R.id.ticket_prefix_layout))
        assertTrue(form.shown(R.id.ticket_photo_error) && form.shown(R.id.lorry_photo_error))
        takePhoto(form, R.id.add_ticket_photo_button)
        // Adding a ticket photo clears only the ticket photo error.
        assertFalse(form.shown(R.id.ticket_photo_error))
        assertTrue(server.deliveries().isEmpty())
        assertFalse(form.isFinishing)
    }

    @Test
    fun withoutLocationPermissionTheFormAsksForItInsteadOfSaving() {
        // There is no deviceAt here, so location permission is missing. Pressing save asks for
        // fine location, and no input error appears on ticket_layout.
        signInWithPrefixes()
        val form = form()
        form.click(R.id.save_record_button)
        val asked = org.robolectric.Shadows.shadowOf(form).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION))
        assertNull(form.error(R.id.ticket_layout))
    }

    @Test
    fun aPhotoTakenWhileTheFormIsRecreatedIsKept() {
        // The photo is taken while the form is recreated, and the new instance must still list it.
        val form = takePhotoAcrossRecreation(form(), R.id.add_ticket_photo_button)
        assertEquals(1, form.photos(R.id.recycler_view_ticket))
    }

    @Test
    fun thePrefixListIsEmptyBeforeAnyPrefixFileExists() {
        // Without sign-in no prefix file exists, so the dropdown is empty.
        val form = form()
        assertEquals(0, form.dropdown(R.id.ticket_prefix_input).adapter.count)
    }

    @Test
    fun receivingADeliveryNeedsTheSitesQrCodeThenMarksItReceived() {
        val main = signIn()
        // sendDelivery gives the server one sent delivery, and its delivery_id becomes the
        // CheckOut id.
        main.sendDelivery()
        deviceAt(2.9, 101.7, precise = false)
        val checkOut = CheckOut(id = server.deliveries().single()["delivery_id"]!!, vehicle_no = "WXY 1234", ticket_no = "TK-1234")
        val record = launch(ActivityDeliveryRecord::class.java, Intent(app, ActivityDeliveryRecord::class.java).putExtra("checkout", checkOut))
        assertEquals("TK-1234", record.text(R.id.ticket_no))
        // Submit stays disabled until a QR code is verified.
        assertFalse(record.findViewById<Button>(R.id.submit_record_button).isEnabled)
        scanSiteCode(record)
        assertTrue(record.findViewById<Button>(R.id.submit_record_button).isEnabled)
        assertTrue(record.shown(R.id.success_icon))
        takePhoto(record, R.id.add_ticket_photo_button)
        takePhoto(record, R.id.add_lorry_photo_button)
        record.type(R.id.end_remarks_input, "Received in full")
        record.click(R.id.submit_record_button)
        waitFor("received") { record.isFinishing }
        val received = server.deliveries().single()
        assertEquals(listOf("true", "2.9, 101.7", "Received in full"), listOf(received["received"], received["end_latlng"], received["end_remarks"]))
        // post returns the status first and the body second; the received delivery no longer
        // appears in the checkOut array.
        assertEquals(0, JSONObject(main.post("retrieve_checkout_list.php")[1]).getJSONArray("checkOut").length())
    }

    @Test
    fun aQrCodeFromAnotherMinuteFailsAndDisablesSubmitAgain() {
        signIn()
        val record = launch(ActivityDeliveryRecord::class.java, Intent(app, ActivityDeliveryRecord::class.java).putExtra("checkout", CheckOut(id = "9")))
        // A valid scan comes first, so the assertions show that a later code from another minute
        // turns submit off again and replaces the success icon with the fail icon.
        scanSiteCode(record)
        scanQr(record, "201901010000-SITE")
        assertFalse(record.findViewById<Button>(R.id.submit_record_button).isEnabled)
        assertTrue(record.shown(R.id.fail_icon))
        assertFalse(record.shown(R.id.success_icon))
        assertEquals("QR code verification failed, please try again!", record.text(R.id.qr_verify))
    }

    @Test
    fun receivingOnlyRecordsADeliveryWithNoSendingRecord() {
        val main = signInWithPrefixes()
        // Both projects must be in the checkIn file before the screen opens, because its project
        // dropdown is expected to list them.
        waitFor("project file") { HandlerFiles(main, main).readFileList("checkIn", CheckIn::class.java).size == 2 }
        deviceAt(3.2, 101.5)
        val screen = launch(ActivityReceivingOnly::class.java)
        val projectInput = screen.dropdown(R.id.project_input)
        assertEquals("Jalan Ampang Tower", projectInput.adapter.getItem(0))
        projectInput.setText("Jalan Ampang Tower", false)
        // setText does not fire item selection, so the listener is called directly for position 0
        // to pick the project; the lorry list is then awaited.
        projectInput.onItemClickListener.onItemClick(null, null, 0, 0)
        waitFor("lorries") { screen.dropdown(R.id.lorry_input).adapter?.count == 2 }
        assertFalse(screen.findViewById<Button>(R.id.submit_record_button).isEnabled)
        scanSiteCode(screen)
        screen.dropdown(R.id.ticket_prefix_input).setText("INV", false)
        screen.type(R.id.ticket_input, "42")
        screen.dropdown(R.id.lorry_input).setText("WXY 1234", false)
        screen.type(R.id.end_remarks_input, "No sending record")
        takePhoto(screen, R.id.add_ticket_photo_button)
        takePhoto(screen, R.id.add_lorry_photo_button)
        screen.click(R.id.submit_record_button)
        waitFor("received") { screen.isFinishing }
        assertEquals("Record received", ShadowToast.getTextOfLatestToast())
        val received = server.deliveries().single()
        // Receiving-only stores sent as "false" and received as "true", with end rather than start
        // location and remarks.
        assertEquals(listOf("1", "INV", "42", "WXY 1234", "false", "true", "3.2, 101.5", "No sending record"),
            listOf(received["project_id"], received["prefix_code"], received["ticket_no"], received["vehicle_no"], received["sent"],
                received["received"], received["end_latlng"], received["end_remarks"]))
        assertEquals(1, photoList(received["ticket_photo_end"]!!))
    }

    @Test
    fun receivingOnlyFlagsEveryMissingInputAndSendsNothing() {
        signIn()
        deviceAt(3.2, 101.5)
        val screen = launch(ActivityReceivingOnly::class.java)
        scanSiteCode(screen)
        screen.click(R.id.submit_record_button)
        // The project error shows that validation ran; the other layouts are then read directly.
        waitFor("checks") { screen.error(R.id.project_layout) != null }
        assertEquals("Please select prefix for ticket no.", screen.error(R.id.ticket_prefix_layout))
        assertEquals("Please input ticket no.", screen.error(R.id.ticket_layout))
        assertEquals("Please select lorry no.", screen.error(R.id.lorry_layout))
        assertTrue(screen.shown(R.id.ticket_photo_error) && screen.shown(R.id.lorry_photo_error))
        assertTrue(server.deliveries().isEmpty())
    }
}
