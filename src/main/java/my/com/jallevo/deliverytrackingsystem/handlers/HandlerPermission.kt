/*
 * Asks in one request for the camera and both location permissions, leaving out any already
 * granted, so an app holding them all shows no dialog. The answer goes to the activity's
 * onRequestPermissionsResult under request code 101.
 */
package my.com.jallevo.deliverytrackingsystem.handlers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

class HandlerPermission(var ctx: Context, var activity: Activity) {

    companion object {
        private const val PERMISSION_REQUEST_ALL = 101
        private val NEEDED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    // Asks in one request for those not granted yet.
    fun getAllNeededPermission() {
        val missing = NEEDED_PERMISSIONS.filter { ActivityCompat.checkSelfPermission(ctx, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), PERMISSION_REQUEST_ALL)
        }
    }
}
