/*
 * Shows the logo and name for 2000 ms, then opens the login screen with the logo as a shared
 * element named "app_logo". After that hand-off, the splash finishes itself once it stops, so Back
 * from login does not return to it. Destroying the splash first drops the pending hand-off.
 */
package my.com.jallevo.deliverytrackingsystem.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat

import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback

import my.com.jallevo.deliverytrackingsystem.R

class ActivitySplash : BaseActivity() {

    private lateinit var appLogo : ImageView
    private lateinit var logoName : TextView
    /**
     * Set only after login has been started, so a splash that goes to the background before the
     * timer fires is not finished by onStop.
     */
    private var shouldStop = false
    private val splashTimeOut: Long = 2000

    override fun onCreate(savedInstanceState: Bundle?) {

        // Draw shared elements in their own views rather than the window overlay
        window.setSharedElementsUseOverlay(false)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        appLogo = findViewById(R.id.app_logo)
        logoName = findViewById(R.id.logo_name)

        val materialExitTransform: MaterialContainerTransformSharedElementCallback = MaterialContainerTransformSharedElementCallback()
        setExitSharedElementCallback(materialExitTransform)

        // After 2000 ms the splash hands over to the login screen, unless it is destroyed first.
        handler.postDelayed({
            navigateToLogin()
        }, splashTimeOut)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every pending callback on the handler, including the delayed navigation, so a
        // destroyed splash never starts login.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStop() {
        super.onStop()
        if (shouldStop)
            finish()
    }

    private fun navigateToLogin() {

        val intent = Intent(this, ActivityLogin::class.java)
        // The login screen's matching element must use the same transition name, "app_logo", for
        // the logo to animate across.
        val option: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, this.appLogo, "app_logo")
        startActivity(intent, option.toBundle())

        shouldStop = true
    }
}
