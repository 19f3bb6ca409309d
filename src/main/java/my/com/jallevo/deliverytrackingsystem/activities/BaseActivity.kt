/*
 * Shared base for the app's activities: onCreate builds one set of helper objects, a main-thread
 * Handler and the fragment manager, which subclasses can use once they have called super.onCreate.
 * Touch dispatch is intercepted so that a tap outside a focused text field clears its focus.
 * getSignedInUser reads the stored user from the local database through the same database helper.
 */
package my.com.jallevo.deliverytrackingsystem.activities

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerAlert
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerApi
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerDatabase
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerFiles
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerPermission
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerPhoto
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerUtilities
import my.com.jallevo.deliverytrackingsystem.profiles.Users

open class BaseActivity:AppCompatActivity() {
    /**
     * Each lateinit field below is assigned only in onCreate, so reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fm:FragmentManager
    lateinit var handler:Handler
    lateinit var handlerUtilities:HandlerUtilities
    lateinit var handlerAlert:HandlerAlert
    lateinit var handlerPermission:HandlerPermission
    lateinit var handlerPhoto:HandlerPhoto
    lateinit var handlerApi:HandlerApi
    lateinit var handlerDatabase: HandlerDatabase
    lateinit var handlerFiles: HandlerFiles

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fm = supportFragmentManager
        handler = Handler(Looper.getMainLooper())
        handlerUtilities = HandlerUtilities(this,this)
        handlerAlert = HandlerAlert(this,this)
        handlerPermission = HandlerPermission(this,this)
        handlerPhoto = HandlerPhoto(this,this)
        handlerApi = HandlerApi(this,this)
        // Unlike the other helpers, the database helper gets a string resource as its second
        // argument instead of the activity.
        handlerDatabase = HandlerDatabase(this,resources.getString(R.string.database_setting))
        handlerFiles = HandlerFiles(this,this)
    }

    // Touching outside a focused text field clears its focus and hides the keyboard
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Checked only on ACTION_DOWN, so focus is tested once per gesture rather than on every
        // move.
        if(ev?.action == MotionEvent.ACTION_DOWN){
            val v = this.currentFocus
            if(v is EditText){
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // The tap's raw coordinates are compared with the field's global visible
                // rectangle, and a tap inside the field keeps focus.
                if(!outRect.contains(ev.rawX.toInt(),ev.rawY.toInt())){
                    v.clearFocus()
                    handlerUtilities.hideKeyboard(v)
                }
            }
        }
        // The event is always passed on, so the tapped view still receives it after focus is
        // cleared.
        return super.dispatchTouchEvent(ev)
    }

    // Null columns end up as the text "null"
    fun getSignedInUser():Users{
        var user = Users()

        val res = handlerDatabase.getAllData("user")

        // Only the first row is read, and with no rows the returned Users keeps its default
        // values.
        if(res.moveToFirst()){
            // Columns 1 to 5 are mapped by position, and column 0 is not read.
            user.id = (if(res.isNull(1)) null else res.getString(1)).toString()
            user.username = (if(res.isNull(2)) null else res.getString(2)).toString()
            user.full_name = (if(res.isNull(3)) null else res.getString(3)).toString()
            user.contact_no = (if(res.isNull(4)) null else res.getString(4)).toString()
            user.session_token = (if(res.isNull(5)) null else res.getString(5)).toString()
        }
        // The cursor is closed on both paths, whether or not a row was found.
        res.close()

        Log.d("Data",user.toString())
        return user
    }
}
