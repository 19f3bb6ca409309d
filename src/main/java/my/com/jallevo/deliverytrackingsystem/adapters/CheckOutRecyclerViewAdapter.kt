/*
 * Lists CheckOut entries as cards showing vehicle number, ticket number, start date and a
 * reformatted start time, and opens ActivityDeliveryRecord for the card tapped. RecyclerView
 * inflates rows in onCreateViewHolder and fills them in onBindViewHolder, which also turns the
 * stored 24-hour time into a 12-hour form. getItemCount and clearList both work on the list given
 * to the constructor, so clearing here also empties the caller's list.
 */
package my.com.jallevo.deliverytrackingsystem.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.activities.ActivityDeliveryRecord
import my.com.jallevo.deliverytrackingsystem.profiles.CheckOut

class CheckOutRecyclerViewAdapter(private val ctx: Context, private val activity: Activity, private val dataset: ArrayList<CheckOut>) :
    RecyclerView.Adapter<CheckOutRecyclerViewAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val vehicle_noText: TextView = view.findViewById(R.id.vehicle_no)
        val ticket_noText: TextView = view.findViewById(R.id.ticket_no)
        val dateText: TextView = view.findViewById(R.id.start_date)
        val timeText: TextView = view.findViewById(R.id.start_time)
        val cardView: MaterialCardView = view.findViewById(R.id.card_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // create a new view
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(
            R.layout.list_check_out,
            parent, false
        )

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val checkout = dataset[position]
        holder.vehicle_noText.text = checkout.vehicle_no
        holder.ticket_noText.text = checkout.ticket_no
        holder.dateText.text = checkout.start_date

        // The listener is attached before the time is parsed, so a row whose time fails to parse
        // already has its listener when the exception leaves this method.
        holder.cardView.setOnClickListener {
            val intent = Intent(ctx, ActivityDeliveryRecord::class.java)
            intent.putExtra("checkout", checkout)
            activity.startActivity(intent)
        }

        // Parses the stored time as 24-hour and formats it as 12-hour with a marker: "14:05:00"
        // becomes "02:05 PM" under an English default locale. parse throws ParseException when the
        // text does not start with the HH:mm:ss pattern.
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val sdf2 = SimpleDateFormat("hh:mm aa", Locale.getDefault())
        val start_time = sdf.parse(checkout.start_time)!!
        val result: String = sdf2.format(start_time)

        holder.timeText.text = result
    }

    fun clearList() {
        // The size is read before clear(), because afterwards it is 0; with 5 rows this reports
        // positions 0 through 4 as removed.
        val size = dataset.size
        dataset.clear()
        notifyItemRangeRemoved(0, size)
    }

    override fun getItemCount(): Int {
        return dataset.size
    }
}
