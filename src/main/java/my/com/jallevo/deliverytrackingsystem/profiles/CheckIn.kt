package my.com.jallevo.deliverytrackingsystem.profiles

import java.io.Serializable

/**
 * A project the user sends deliveries for; every field defaults to empty.
 */
data class CheckIn(
    var id: String = "",
    var project_name: String = "",
    var project_date: String = "",
    var start_location: String = "",
    var end_location: String = "",
    var assigned_sender: String = "",
    var assigned_receiver: String = ""
) : Serializable
