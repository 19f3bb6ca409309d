/*
 * Pairs an id with an end location name, both defaulting to empty strings.
 */
package my.com.jallevo.deliverytrackingsystem.profiles

import java.io.Serializable

data class To(
    var id: String = "",
    var end_location: String = ""
) : Serializable
