/*
 * The main screen after sign-in puts the signed-in user's name and contact number in the drawer
 * header, swaps list fragments into the container as drawer items are picked, and fetches the
 * prefix list from the server in the background, writing it to a file. onCreate loads the user
 * before it calls getPrefixList, because the request body reads the user's id and session token.
 * currentNavigationItem keeps the last content item picked, so that choosing sign-out can restore
 * the drawer's highlight. Leaving by Back takes two presses within 2000 ms.
 */
package my.com.jallevo.deliverytrackingsystem.activities

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.dialogs.DialogWarning
import my.com.jallevo.deliverytrackingsystem.fragments.BaseFragment
import my.com.jallevo.deliverytrackingsystem.fragments.CheckInList
import my.com.jallevo.deliverytrackingsystem.fragments.CheckOutList
import my.com.jallevo.deliverytrackingsystem.fragments.ClockInList
import my.com.jallevo.deliverytrackingsystem.fragments.ClockOutList
import my.com.jallevo.deliverytrackingsystem.profiles.CheckIn
import my.com.jallevo.deliverytrackingsystem.profiles.Prefix
import my.com.jallevo.deliverytrackingsystem.profiles.Users

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityMain : BaseActivity() {

    /**
     * Last content item picked from the drawer; onCreate seeds it from the menu's checked item.
     */
    private lateinit var currentNavigationItem: MenuItem
    /**
     * True for 2000 ms after a first Back press, during which a second press goes through.
     */
    private var doubleBack = false

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var fragmentContainer: FrameLayout
    private lateinit var navigationView: NavigationView
    private lateinit var toolbar: MaterialToolbar
    private lateinit var session: SessionManager
    private lateinit var usernameText: TextView
    private lateinit var contactnoText: TextView

    private lateinit var users: Users
    private var checkIn: CheckIn? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        session = SessionManager(applicationContext)

        this.toolbar = findViewById(R.id.topAppBar)
        this.drawerLayout = findViewById(R.id.drawer_layout)
        this.navigationView = findViewById(R.id.navigationView)
        this.usernameText = navigationView.getHeaderView(0).findViewById(R.id.usernameText)
        this.contactnoText = navigationView.getHeaderView(0).findViewById(R.id.contactnoText)
        this.fragmentContainer = findViewById(R.id.fragment_container)

        setSupportActionBar(toolbar)

        // Must be assigned before getPrefixList, which reads users.id and users.session_token for
        // its request.
        users = getSignedInUser()
        checkIn = CheckIn()
        getPrefixList()

        usernameText.text = users.full_name
        contactnoText.text = users.contact_no
        handlerPermission.getAllNeededPermission()

        toolbar.setNavigationOnClickListener {
            drawerLayout.open()
        }

        navigationView.setNavigationItemSelectedListener { menuItem ->

            if (menuItem.itemId == R.id.sign_out) {
                // Sign-out is not a screen, so the previously shown item is checked again whether
                // or not the user confirms.
                setNavigation(currentNavigationItem)
                DialogWarning(
                    "Are you sure you want to logout?",
                    "Yes",
                    "No"
                ) { dialog, _ ->
                    dialog.dismiss()
                    // On confirmation the session is cleared before the activity finishes.
                    session.LogoutUser()
                    finish()
                }.show(fm, DialogWarning.TAG)
            }
            else {
                menuItem.isChecked = true
                currentNavigationItem = menuItem
                switchFragment(menuItem.itemId)
                drawerLayout.close()
            }
            // Returning true marks the item as handled, so the drawer checks it, sign-out
            // included; setNavigation later puts the highlight back.
            true
        }

        // The first screen is whichever menu item is marked checked; the !! throws if no item is.
        currentNavigationItem = navigationView.checkedItem!!
        switchFragment(currentNavigationItem.itemId)
    }

    override fun onBackPressed() {

        if (doubleBack)
            super.onBackPressed()
        else {
            doubleBack = true

            handlerAlert.setToast("Please click Back again to exit")
            // After 2000 ms the flag resets, so a later single press shows the toast again instead
            // of leaving.
            handler.postDelayed({doubleBack = false}, 2000)
        }
    }

    private fun setNavigation(menuItem: MenuItem) {

        // Posted so that it runs after the selection listener has returned and the drawer has
        // checked sign-out; checking the item at once would be overwritten.
        navigationView.post {
            navigationView.setCheckedItem(menuItem)
        }
    }

    private fun switchFragment(fragmentId: Int) {

        val fragmentTransaction: FragmentTransaction = fm.beginTransaction()

        var title = ""

        // Each known id gives a title and a new fragment, and the title also serves as the
        // fragment tag and back stack name. For example, R.id.clock_out gives "Clock Out" and a
        // ClockOutList. Any other id gives a plain BaseFragment with an empty title.
        val fragment: BaseFragment = when (fragmentId) {

            R.id.check_in -> {
                title = "Sending List"
                CheckInList()
            }

            R.id.check_out -> {
                title = "Receiving List"
                CheckOutList()
            }

            R.id.clock_in -> {
                title = "Clock In"
                ClockInList()
            }

            R.id.clock_out -> {
                title = "Clock Out"
                ClockOutList()
            }

            else -> BaseFragment()
        }

        fragmentTransaction.replace(R.id.fragment_container, fragment, title)
        // Each switch is pushed onto the back stack, so super.onBackPressed pops to the earlier
        // fragment before it finishes the activity; the first one has no earlier fragment to pop to.
        if (fm.findFragmentById(R.id.fragment_container) != null)
            fragmentTransaction.addToBackStack(title)
        fragmentTransaction.commit()

        supportActionBar?.title = title
        // Rebuilds the options menu for the fragment now shown.
        invalidateOptionsMenu()
    }

    //Retrieve Prefix from server
    private fun getPrefixList() {

        // The endpoint is the base URL resource, then the version resource, then the script name,
        // joined with no separator.
        val urlstr =
            this.resources.getString(R.string.api_url_main) + this.resources.getString(R.string.api_version) + "retrieve_prefix.php"
        val postObject = JSONObject()
        postObject.put("user_id", users.id)
        postObject.put("session_token", users.session_token)

        val prefixList: ArrayList<Prefix> = ArrayList()

        // The request runs on the IO dispatcher within lifecycleScope, so it is cancelled when the
        // activity is destroyed.
        this.lifecycleScope.launch(Dispatchers.IO) {
            // The second element of httpPost's result is taken as the response body; an empty
            // string skips both parsing and the file write.
            val jsonString: String? = handlerApi.httpPost(urlstr, postObject)[1]
            try {
                if (jsonString != "") {
                    val dataObject = JSONObject(jsonString)
                    val statusObject = dataObject.getJSONObject("status")
                    // Only a "YES" status fills the list. Otherwise the server's message is shown,
                    // and runOnUiThread moves the toast off the IO thread.
                    if (statusObject.getString("status") == "YES") {

                        val prefixArray: JSONArray =
                            dataObject.getJSONArray("prefix")

                        for (i in 0 until prefixArray.length()) {
                            val itemObject = prefixArray.getJSONObject(i)
                            val prefix = Prefix()
                            prefix.id = itemObject.getString("prefix_id")
                            prefix.prefix_code = itemObject.getString("prefix_code")
                            prefixList.add(prefix)
                        }
                    } else {
                        runOnUiThread {
                            handlerAlert.setToast(statusObject.getString("message"))
                        }
                    }
                    // This runs in both branches, so a reply without "YES" writes an empty list
                    // under "prefix".
                    handlerFiles.writeFile("prefix", prefixList)
                }
            } catch (e: JSONException) {
                // Malformed JSON or a missing key throws JSONException here; the error is logged
                // and nothing is written.
                Log.e("ERROR", e.toString())
            }
        }
    }
}
