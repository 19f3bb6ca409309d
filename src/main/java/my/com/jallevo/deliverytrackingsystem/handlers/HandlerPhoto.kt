/*
 * Prepares camera photos for upload and display. A content URI is decoded and turned upright by
 * its EXIF tag, then shrunk and re-encoded as JPEG, then turned into one-line Base64. Base64 text
 * can also be turned back into a bitmap or a square thumbnail. The methods share only the fixed
 * limits, so callers chain them: rotateImage, compressImage, then convertBitmapToString.
 */
package my.com.jallevo.deliverytrackingsystem.handlers

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.ThumbnailUtils
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream

class HandlerPhoto(var ctx: Context, var activity: Activity) {

    companion object {
        private const val MAX_SIDE = 1280
        private const val JPEG_QUALITY = 70
        private const val THUMBNAIL_SIDE = 256
    }

    // Decodes the camera's file and turns it upright by its EXIF orientation.
    fun rotateImage(uri: Uri): Bitmap {
        // The stream is opened twice because decoding consumes it; the second read is for the EXIF
        // tag.
        val bitmap = ctx.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        val orientation = ctx.contentResolver.openInputStream(uri)!!.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        }
        // Only pure rotations are handled; mirrored and other orientations return the decoded
        // bitmap as it is.
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    // Scales the longer side down to MAX_SIDE and passes the photo through JPEG once.
    fun compressImage(bitmap: Bitmap): Bitmap {
        val ratio = MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height)
        // For example, 4000×3000 gives a ratio of 0.32 and becomes 1280×960, while an image with
        // both sides within 1280 keeps its size.
        val scaled = if (ratio < 1f) Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).toInt(), (bitmap.height * ratio).toInt(), true) else bitmap
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
        val bytes = out.toByteArray()
        // If the JPEG bytes can't be decoded, the scaled bitmap is returned without the JPEG pass.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: scaled
    }

    fun convertBitmapToString(bitmap: Bitmap): String? {
        val out = ByteArrayOutputStream()
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) return null
        // NO_WRAP keeps the text on one line, so it goes into JSON without newlines.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    // Null when the text is not Base64 or not an image.
    fun convertStringToBitmap(str: String): Bitmap? {
        return try {
            val bytes = Base64.decode(str, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    fun generateThumbnail(bitmap: Bitmap): Bitmap {
        // Scaled and centre-cropped to a 256×256 square.
        return ThumbnailUtils.extractThumbnail(bitmap, THUMBNAIL_SIDE, THUMBNAIL_SIDE)
    }
}
