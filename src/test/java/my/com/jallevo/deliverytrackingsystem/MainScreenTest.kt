/*
 * Robolectric tests of the main screen after sign-in: the prefix and project files it writes, its
 * permission requests, switching lists from the menu, back handling, and sign out. Data arrives
 * asynchronously, so each list test waits on its RecyclerView adapter count. It then checks the
 * extra passed to the activity that a row or button starts. The sign-out tests reach the
 * confirmation through the DialogFragment tagged "dialog_generic", which must survive recreation.
 */
package my.com.jallevo.deliverytrackingsystem

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import my.com.jallevo.deliverytrackingsystem.activities.ActivityDeliveryForm
import my.com.jallevo.deliverytrackingsystem.activities.ActivityDeliveryList
import my.com.jallevo.deliverytrackingsystem.activities.ActivityDeliveryRecord
import my.com.jallevo.deliverytrackingsystem.activities.ActivityLogin
import my.com.jallevo.deliverytrackingsystem.activities.ActivityReceivingOnly
import my.com.jallevo.deliverytrackingsystem.activities.SessionManager
import my.com.jallevo.deliverytrackingsystem.fragments.CheckInList
import my.com.jallevo.deliverytrackingsystem.fragments.CheckOutList
import my.com.jallevo.deliverytrackingsystem.fragments.ClockOutList
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerFiles
import my.com.jallevo.deliverytrackingsystem.profiles.CheckIn
import my.com.jallevo.deliverytrackingsystem.profiles.CheckOut
import my.com.jallevo.deliverytrackingsystem.profiles.Prefix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainScreenTest : AppTest() {

    /**
     * Works only for rows already laid out; the !! throws for a position that has no view holder.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun mainScreenLoadsPrefixesAsksPermissionsSwitchesListsAndExitsOnDoubleBack() {
        val main = signIn()
        val files = HandlerFiles(main, main)
        // The prefix file is written after sign-in, so it is polled before reading, and its
        // entries keep the server's order TK, DO, INV.
        waitFor("prefix file") { files.readFileList("prefix", Prefix::class.java).isNotEmpty() }
        assertEquals(listOf("TK", "DO", "INV"), files.readFileList("prefix", Prefix::class.java).map { it.prefix_code })
        // Camera and fine location must both be in the last permission request.
        val asked = shadowOf(main).lastRequestedPermission.requestedPermissions.toList()
        assertTrue(asked.containsAll(listOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)))

        // The sending list is the starting fragment, titled "Sending List".
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_container) is CheckInList)
        assertEquals("Sending List", main.findViewById<MaterialToolbar>(R.id.topAppBar).title)
        assertTrue(main.open(R.id.clock_out) is ClockOutList)
        assertEquals("Clock Out", main.findViewById<MaterialToolbar>(R.id.topAppBar).title)
        assertTrue(main.open(R.id.check_out) is CheckOutList)

        // The first back press only shows the exit toast, even after two lists were opened. As
        // asserted, two more presses return to the sending list and a fourth finishes the
        // activity.
        main.onBackPressed()
        assertEquals("Please click Back again to exit", ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        main.onBackPressed()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_container) is CheckInList)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun signOutAsksThenClearsTheSessionAndShowsSignIn() {
        val main = signIn()
        main.open(R.id.sign_out)
        // The session stays logged in until the dialog's positive button is pressed.
        val dialog = (main.supportFragmentManager.findFragmentByTag("dialog_generic") as DialogFragment).dialog as AlertDialog
        assertTrue(SessionManager(app).isLoggedIn())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the work queued by the click finish before the session is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(SessionManager(app).isLoggedIn())
        main.started(ActivityLogin::class.java)
        assertTrue(main.isFinishing)
    }

    @Test
    fun theSignOutQuestionOutlivesRecreation() {
        // Opens sign out and then recreates the activity; the restored dialog must keep its
        // message.
        val main = recreate(signIn().also { it.open(R.id.sign_out) })
        val dialog = (main.supportFragmentManager.findFragmentByTag("dialog_generic") as DialogFragment).dialog as AlertDialog
        assertEquals("Are you sure you want to logout?", dialog.findViewById<android.widget.TextView>(R.id.message)!!.text.toString())
    }

    @Test
    fun sendingListShowsTheUsersProjectsSavesThemAndOpensTheirDeliveries() {
        val main = signIn()
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        // Both must hold: the adapter shows two projects and the checkIn file holds both.
        waitFor("projects") { list.adapter!!.itemCount == 2 && HandlerFiles(main, main).readFileList("checkIn", CheckIn::class.java).size == 2 }
        assertEquals("Jalan Ampang Tower", list.row(0).findViewById<android.widget.TextView>(R.id.address).text)
        // Row 1 is the second project, so the started list receives id "2".
        list.row(1).performClick()
        val checkIn = main.started(ActivityDeliveryList::class.java).getSerializableExtra("checkin", CheckIn::class.java)!!
        assertEquals("Klang Warehouse", checkIn.project_name)
        assertEquals("2", checkIn.id)
    }

    @Test
    fun deliveryListShowsAProjectsDeliveriesAndOpensTheForm() {
        val main = signIn()
        // sendDelivery supplies the single delivery this project's list shows.
        main.sendDelivery()
        val project = CheckIn(id = "1", project_name = "Jalan Ampang Tower")
        val deliveries = launch(ActivityDeliveryList::class.java, Intent(app, ActivityDeliveryList::class.java).putExtra("checkin", project))
        assertEquals("Jalan Ampang Tower", deliveries.findViewById<MaterialToolbar>(R.id.topAppBar).title)
        val list = deliveries.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("deliveries") { list.adapter!!.itemCount == 1 }
        assertEquals("TK-1234", list.row(0).findViewById<android.widget.TextView>(R.id.ticket_no).text)
        assertEquals("WXY 1234", list.row(0).findViewById<android.widget.TextView>(R.id.vehicle_no).text)
        deliveries.click(R.id.new_record_button)
        // The form receives the same project the list was opened with.
        assertEquals(project, deliveries.started(ActivityDeliveryForm::class.java).getSerializableExtra("checkin", CheckIn::class.java))
    }

    @Test
    fun receivingListShowsSentDeliveriesAndOpensReceivingScreens() {
        val main = signIn()
        main.sendDelivery()
        main.open(R.id.check_out)
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("receiving list") { list.adapter!!.itemCount == 1 }
        list.row(0).performClick()
        // Clicking the sent delivery passes it to the record screen as the "checkout" extra.
        val checkOut = main.started(ActivityDeliveryRecord::class.java).getSerializableExtra("checkout", CheckOut::class.java)!!
        assertEquals("TK-1234", checkOut.ticket_no)
        main.click(R.id.receiving_only_button)
        main.started(ActivityReceivingOnly::class.java)
    }
}
