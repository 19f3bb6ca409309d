/*
 * Holds one delivery's vehicle, ticket and start details as serializable strings.
 */
package my.com.jallevo.deliverytrackingsystem.profiles

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * An omitted start_date takes the current date at construction, formatted dd/MM/yyyy in the
 * default locale.
 */
data class Delivery(
    var id: String = "",
    var vehicle_id: String = "",
    var vehicle_no: String = "",
    var vehicle_group: String = "",
    var ticket_no: String = "",
    var start_date: String = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Calendar.getInstance().time),
    var start_time: String = ""
) : Serializable
