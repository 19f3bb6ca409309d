/*
 * Shows the signed-in user's check-out records in a RecyclerView and offers a button that opens
 * ActivityReceivingOnly. onCreateView sets up the views, the list and the adapter once. Each
 * onResume calls getCheckOutList. That method posts the user id and session token through the
 * activity's handlerApi on the IO dispatcher, parses the reply and adds rows on the UI thread.
 */
package my.com.jallevo.deliverytrackingsystem.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.activities.ActivityReceivingOnly
import my.com.jallevo.deliverytrackingsystem.activities.BaseActivity
import my.com.jallevo.deliverytrackingsystem.adapters.CheckOutRecyclerViewAdapter
import my.com.jallevo.deliverytrackingsystem.profiles.CheckOut
import my.com.jallevo.deliverytrackingsystem.profiles.Users
import org.json.JSONException
import org.json.JSONObject

class CheckOutList : BaseFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var receivingOnlyButton: MaterialButton
    private lateinit var recyclerViewAdapter: CheckOutRecyclerViewAdapter
    /**
     * Rows are appended here and then announced with notifyItemInserted at the list's last index,
     * so positions in this list and in the adapter must stay in step.
     */
    private lateinit var checkOutList: ArrayList<CheckOut>
    private lateinit var users: Users

    private var checkOut: CheckOut? = null
    /**
     * Holds the running fetch so that the next resume can cancel it before starting a new one.
     */
    private var fetch: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_check_out_list, null)
        recyclerView = view.findViewById(R.id.recycler_view)
        receivingOnlyButton = view.findViewById(R.id.receiving_only_button)
        // The hosting activity must be a BaseActivity, or this cast throws. The user is read once
        // per view creation, so every resume reuses the same id and session token.
        users = (activity as BaseActivity).getSignedInUser()
        checkOutList = ArrayList()
        recyclerViewAdapter = CheckOutRecyclerViewAdapter(ctx, activity, checkOutList)
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        recyclerView.adapter = recyclerViewAdapter
        receivingOnlyButton.setOnClickListener {
            Intent(ctx, ActivityReceivingOnly::class.java).apply {
                startActivity(this)
            }
        }
        return view
    }

    private fun getCheckOutList() {
        // This runs on every resume and appends each fetched row, so an earlier fetch is cancelled
        // and the adapter is emptied first; without this, rows would repeat after each return to the
        // screen.
        fetch?.cancel()
        recyclerViewAdapter.clearList()
        val urlstr = resources.getString(R.string.api_url_main) + resources.getString(R.string.api_version) + "retrieve_checkout_list.php"
        val postObject = JSONObject()
        postObject.put("user_id", users.id)
        postObject.put("session_token", users.session_token)
        // Runs the blocking HTTP call off the main thread, in the fragment's lifecycle scope.
        fetch = lifecycleScope.launch(Dispatchers.IO) {
            val data = (activity as BaseActivity).handlerApi.httpPost(urlstr, postObject)
            try {
                // data[1] is the response body, and httpPost leaves it empty on any failure or
                // expired session. JSONObject("") then throws JSONException, which is caught
                // below, so the list simply stays empty.
                val dataObject = JSONObject(data[1])
                val statusObject = dataObject.getJSONObject("status")
                // Only "YES" counts as success; any other value shows the server's message as a
                // toast instead.
                if (statusObject.getString("status") == "YES") {
                    val checkOutArray = dataObject.getJSONArray("checkOut")
                    val length: Int = checkOutArray.length()
                    // If a row lacks one of the five keys, getString throws and the loop stops,
                    // but rows already posted to the UI thread are still added.
                    for (i in 0 until length) {
                        val checkOutObject = checkOutArray.getJSONObject(i)
                        val checkOut = CheckOut().apply {
                            id = checkOutObject.getString("delivery_id")
                            vehicle_no = checkOutObject.getString("vehicle_no")
                            ticket_no = checkOutObject.getString("ticket_no")
                            start_date = checkOutObject.getString("start_date")
                            start_time = checkOutObject.getString("start_time")
                        }
                        // List and adapter are touched on the UI thread only, and only by the newest fetch
                        activity.runOnUiThread {
                            // This checks the fetch's own job at the moment the posted block runs,
                            // not when it was queued. A row queued just before a resume cancelled
                            // this fetch is therefore dropped.
                            if (!coroutineContext.job.isCancelled) {
                                checkOutList.add(checkOut)
                                recyclerViewAdapter.notifyItemInserted(checkOutList.lastIndex)
                            }
                        }
                    }
                } else {
                    activity.runOnUiThread { handlerAlert.setToast(statusObject.getString("message")) }
                }
            } catch (e: JSONException) {
                Log.e("ERROR", e.toString())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, including the first display right after onCreateView.
        getCheckOutList()
    }

    companion object {
        const val TAG: String = "Receiving List"
    }
}
