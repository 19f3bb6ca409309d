package my.com.jallevo.deliverytrackingsystem.photoutils

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import my.com.jallevo.deliverytrackingsystem.R

/**
 * An ImageView that, where zoom_enabled is true, lets the user pinch to zoom (1x to 5x of the
 * fitted size) and drag the shown bitmap.
 */
class DynamicImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    companion object {
        private const val MAX_ZOOM = 5f
    }

    private val zoomEnabled: Boolean
    private val zoomMatrix = Matrix()
    private var zoom = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = (zoom * detector.scaleFactor).coerceIn(1f, MAX_ZOOM) / zoom
            zoom *= factor
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            imageMatrix = zoomMatrix
            return true
        }
    })

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicImageView)
        zoomEnabled = typedArray.getBoolean(R.styleable.DynamicImageView_zoom_enabled, false)
        typedArray.recycle()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!zoomEnabled || drawable == null) return super.onTouchEvent(event)
        // The first touch takes over the fitted placement, so zooming starts from what is shown.
        if (scaleType != ScaleType.MATRIX) {
            zoomMatrix.set(imageMatrix)
            scaleType = ScaleType.MATRIX
        }
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                zoomMatrix.postTranslate(event.x - lastX, event.y - lastY)
                imageMatrix = zoomMatrix
                lastX = event.x
                lastY = event.y
            }
            // The finger left on the screen carries on the drag.
            MotionEvent.ACTION_POINTER_UP -> {
                val other = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(other)
                lastY = event.getY(other)
            }
        }
        return true
    }
}
