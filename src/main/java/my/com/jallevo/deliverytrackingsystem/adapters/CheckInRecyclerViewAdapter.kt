/*
 * Shows a list of CheckIn entries as cards and opens ActivityDeliveryList for the one tapped.
 * RecyclerView calls onCreateViewHolder to inflate a row, then onBindViewHolder to fill its two
 * text views and attach the tap listener. getItemCount ties the row count to the list passed to
 * the constructor, which the adapter keeps by reference.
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

import java.util.ArrayList

import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.activities.ActivityDeliveryList
import my.com.jallevo.deliverytrackingsystem.profiles.CheckIn

class CheckInRecyclerViewAdapter(private val ctx: Context, private val activity: Activity, private val dataset: ArrayList<CheckIn>) :
    RecyclerView.Adapter<CheckInRecyclerViewAdapter.ViewHolder>() {

    /**
     * Looks up the row's views once, so each later bind only sets text and listeners.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val addressText: TextView = view.findViewById(R.id.address)
        val dateText: TextView = view.findViewById(R.id.date)
        val cardView: MaterialCardView = view.findViewById(R.id.card_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // create a new view
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are built for it.
        val view = inflater.inflate(
            R.layout.list_check_in,
            parent, false
        )

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val checkin = dataset[position]
        // The view with id address shows project_name.
        holder.addressText.text = checkin.project_name
        holder.dateText.text = checkin.project_date

        // Binding a recycled card replaces its old listener, so a tap opens the entry bound now
        // and not one shown earlier.
        holder.cardView.setOnClickListener {
            // This putExtra overload only accepts an object if CheckIn is Serializable or
            // Parcelable.
            val intent = Intent(ctx, ActivityDeliveryList::class.java)
            // The receiving screen must read the same "checkin" key.
            intent.putExtra("checkin", checkin)
            activity.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return dataset.size
    }
}
