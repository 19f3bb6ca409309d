/*
 * Two helpers bound to a context: one hides the soft keyboard for a view's window, and one gives
 * the MD5 digest of a text as hex.
 */
package my.com.jallevo.deliverytrackingsystem.handlers

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.security.MessageDigest

class HandlerUtilities(var ctx: Context, var activity: Activity) {

    fun hideKeyboard(view: View) {
        val imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // Lower-case hex, as the server stores passwords.
    fun md5(text: String): String {
        // Each of the 16 digest bytes becomes two hex digits, giving 32 characters; the text is
        // encoded as UTF-8 first.
        return MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
