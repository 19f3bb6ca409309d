/*
 * Robolectric tests of photo thumbnails, the full-size viewer, and EXIF rotation. touch builds
 * multi-finger MotionEvents so a pinch and a drag can be replayed on ActivityPhoto's image, and
 * their effect is read back from its image matrix. Deletion goes through the long-press
 * confirmation dialog. The last test checks HandlerPhoto.rotateImage on a JPEG written with a
 * rotate-90 tag.
 */
package my.com.jallevo.deliverytrackingsystem

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import my.com.jallevo.deliverytrackingsystem.activities.ActivityDeliveryForm
import my.com.jallevo.deliverytrackingsystem.activities.ActivityPhoto
import my.com.jallevo.deliverytrackingsystem.handlers.HandlerPhoto
import my.com.jallevo.deliverytrackingsystem.profiles.CheckIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PhotoTest : AppTest() {

    /**
     * Each pair is one finger. Pointer ids run from 0 in argument order, and every pointer has
     * pressure and size 1.
     */
    private fun touch(action: Int, vararg points: Pair<Float, Float>): MotionEvent {
        val properties = Array(points.size) { i -> MotionEvent.PointerProperties().also { it.id = i; it.toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = points.map { (x, y) -> MotionEvent.PointerCoords().also { it.x = x; it.y = y; it.pressure = 1f; it.size = 1f } }.toTypedArray()
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    /**
     * Copies the 3x3 image matrix into nine floats, indexed with the Matrix constants.
     */
    private fun ImageView.matrixValues() = FloatArray(9).also { imageMatrix.getValues(it) }

    @Test
    fun aPhotoShowsAsAThumbnailOpensFullSizeZoomsAndIsDeletedOnLongPress() {
        val form = launch(ActivityDeliveryForm::class.java, Intent(app, ActivityDeliveryForm::class.java).putExtra("checkin", CheckIn(id = "1")))
        takePhoto(form, R.id.add_ticket_photo_button)
        shadowOf(Looper.getMainLooper()).idle()
        val grid = form.findViewById<RecyclerView>(R.id.recycler_view_ticket)
        val thumbnail = grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.image_thumbnail)
        assertNotNull(thumbnail.drawable)

        thumbnail.performClick()
        // The intent that the thumbnail click started is launched here to get the viewer activity.
        val photo = launch(ActivityPhoto::class.java, form.started(ActivityPhoto::class.java))
        val image = photo.findViewById<ImageView>(R.id.image_view)
        assertNotNull(image.drawable)
        val fitted = image.matrixValues()
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0f to 200f))
        // OR-ing in 1 shifted by ACTION_POINTER_INDEX_SHIFT marks pointer 1 as the finger going
        // down.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0f to 200f, 300f to 200f))
        // The fingers spread from 300 apart to 600, then 1200, then 1800 apart, six times the
        // starting distance, so requiring more than twice the fitted scale is a loose check.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -150f to 200f, 450f to 200f))
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -450f to 200f, 750f to 200f))
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -750f to 200f, 1050f to 200f))
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), -750f to 200f, 1050f to 200f))
        val zoomed = image.matrixValues()
        assertTrue(zoomed[Matrix.MSCALE_X] > fitted[Matrix.MSCALE_X] * 2)
        // After the second finger lifts, one pointer moves from x -750 to -710. That 40 px drag
        // must shift the x translation by 40 within 0.01.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -710f to 230f))
        assertEquals(zoomed[Matrix.MTRANS_X] + 40f, image.matrixValues()[Matrix.MTRANS_X], 0.01f)

        // A long press opens the delete confirmation, and confirming it empties the grid.
        thumbnail.performLongClick()
        form.supportFragmentManager.executePendingTransactions()
        val dialog = (form.supportFragmentManager.findFragmentByTag("dialog_generic") as DialogFragment).dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, grid.adapter!!.itemCount)
    }

    @Test
    fun aPhotoStringThatDoesNotDecodeShowsNothing() {
        // An asterisk is not a Base64 character, so decoding fails and the view gets no drawable.
        val photo = launch(ActivityPhoto::class.java, Intent(app, ActivityPhoto::class.java).putExtra("ImageString", "not*base64"))
        assertNull(photo.findViewById<ImageView>(R.id.image_view).drawable)
    }

    @Test
    fun cameraPhotosAreTurnedUprightByTheirExifOrientation() {
        val file = File(app.filesDir, "turned.jpg")
        // Writes an 80 by 20 red bitmap as a JPEG.
        file.outputStream().use { Bitmap.createBitmap(80, 20, Bitmap.Config.ARGB_8888).also { it.eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }
        val photo = launch(ActivityPhoto::class.java, Intent(app, ActivityPhoto::class.java).putExtra("ImageString", ""))
        // A rotate-90 orientation swaps the sides, so the upright bitmap is 20 wide and 80 high.
        val upright = HandlerPhoto(app, photo).rotateImage(Uri.fromFile(file))
        assertEquals(listOf(20, 80), listOf(upright.width, upright.height))
    }
}
