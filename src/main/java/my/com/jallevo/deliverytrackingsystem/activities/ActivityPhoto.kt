/*
 * Shows one image full screen, decoded from the "ImageString" extra into a bitmap by handlerPhoto.
 * The toolbar's Up arrow acts as Back.
 */
package my.com.jallevo.deliverytrackingsystem.activities

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.photoutils.DynamicImageView

class ActivityPhoto : BaseActivity() {

    private lateinit var imageView: DynamicImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo)

        val toolbar : Toolbar = findViewById(R.id.topAppBar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        imageView = findViewById(R.id.image_view)
        val extras = intent.extras

        val imageStr = extras?.getString("ImageString")
        // The extra must be present, because the !! throws otherwise; a null decode result leaves
        // the view empty.
        val image = handlerPhoto.convertStringToBitmap(imageStr!!)
        if (image != null)
            imageView.setImageBitmap(image)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // android.R.id.home is the Up arrow enabled above; routing it to onBackPressed makes it
        // behave like Back.
        if(item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
