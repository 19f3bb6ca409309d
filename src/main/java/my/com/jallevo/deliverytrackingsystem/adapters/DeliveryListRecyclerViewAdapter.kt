/*
 * Shows Delivery records as rows of vehicle number, ticket number, start date and start time, with
 * no click handling. onCreateViewHolder inflates list_check_in_delivery, and onBindViewHolder
 * fills the four views and converts the time from 24-hour to 12-hour form. getItemCount and
 * clearList act on the list passed to the constructor, which the adapter keeps by reference.
 */
package my.com.jallevo.deliverytrackingsystem.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.profiles.Delivery

class DeliveryListRecyclerViewAdapter(private val dataset: ArrayList<Delivery>) :
    RecyclerView.Adapter<DeliveryListRecyclerViewAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val vehicle_noText: TextView = view.findViewById(R.id.vehicle_no)
        val ticket_noText: TextView = view.findViewById(R.id.ticket_no)
        val dateText: TextView = view.findViewById(R.id.start_date)
        val timeText: TextView = view.findViewById(R.id.start_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(
            R.layout.list_check_in_delivery,
            parent, false
        )

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val deliveryList = dataset[position]
        holder.vehicle_noText.text = deliveryList.vehicle_no
        holder.ticket_noText.text = deliveryList.ticket_no
        holder.dateText.text = deliveryList.start_date

        // A new pair of formatters is built on each bind: "09:30:00" gives "09:30 AM" under an
        // English default locale. Text that does not start with HH:mm:ss makes parse throw
        // ParseException.
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val sdf2 = SimpleDateFormat("hh:mm aa", Locale.getDefault())
        val start_time = sdf.parse(deliveryList.start_time)!!
        val result: String = sdf2.format(start_time)

        holder.timeText.text = result
    }

    fun clearList() {
        // Taking the size first lets the removal notice cover every old row; on an empty list the
        // count passed is 0.
        val size = dataset.size
        dataset.clear()
        notifyItemRangeRemoved(0, size)
    }

    override fun getItemCount(): Int {
        return dataset.size
    }
}
