package my.com.jallevo.deliverytrackingsystem.handlers

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * Lists kept as JSON files in filesDir, such as "prefix" and "checkIn".
 */
class HandlerFiles(var ctx: Context, var activity: Activity) {

    fun writeFile(name: String, list: List<Any>) {
        File(ctx.filesDir, name).writeText(Gson().toJson(list))
    }

    // Empty until the file has been written once.
    fun <T> readFileList(name: String, cls: Class<T>): ArrayList<T> {
        val file = File(ctx.filesDir, name)
        if (!file.exists()) return ArrayList()
        val type = TypeToken.getParameterized(ArrayList::class.java, cls).type
        return Gson().fromJson(file.readText(), type) ?: ArrayList()
    }
}
