/*
 * Shows the deliveries recorded under one check-in, passed in through the intent, and reloads them
 * from the server each time the screen resumes. Each resume cancels the previous request, empties
 * the adapter and starts a new background post with the signed-in user's credentials and the
 * check-in id. The reply is parsed off the main thread, and each delivery is added to the
 * adapter's backing list on the UI thread. The button opens the delivery form for the same
 * check-in, and returning from it triggers the next reload.
 */
package my.com.jallevo.deliverytrackingsystem.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.adapters.DeliveryListRecyclerViewAdapter
import my.com.jallevo.deliverytrackingsystem.profiles.CheckIn
import my.com.jallevo.deliverytrackingsystem.profiles.Delivery
import my.com.jallevo.deliverytrackingsystem.profiles.Users
import org.json.JSONException
import org.json.JSONObject

class ActivityDeliveryList : BaseActivity() {

    private lateinit var toolbar : MaterialToolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var button : MaterialButton

    private lateinit var users : Users
    private lateinit var checkIn : CheckIn
    private lateinit var deliveryList : ArrayList<Delivery>
    private lateinit var recyclerViewAdapter: DeliveryListRecyclerViewAdapter
    /**
     * Holds the most recent fetch so the next call to getDeliveryList can cancel it; null until
     * the first resume.
     */
    private var fetch: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkin)

        toolbar = findViewById(R.id.topAppBar)
        recyclerView = findViewById(R.id.recycler_view)
        button = findViewById(R.id.new_record_button)

        // The user's id and session token identify every list request made later.
        users = getSignedInUser()

        setSupportActionBar(toolbar)

        // The extra must be a serialized CheckIn, or this cast throws; its id is sent as the
        // project id and its project name becomes the toolbar title.
        checkIn = intent.getSerializableExtra("checkin") as CheckIn
        supportActionBar?.title = checkIn.project_name

        deliveryList = ArrayList()
        // The adapter is given this same list, which later code appends to and then notifies the
        // adapter about.
        recyclerViewAdapter = DeliveryListRecyclerViewAdapter(deliveryList)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = recyclerViewAdapter

        button.setOnClickListener {
            val intent = Intent(this, ActivityDeliveryForm::class.java)
            intent.putExtra("checkin", checkIn)

            startActivity(intent)
        }

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun getDeliveryList() {
        // This runs on every resume, so an earlier fetch is cancelled and the list is cleared first
        // to avoid listing records twice.
        fetch?.cancel()
        recyclerViewAdapter.clearList()

        // The endpoint is the base URL, then the version string, then the script name, joined with
        // no separator.
        val urlstr = resources.getString(R.string.api_url_main) + resources.getString(R.string.api_version) + "retrieve_delivery_list.php"
        val postObject = JSONObject()

        postObject.put("user_id",users.id)
        postObject.put("session_token",users.session_token)
        postObject.put("project_id",checkIn.id)

        fetch = lifecycleScope.launch(Dispatchers.IO) {
            val ansObject = handlerApi.httpPost(urlstr,postObject)

            try {
                // Only the element at index 1 of the reply is parsed as JSON.
                val dataObject = JSONObject(ansObject[1])
                val statusObject = dataObject.getJSONObject("status")
                val status = statusObject.getString("status")

                // Only the exact status "YES" is read as success; any other value shows the
                // server's message instead.
                if(status == "YES") {
                    val deliveryArray = dataObject.getJSONArray("delivery")

                    // Each delivery is posted to the UI thread on its own, so three records become
                    // three single-row insertions at positions 0, 1 and 2.
                    for(i in 0 until deliveryArray.length()) {
                        val deliveryObject = deliveryArray.getJSONObject(i)

                        val delivery = Delivery()
                        delivery.id = deliveryObject.getString("delivery_id")
                        delivery.vehicle_no = deliveryObject.getString("vehicle_no")
                        delivery.ticket_no = deliveryObject.getString("ticket_no")
                        delivery.start_date = deliveryObject.getString("start_date")
                        delivery.start_time = deliveryObject.getString("start_time")

                        // The list backing the adapter is only touched on the UI thread, and only by the
                        // newest fetch
                        runOnUiThread {
                            if (!coroutineContext.job.isCancelled) {
                                deliveryList.add(delivery)
                                recyclerViewAdapter.notifyItemInserted(deliveryList.lastIndex)
                            }
                        }
                    }

                    return@launch
                } else {
                    runOnUiThread { handlerAlert.setToast(statusObject.getString("message")) }
                }
            } catch (ex : JSONException) {
                // A malformed reply is only logged, so the list that was cleared at the start
                // stays empty.
                Log.e("ERROR", ex.toString())
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Placing the fetch here, not in onCreate, also refreshes the list after returning from
        // the form.
        getDeliveryList()
    }
}
