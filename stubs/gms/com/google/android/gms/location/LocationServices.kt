/*
 * Stand-in for Google Play services' fused location client, which needs the Google Play services
 * app of a device. Only what the app calls: getFusedLocationProviderClient and lastLocation,
 * answered from Android's own LocationManager.
 */
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = FusedLocationProviderClient(context)
}

class FusedLocationProviderClient(private val context: Context) {

    // The newest last known location of the enabled providers, null when there is none.
    val lastLocation: Task<Location>
        @SuppressLint("MissingPermission")
        get() {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val newest = locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            return Tasks.forResult(newest)
        }
}
