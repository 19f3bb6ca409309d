/*
 * Robolectric tests of the splash timer, signing in and out, and the status answers of
 * HandlerApi.httpPost. A successful sign-in must store the user in the local database and the
 * session and show the profile on the main screen. Empty inputs or a refusal from the server must
 * leave the user signed out with no activity started. httpPost answers with a status followed by a
 * body.
 */
package my.com.jallevo.deliverytrackingsystem

import android.os.Looper
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import my.com.jallevo.deliverytrackingsystem.activities.ActivityLogin
import my.com.jallevo.deliverytrackingsystem.activities.ActivityMain
import my.com.jallevo.deliverytrackingsystem.activities.ActivitySplash
import my.com.jallevo.deliverytrackingsystem.activities.SessionManager
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerDatabase
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SignInTest : AppTest() {

    @Test
    fun splashOpensSignInAfterTwoSeconds() {
        val splash = launch(ActivitySplash::class.java)
        // At 1.9 s nothing has started. After another 0.2 s, 2.1 s in all, the sign-in screen
        // starts, so the delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        splash.started(ActivityLogin::class.java)
    }

    @Test
    fun signInStoresTheProfileAndOpensTheMainScreen() {
        val main = signIn()
        val cursor = HandlerDatabase(app, app.getString(R.string.database_setting)).getAllData("user")
        assertTrue(cursor.moveToFirst())
        // Column 2 of the user table holds the username.
        assertEquals("driver", cursor.getString(2))
        cursor.close()
        assertEquals("Ahmad Driver", main.text(R.id.usernameText))
        assertEquals("012-3456789", main.text(R.id.contactnoText))
        assertTrue(SessionManager(app).isLoggedIn())
    }

    @Test
    fun emptyFieldsAreFlaggedWithoutSigningIn() {
        val login = launch(ActivityLogin::class.java)
        login.click(R.id.login_button)
        assertEquals("Please input your Username", login.findViewById<TextInputLayout>(R.id.username_layout).error)
        assertEquals("Please input your password", login.findViewById<TextInputLayout>(R.id.password_layout).error)
        // With only a username filled in, pressing sign in still neither logs in nor starts an
        // activity.
        login.type(R.id.username_input, "driver")
        login.click(R.id.login_button)
        assertFalse(SessionManager(app).isLoggedIn())
        assertNull(shadowOf(login).peekNextStartedActivity())
    }

    @Test
    fun aRefusedPasswordShowsTheServersMessageAndStaysSignedOut() {
        val login = launch(ActivityLogin::class.java)
        login.type(R.id.username_input, "driver")
        login.type(R.id.password_input, "wrong")
        login.click(R.id.login_button)
        // The refusal arrives asynchronously, so the toast is polled.
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast())
        assertFalse(SessionManager(app).isLoggedIn())
        assertNull(shadowOf(login).peekNextStartedActivity())
    }

    @Test
    fun aSignedInUserGoesStraightToTheMainScreen() {
        signIn()
        // With a stored session, the sign-in screen moves on to the main screen and finishes
        // itself.
        val login = launch(ActivityLogin::class.java)
        login.started(ActivityMain::class.java)
        assertTrue(login.isFinishing)
    }

    @Test
    fun httpPostAnswersYesNoOrExpired() {
        val main = signIn()
        val url = main.getString(R.string.api_url_main) + main.getString(R.string.api_version)
        val answer = main.post("retrieve_prefix.php")
        assertEquals("YES", answer[0])
        assertEquals("TK", JSONObject(answer[1]).getJSONArray("prefix").getJSONObject(0).getString("prefix_code"))
        val stale = JSONObject(mapOf("user_id" to "1", "session_token" to "stale"))
        // A stale token yields "EXPIRED" and an unknown script "NO"; both come with an empty body.
        assertEquals(listOf("EXPIRED", ""), main.handlerApi.httpPost(url + "retrieve_prefix.php", stale).toList())
        assertEquals(listOf("NO", ""), main.handlerApi.httpPost(url + "no_such.php", stale).toList())
        // With the server stopped, the failed request also yields "NO".
        server.stop()
        assertEquals(listOf("NO", ""), main.handlerApi.httpPost(url + "retrieve_prefix.php", stale).toList())
    }

    @Test
    fun signingInAgainReplacesTheStoredUser() {
        signIn()
        SessionManager(app).LogoutUser()
        // Clears the record of started activities before the second sign-in.
        shadowOf(app).clearNextStartedActivities()
        val main = signIn("clerk", "clerk123")
        assertEquals("Siti Clerk", main.getSignedInUser().full_name)
        // Exactly one user row remains, because the clerk's row replaced the driver's.
        main.handlerDatabase.getAllData("user").use { assertEquals(1, it.count) }
    }
}
