/*
 * Shows the signed-in user's check-in projects. onCreateView sets up a RecyclerView over an empty
 * list and calls getCheckInList, which posts the user id and session token on an IO coroutine.
 * Each project in a successful reply is added to the list on the UI thread, and the list is then
 * written to a file. Any other status shows the server's message as a toast. It relies on
 * BaseFragment having set ctx, activity and the handlers in onCreate.
 */
package my.com.jallevo.deliverytrackingsystem.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.activities.BaseActivity
import my.com.jallevo.deliverytrackingsystem.adapters.CheckInRecyclerViewAdapter
import my.com.jallevo.deliverytrackingsystem.profiles.CheckIn
import my.com.jallevo.deliverytrackingsystem.profiles.Users

import org.json.JSONException
import org.json.JSONObject

class CheckInList : BaseFragment() {

    companion object {
        const val TAG = "Sending List"
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewAdapter: CheckInRecyclerViewAdapter
    private lateinit var checkInList: ArrayList<CheckIn>
    private lateinit var users: Users

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_check_in_list, null)
        recyclerView = view.findViewById(R.id.recycler_view)
        // The host activity must be a BaseActivity, or this cast throws. users supplies the id and
        // token that getCheckInList sends.
        users = (activity as BaseActivity).getSignedInUser()
        // A new empty list is made each time the view is built. The adapter holds this same list,
        // so rows added to it later appear once notified.
        checkInList = ArrayList()
        recyclerViewAdapter = CheckInRecyclerViewAdapter(
            ctx,
            activity,
            checkInList
        )
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        recyclerView.adapter = recyclerViewAdapter

        getCheckInList()

        return view
    }

    fun getCheckInList() {
        val urlstr = resources.getString(R.string.api_url_main) + resources.getString(R.string.api_version) + "retrieve_checkin_list.php"
        val postObject = JSONObject()
        postObject.put("user_id", users.id)
        postObject.put("session_token", users.session_token)

        // The coroutine is tied to the fragment's lifecycle and is cancelled when the fragment is
        // destroyed. It keeps the network call and the parsing off the UI thread.
        lifecycleScope.launch(Dispatchers.IO){
            val jsonString = (activity as BaseActivity).handlerApi.httpPost(urlstr, postObject)[1]

            try {
                val dataObject = JSONObject(jsonString)
                // A reply that is not JSON or has no status object throws JSONException, which is
                // only logged, so neither the toast nor the file write happens.
                val statusObject = dataObject.getJSONObject("status")

                if(statusObject.getString("status") == "YES"){
                    val projectArray = dataObject.getJSONArray("project")
                    val projectArrayLength = projectArray.length()

                    // For an array of three projects, three runnables are posted. Each adds one
                    // row and reports an insertion at index 0, then 1, then 2.
                    for(i in 0 until projectArrayLength){
                        val projectObject = projectArray.getJSONObject(i)

                        val checkInItem = CheckIn()
                        // Every field is read with getString, so one missing key throws and ends
                        // the loop. Rows posted before it stay in the list, but the file write is
                        // skipped.
                        checkInItem.id = projectObject.getString("project_id")
                        checkInItem.project_name = projectObject.getString("name")
                        checkInItem.project_date = projectObject.getString("project_date")
                        checkInItem.start_location = projectObject.getString("start_location")
                        checkInItem.end_location = projectObject.getString("end_location")
                        checkInItem.assigned_sender = projectObject.getString("assigned_sender")
                        checkInItem.assigned_receiver = projectObject.getString("assigned_receiver")

                        Log.w("RETURNPROJECT", projectObject.toString())

                        activity.runOnUiThread{
                            checkInList.add(checkInItem)
                            recyclerViewAdapter.notifyItemInserted(checkInList.lastIndex)
                        }
                    }
                } else {
                    activity.runOnUiThread { handlerAlert.setToast(statusObject.getString("message")) }
                }

                // Runs for either status, but not after a JSONException; posted after the rows'
                // adds so that the file holds them.
                activity.runOnUiThread { handlerFiles.writeFile("checkIn", checkInList) }
            } catch (e: JSONException){
                Log.e("ERROR", e.toString())
            }
        }
    }
}
