/*
 * Shows a warning as a Material alert dialog. The constructor stores the message and button texts
 * in the fragment arguments, and onCreateDialog reads them back into an inflated layout and the
 * two buttons. onStart then stops a touch outside the dialog from closing it. The positive button
 * runs the optional listener, and the negative button only dismisses.
 */
package my.com.jallevo.deliverytrackingsystem.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import my.com.jallevo.deliverytrackingsystem.R

/**
 * A null onClickListener leaves the positive button only closing the dialog. The texts are kept in
 * the arguments, so a dialog that the system re-creates shows them again; the listener is not kept,
 * so the re-created positive button only closes the dialog.
 */
class DialogWarning(errorString: String = "", positiveButtonText: String = "", negativeButtonText: String? = null, private val onClickListener: DialogInterface.OnClickListener? = null) : DialogFragment() {

    init {
        arguments = Bundle().apply {
            putString("errorString", errorString)
            putString("positiveButtonText", positiveButtonText)
            putString("negativeButtonText", negativeButtonText)
        }
    }

    companion object {
        const val TAG = "dialog_generic"
    }

    private lateinit var dialogActivity: Activity
    private lateinit var ctx: Context
    private lateinit var errorText: TextView
    /**
     * This runs before onStart, which relies on the dialog built here. ctx, dialogActivity and
     * errorText are first assigned in this method.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        ctx = requireContext()
        dialogActivity = requireActivity()

        // The layout is inflated with no parent, so its root size attributes are not applied. The
        // builder sets it as the dialog body below.
        val view = dialogActivity.layoutInflater.inflate(R.layout.dialog_generic, null)
        val dialogBuilder = MaterialAlertDialogBuilder(ctx, R.style.ThemeOverlay_deliverytrackingsystem_AlertDialog_Warning)

        with(dialogBuilder) {
            setTitle("Warning")
            errorText = view.findViewById(R.id.message)
            errorText.text = requireArguments().getString("errorString")
            setPositiveButton(requireArguments().getString("positiveButtonText"), onClickListener)
            setNegativeButton(requireArguments().getString("negativeButtonText")) { dialog, _ -> dialog.dismiss() }
            setView(view)
        }

        return dialogBuilder.create()
    }

    /**
     * This is called after onCreateDialog, so dialog holds the AlertDialog returned by create().
     * Only outside touches are blocked; the back button can still cancel the dialog.
     */
    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog).setCanceledOnTouchOutside(false)
    }
}
