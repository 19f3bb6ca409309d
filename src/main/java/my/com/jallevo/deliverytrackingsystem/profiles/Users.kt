/*
 * Holds a user's id, username, full name, contact number and session token as serializable
 * strings, each empty by default.
 */
package my.com.jallevo.deliverytrackingsystem.profiles

import java.io.Serializable

data class Users(
    var id: String = "",
    var username: String = "",
    var full_name: String = "",
    var contact_no: String = "",
    var session_token: String = ""
) : Serializable
