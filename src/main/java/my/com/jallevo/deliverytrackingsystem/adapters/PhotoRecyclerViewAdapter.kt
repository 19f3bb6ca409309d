/*
 * Shows photos stored as base64 strings as thumbnails, opens a full view on tap and deletes a
 * photo after a confirmed long press. onBindViewHolder decodes each string through HandlerPhoto.
 * When decoding succeeds, it wires the tap to ActivityPhoto and the long press to a DialogWarning
 * whose confirm action calls deletePhoto. addPhoto and deletePhoto change dataSet and report the
 * exact position to RecyclerView, which keeps the list and the shown rows aligned. The activity
 * passed in must be a BaseActivity for the dialog to be shown.
 */
package my.com.jallevo.deliverytrackingsystem.adapters

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.activities.ActivityPhoto
import my.com.jallevo.deliverytrackingsystem.activities.BaseActivity
import my.com.jallevo.deliverytrackingsystem.dialogs.DialogWarning
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerPhoto
import my.com.jallevo.deliverytrackingsystem.profiles.Photo

class PhotoRecyclerViewAdapter(
    var context: Context,
    var activity: Activity,
    var dataSet: ArrayList<Photo>
) : RecyclerView.Adapter<PhotoRecyclerViewAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view.findViewById(R.id.image_thumbnail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // create a new view
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(
            R.layout.list_photo,
            parent, false
        )

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A HandlerPhoto is built on every bind, and the base64 string is decoded again each time
        // a row is bound or rebound.
        val handlerPhoto = HandlerPhoto(context, activity)
        val photo = dataSet[position]
        val imageStr = photo.base64
        val imageBitmap = handlerPhoto.convertStringToBitmap(imageStr)

        // Only a string that decodes gets a thumbnail and the click handlers; a recycled row
        // drops those of the photo it showed before.
        if (imageBitmap != null) {
            val thumbnailBitmap = handlerPhoto.generateThumbnail(imageBitmap)
            holder.imageView.setImageBitmap(thumbnailBitmap)
            holder.imageView.setOnClickListener {
                val intent = Intent(context, ActivityPhoto::class.java)
                // The full base64 string, not the thumbnail bitmap, is sent under the
                // "ImageString" key.
                intent.putExtra("ImageString", imageStr)
                activity.startActivity(intent)
            }
            holder.imageView.setOnLongClickListener {
                // The confirm action captures the Photo object rather than the position, so it
                // deletes the photo this row showed when pressed.
                val warning = DialogWarning("Are you sure you want to delete this photo?",
                    "YES",
                    "NO", { dialog: DialogInterface, which ->
                    deletePhoto(photo)
                        dialog.dismiss()
                    })
                // The cast throws ClassCastException unless activity is a BaseActivity.
                warning.show((activity as BaseActivity).fm, DialogWarning.TAG)
                // Returning true marks the long press as consumed, so the tap handler does not
                // also run.
                true
            }
        } else {
            holder.imageView.setImageDrawable(null)
            holder.imageView.setOnClickListener(null)
            holder.imageView.setOnLongClickListener(null)
        }
    }

    fun addPhoto(photo: Photo) {
        dataSet.add(photo)
        // After add, itemCount already counts the new photo, so itemCount - 1 is its index: going
        // from 3 to 4 photos reports position 3 as inserted.
        notifyItemInserted(itemCount - 1)
    }

    // The bound position may be stale after earlier removals, so look up the current index
    private fun deletePhoto(photo: Photo) {
        val index = dataSet.indexOf(photo)
        // -1 means the photo is no longer in the list; returning here avoids removeAt(-1), which
        // would throw.
        if (index == -1) return
        dataSet.removeAt(index)
        notifyItemRemoved(index)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

}
