/*
 * Holds a vehicle's id, number and group as a serializable record.
 */
package my.com.jallevo.deliverytrackingsystem.profiles

import java.io.Serializable

/**
 * All fields default to empty, so a no-argument constructor exists.
 */
data class Vehicle(
    var id : String="",
    var vehicle_no: String="",
    var vehicle_group: String=""
): Serializable
