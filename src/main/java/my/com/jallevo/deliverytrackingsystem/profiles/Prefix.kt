/*
 * Pairs an id with a prefix code, both defaulting to empty strings.
 */
package my.com.jallevo.deliverytrackingsystem.profiles

import java.io.Serializable

data class Prefix (
    var id: String = "",
    var prefix_code: String = ""
) : Serializable
