/*
 * Holds a named photo whose image data is kept as base64 text.
 */
package my.com.jallevo.deliverytrackingsystem.profiles

import java.io.Serializable

data class Photo (
    var name: String = "",
    var base64: String = ""
) : Serializable {
    override fun toString(): String {
        // Shows at most the first 10 base64 characters, so printing a Photo stays short.
        return "Photo(name=$name, base64=${base64.take(10)})"
    }
}
