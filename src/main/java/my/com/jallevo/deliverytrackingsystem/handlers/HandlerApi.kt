/*
 * Sends a JSON body as a POST request and reports the result as a two-element array. Index 0 holds
 * "YES", "NO" or "EXPIRED", and index 1 holds the response body, which is empty unless the status
 * is "YES". The call blocks on network I/O, so callers run it off the main thread, as CheckOutList
 * does with Dispatchers.IO.
 */
package my.com.jallevo.deliverytrackingsystem.handlers

import android.app.Activity
import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.DataInputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class HandlerApi(var ctx: Context, var activity: Activity) {

    fun httpPost(urlStr: String, postData: JSONObject): Array<String> {
        val data: Array<String> = Array(2) { "" }
        try {
            val url = URL(urlStr)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type","application/json; charset=utf-8")
            connection.setRequestProperty("Accept", "application/json")
            // Only waiting for response data is bounded here (30000 ms); no connect timeout is
            // set.
            connection.readTimeout = 30000
            connection.doOutput = true
            connection.doInput = true
            val outMessage = OutputStreamWriter(connection.outputStream, "utf-8")
            outMessage.write(postData.toString())
            outMessage.flush()
            outMessage.close()
            // Reading responseCode sends the request if needed and waits for the status line.
            Log.d("Data", "Response: " + connection.responseCode)
            // Any status other than 200, including other 2xx codes, yields "NO".
            if (connection.responseCode != 200) {
                Log.d("Data", "Connection Error")
                data[0] = "NO"
                data[1] = ""
            } else {
                try {
                    val ins = DataInputStream(connection.inputStream)
                    val returnMessage = ins.bufferedReader().use(BufferedReader::readText)
                    connection.disconnect()
                    ins.close()
                    Log.d("Data", returnMessage)
                    data[0] = "YES"
                    data[1] = returnMessage
                    // The body is parsed here only to inspect the session. A 200 reply whose body
                    // is not JSON throws, and the inner catch turns it into "NO".
                    val rMsgObj = JSONObject(returnMessage)
                    if (rMsgObj.has("session")) {
                        val status = rMsgObj.getJSONObject("session")
                        // This check runs only when the reply has a "session" object. Its status
                        // must be "YES", otherwise the result becomes "EXPIRED" with an empty
                        // body. A reply without "session" stays "YES".
                        if (status.getString("status") != "YES") {
                            data[0] = "EXPIRED"
                            data[1] = ""
                        }
                    }
                } catch (e: Exception) {
                    Log.d("Data", "Exception 1")
                    e.printStackTrace()
                    data[0] = "NO"
                    data[1] = ""
                }
            }
        } catch (e: Exception) {
            Log.d("Data", "Exception 2")
            e.printStackTrace()
            data[0] = "NO"
            data[1] = ""
        }
        return data
    }

}
