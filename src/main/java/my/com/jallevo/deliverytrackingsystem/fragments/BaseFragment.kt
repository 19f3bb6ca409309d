/*
 * Gives each fragment built on it one shared set of helpers. onCreate takes the host context and
 * activity and builds a main-thread Handler, the handler objects and the child fragment manager.
 * onResume and onPause keep a visibility flag. Subclasses may use these fields only from onCreate
 * onward, for example in onCreateView.
 */
package my.com.jallevo.deliverytrackingsystem.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerAlert
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerApi
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerDatabase
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerFiles
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerPermission
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerPhoto
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerUtilities

open class BaseFragment : Fragment() {
    /**
     * Bound to the main looper, so a runnable posted to it runs on the UI thread whichever thread
     * posts it.
     */
    lateinit var handler: Handler
    lateinit var handlerUtilities: HandlerUtilities
    lateinit var handlerFiles: HandlerFiles
    lateinit var handlerAlert: HandlerAlert
    lateinit var handlerPermission: HandlerPermission
    lateinit var handlerDatabase: HandlerDatabase
    lateinit var handlerApi: HandlerApi
    lateinit var handlerPhoto: HandlerPhoto
    lateinit var activity: Activity
    lateinit var ctx: Context
    lateinit var fm: FragmentManager
    /**
     * True only between onResume and onPause. It starts false, so it reads false before the first
     * resume.
     */
    var isFragmentVisible: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ctx = requireContext()
        activity = requireActivity()
        handler = Handler(Looper.getMainLooper())
        handlerUtilities = HandlerUtilities(ctx, activity)
        handlerAlert = HandlerAlert(ctx, activity)
        handlerPermission = HandlerPermission(ctx, activity)
        handlerPhoto = HandlerPhoto(ctx, activity)
        handlerApi = HandlerApi(ctx, activity)
        // Unlike the other handlers, the database handler gets a name read from a string resource
        // instead of the activity.
        handlerDatabase = HandlerDatabase(ctx, resources.getString(R.string.database_setting))
        handlerFiles = HandlerFiles(ctx, activity)
        // This is the child manager, so fragments shown through fm belong to this fragment, not to
        // the host activity.
        fm = childFragmentManager
    }

    override fun onPause() {
        super.onPause()
        isFragmentVisible = false
    }

    override fun onResume() {
        super.onResume()
        isFragmentVisible = true
    }
}
