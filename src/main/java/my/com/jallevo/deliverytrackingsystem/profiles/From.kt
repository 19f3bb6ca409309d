/*
 * Pairs an id with a start location name, both defaulting to empty strings.
 */
package my.com.jallevo.deliverytrackingsystem.profiles

import java.io.Serializable

data class From(
    var id: String = "",
    var start_location: String = ""
) : Serializable
