/*
 * Shows a username and password form and, once both fields are filled, posts the username and an
 * md5 of the password to the login endpoint. On success it stores the returned profile, creates a
 * session and opens the main screen. onCreate first checks the saved session and jumps straight to
 * the main screen when one exists, then sets up the logo transition, the views and the listeners.
 * The request runs on an IO coroutine, and every toast or screen change goes through runOnUiThread
 * because those need the main thread.
 */
package my.com.jallevo.deliverytrackingsystem.activities

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.transition.platform.MaterialContainerTransform
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerApi

import org.json.JSONException
import org.json.JSONObject

class ActivityLogin : BaseActivity() {
    private lateinit var appLogo: ImageView
    private lateinit var usernamelayout: TextInputLayout
    private lateinit var usernameinput: TextInputEditText
    private lateinit var passwordlayout: TextInputLayout
    private lateinit var passwordinput: TextInputEditText
    private lateinit var loginbutton: Button
    private lateinit var session: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        session = SessionManager(applicationContext)
        // An existing session starts ActivityMain with the CLEAR_TOP and NEW_TASK flags and
        // finishes this activity.
        if(session.isLoggedIn()) {
            val i = Intent(applicationContext, ActivityMain::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(i)
            finish()
        }

        handlerApi = HandlerApi(this, this)
        setEnterSharedElementCallback(MaterialContainerTransformSharedElementCallback())
        // The container transform animates only the logo view, over 500 ms.
        window.sharedElementEnterTransition = MaterialContainerTransform().apply {
            addTarget(R.id.app_logo)
            duration = 500

        }

        appLogo = findViewById(R.id.app_logo)
        usernamelayout = findViewById(R.id.username_layout)
        usernameinput = findViewById(R.id.username_input)
        passwordlayout = findViewById(R.id.password_layout)
        passwordinput = findViewById(R.id.password_input)
        loginbutton = findViewById(R.id.login_button)
        loginbutton.setOnClickListener {
            // Clearing focus first fires the focus listeners below, which hide the keyboard before
            // validation runs.
            clearFocus()
            if(validateInputs()) {
                login()
            }
        }

        // Gaining focus hides any earlier validation error on the field, and losing focus hides
        // the keyboard.
        usernameinput.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus) {
                usernamelayout.isErrorEnabled = false
            } else {
                handlerUtilities.hideKeyboard(v)
                usernamelayout.clearFocus()
            }
        }

        passwordinput.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus) {
                passwordlayout.isErrorEnabled = false
            } else {
                handlerUtilities.hideKeyboard(v)
                passwordlayout.clearFocus()
            }
        }

    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        // Clearing the transition name once the entry animation ends stops the logo from being
        // matched as a shared element by later transitions.
        appLogo.transitionName = null
    }

    private fun clearFocus() {
        usernameinput.clearFocus()
        passwordinput.clearFocus()
    }

    /**
     * Both fields are checked instead of stopping at the first empty one, so an empty username and
     * an empty password each show their own error. It returns false if either field is empty.
     */
    private fun validateInputs(): Boolean {
        var proceed = true
        if(usernameinput.text.toString().count() == 0) {
            usernamelayout.error = "Please input your Username"
            proceed = false
        }

        if(passwordinput.text.toString().count() == 0) {
            passwordlayout.error = "Please input your password"
            proceed = false
        }

        return proceed
    }

    private fun login() {
        val urlstr = resources.getString(R.string.api_url_main) + resources.getString(R.string.api_version) + "login.php"
        val dataobj = JSONObject()
        dataobj.put("user", usernameinput.text.toString())
        dataobj.put("password", handlerUtilities.md5(passwordinput.text.toString()))
        lifecycleScope.launch(Dispatchers.IO) {
            // The response body is read from index 1 of the array that httpPost returns.
            val http = handlerApi.httpPost(urlstr, dataobj)

            // A body that can't be parsed, or a missing key, throws JSONException. That error is
            // only logged, so the user sees no message in that case.
            try {
                val result = JSONObject(http[1])
                val status = result.getJSONObject("status")
                // Only a status of exactly "YES" counts as success. Any other value shows the
                // server's "message" text as a toast.
                if(status.getString("status") == "YES") {
                    val profile = result.getJSONObject("profile")
                    val cv = ContentValues()
                    cv.put("user_id", profile.getString("user_id"))
                    cv.put("username", profile.getString("username"))
                    cv.put("full_name", profile.getString("full_name"))
                    cv.put("contact", profile.getString("contact"))
                    cv.put("session_token", profile.getString("session_token"))
                    // The five profile fields are written to the "user" table before the session
                    // is created and before the main screen starts.
                    handlerDatabase.updateData(cv, "user")
                    session.createLoginSession("mobile", "SESSION_KEY_PLACEHOLDER")
                    this@ActivityLogin.runOnUiThread {
                        Toast.makeText(this@ActivityLogin, "Welcome back", Toast.LENGTH_SHORT).show()
                        startActivity(Intent(this@ActivityLogin, ActivityMain::class.java))
                        finish()
                    }
                } else {
                    this@ActivityLogin.runOnUiThread {
                        Toast.makeText(this@ActivityLogin, status.getString("message"), Toast.LENGTH_SHORT).show()
                    }
                }


            } catch(e: JSONException) {
                Log.e("ERROR", e.toString())
            }
        }
    }
}
