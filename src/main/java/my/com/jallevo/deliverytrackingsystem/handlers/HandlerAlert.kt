/*
 * Shows short toasts and indefinite snackbars for the context and activity it is given.
 */
package my.com.jallevo.deliverytrackingsystem.handlers

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar

class HandlerAlert(var ctx: Context, var activity: Activity) {

    fun setToast(textToDisplay: String) {
        val toast: Toast = Toast.makeText(ctx, textToDisplay, Toast.LENGTH_SHORT)
        toast.show()
    }

    fun setSnackbar(parentView: View, anchorView: View, textToDisplay: String, listener: View.OnClickListener? = null): Snackbar {
        // LENGTH_INDEFINITE keeps the bar visible until its action or the caller dismisses it.
        // That is why it is returned.
        val snackbar: Snackbar = Snackbar.make(parentView, textToDisplay, Snackbar.LENGTH_INDEFINITE)
        snackbar.setAnchorView(anchorView)
        // A supplied listener replaces the default dismiss, so that listener must dismiss the bar
        // itself if needed.
        snackbar.setAction("CLOSE", listener ?: View.OnClickListener { snackbar.dismiss() })
        snackbar.show()
        return snackbar
    }

}
