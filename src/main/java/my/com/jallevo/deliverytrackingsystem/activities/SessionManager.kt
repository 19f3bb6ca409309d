/*
 * Keeps the login state in a private shared preferences file and sends the user to ActivityLogin
 * when not logged in or on logout. A single editor is created in init and reused by every write,
 * and each write is saved with commit.
 */
package my.com.jallevo.deliverytrackingsystem.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

class SessionManager(private var con:Context) {

    companion object{
        val database_name = "delivery_tracking_sys"
        val is_login = "isLoggedIn"
        val user_name = "username"
        val session_token = "sessiontoken"
    }

    private var pref:SharedPreferences
    private var editor:SharedPreferences.Editor

    init {
        pref = con.getSharedPreferences(database_name, Context.MODE_PRIVATE)
        editor = pref.edit()
    }

    fun createLoginSession(username:String,sessiontoken:String){
        editor.putBoolean(is_login,true)
        editor.putString(user_name, username)
        editor.putString(session_token,sessiontoken)
        // commit writes synchronously, so isLoggedIn sees the new flag as soon as this returns.
        editor.commit()
    }

    fun checkLogin(){
        // The current screen is not finished here; the login screen is only started on top of it.
        if(!isLoggedIn()){
            val i = Intent(con,ActivityLogin::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // NEW_TASK lets this start from a context that is not an activity, and CLEAR_TOP
            // removes activities above an existing login screen.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            con.startActivity(i)
        }
    }

    fun LogoutUser(){
        // clear removes every key in this preferences file, not just the three login keys.
        editor.clear()
        editor.commit()

        val i = Intent(con,ActivityLogin::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        con.startActivity(i)
    }

    fun isLoggedIn():Boolean{
        return pref.getBoolean(is_login,false)
    }
}
