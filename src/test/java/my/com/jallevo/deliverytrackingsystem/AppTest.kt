package my.com.jallevo.deliverytrackingsystem

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import my.com.jallevo.deliverytrackingsystem.activities.ActivityLogin
import my.com.jallevo.deliverytrackingsystem.activities.ActivityMain
import my.com.jallevo.deliverytrackingsystem.activities.BaseActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import stubserver.ApiServer

/**
 * Each test gets a fresh API stand-in on the port that api_url_main names, and helpers that act
 * as the user, the camera and the device's location would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ApiServer
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = ApiServer().start(8089)
        // FileProvider keeps the previous test's filesDir in a static cache.
        (FileProvider::class.java.getDeclaredField("sCache").also { it.isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper until the condition holds; the app's requests run on IO threads. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    private val controllers = mutableMapOf<Activity, ActivityController<*>>()

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().also { controllers[it.get()] = it }.get()

    /** Re-creates the activity as the system does on rotation, with its saved state. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> recreate(activity: T): T {
        val controller = controllers.getValue(activity)
        return (controller.recreate().get() as T).also { controllers[it] = controller }
    }

    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The next activity this one started, or fails. */
    fun Activity.started(cls: Class<*>): Intent {
        val intent = shadowOf(this).nextStartedActivity
        if (intent?.component?.className != cls.name) fail("expected ${cls.simpleName} to start, got $intent")
        return intent
    }

    /** Signs in through the sign-in screen and opens the main screen as the app does. */
    fun signIn(user: String = "driver", password: String = "driver123"): ActivityMain {
        val login = launch(ActivityLogin::class.java)
        login.type(R.id.username_input, user)
        login.type(R.id.password_input, password)
        login.click(R.id.login_button)
        waitFor("sign-in") { shadowOf(login).peekNextStartedActivity() != null }
        return launch(ActivityMain::class.java, login.started(ActivityMain::class.java))
    }

    /** Posts to the API with the signed-in user's token, through the app's own client. */
    fun BaseActivity.post(endpoint: String, vararg fields: Pair<String, String>): Array<String> {
        val body = JSONObject(mapOf("user_id" to getSignedInUser().id, "session_token" to getSignedInUser().session_token, *fields))
        return handlerApi.httpPost(getString(R.string.api_url_main) + getString(R.string.api_version) + endpoint, body)
    }

    /** A delivery sent by the signed-in driver for project 1, as the sending form posts it. */
    fun BaseActivity.sendDelivery(ticket: String = "1234") = post("save_record.php",
        "vehicle_no" to "WXY 1234", "project_id" to "1", "project_name" to "Jalan Ampang Tower", "start_latlng" to "1.0, 2.0",
        "prefix_code" to "TK", "ticket_no" to ticket, "ticket_photo_start" to "[\"a\"]", "lorry_photo_start" to "[\"b\"]")

    /** Shows a drawer item as the user's tap would, and returns the fragment it shows. */
    fun ActivityMain.open(itemId: Int): Fragment {
        findViewById<com.google.android.material.navigation.NavigationView>(R.id.navigationView).menu.performIdentifierAction(itemId, 0)
        supportFragmentManager.executePendingTransactions()
        return supportFragmentManager.findFragmentById(R.id.fragment_container)!!
    }

    /** Grants the permissions the app asks for (precise location or only approximate) and gives the device a last known location. */
    fun deviceAt(latitude: Double, longitude: Double, precise: Boolean = true) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (precise) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
            it.time = System.currentTimeMillis()
        })
    }

    /** Taps the photo button, writes a JPEG where the camera was told to, and hands back OK. */
    fun takePhoto(activity: Activity, button: Int, host: Activity = activity) {
        val request = camera(activity, button, host)
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, Intent())
    }

    /** As takePhoto, but the system re-creates the host while the camera is in front; returns the new host. */
    fun <T : ComponentActivity> takePhotoAcrossRecreation(host: T, button: Int): T {
        val request = camera(host, button, host)
        return recreate(host).also { it.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, Intent()) }
    }

    private fun camera(activity: Activity, button: Int, host: Activity): ShadowActivity.IntentForResult {
        activity.click(button)
        val request = shadowOf(host).nextStartedActivityForResult
        val uri = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).also { it.eraseColor(Color.BLUE) }
        host.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return request
    }

    /** Hands back a QR scan result as the scanner app would. */
    fun scanQr(activity: Activity, contents: String) {
        activity.click(R.id.qr_code_scanner)
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", contents))
    }
}
