/*
 * Completes a delivery record for the CheckOut passed in the launching Intent: it gathers ticket
 * and lorry photos from the camera, checks a time-based QR code, reads the device location and
 * posts everything to the server. Each camera capture writes to a fixed file under filesDir, which
 * is turned into a base64 Photo, added to its adapter and then deleted. Pressing submit runs a
 * fixed chain: permission check, location-service check, last known location, photo check, and
 * finally the HTTP post on an IO coroutine. A QR scan whose content starts with the current minute
 * enables submit, and a mismatch disables it. A "YES" status in the server's reply closes the
 * screen.
 */
package my.com.jallevo.deliverytrackingsystem.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.icu.util.Calendar
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.zxing.integration.android.IntentIntegrator

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.adapters.PhotoRecyclerViewAdapter
import my.com.jallevo.deliverytrackingsystem.profiles.CheckOut
import my.com.jallevo.deliverytrackingsystem.profiles.Photo
import my.com.jallevo.deliverytrackingsystem.profiles.Users

import org.json.JSONException
import org.json.JSONObject

class ActivityDeliveryRecord : BaseActivity(){
    companion object{
        /**
         * Request code that onRequestPermissionsResult matches to tell the location prompt's
         * answer apart from any other permission result.
         */
        private const val PERMISSION_REQUEST_ACCESS_LOCATION = 100
    }
    private lateinit var users: Users
    private lateinit var toolbar: MaterialToolbar
    private lateinit var ticketTitle: TextView
    private lateinit var ticketText: TextView
    private lateinit var lorryTitle: TextView
    private lateinit var lorryText: TextView
    private lateinit var ticketphotoTitle: TextView
    private lateinit var lorryphotoTitle: TextView
    private lateinit var addticketphotobutton: MaterialButton
    private lateinit var addlorryphotobutton: MaterialButton
    private lateinit var lastScannedTimeStamp: String
    private lateinit var qrVerifyText: TextView
    private lateinit var qrScannerButton: MaterialButton
    private lateinit var successIcon: ImageView
    private lateinit var failIcon: ImageView
    private lateinit var remarklayout: TextInputLayout
    private lateinit var remarkinput: TextInputEditText
    private lateinit var submitrecordbutton: MaterialButton
    private lateinit var ticketphotoError: TextView
    private lateinit var lorryphotoError: TextView
    /**
     * Each list is handed to its adapter when the adapter is built, and submitRecord reads the
     * lists directly. Photos added through an adapter therefore reach the request only by way of
     * these lists.
     */
    private lateinit var ticketphotoList: ArrayList<Photo>
    private lateinit var lorryphotoList: ArrayList<Photo>
    private lateinit var checkOutList: ArrayList<CheckOut>
    private lateinit var recyclerViewAdapterTicket: PhotoRecyclerViewAdapter
    private lateinit var recyclerViewAdapterLorry: PhotoRecyclerViewAdapter
    private lateinit var recyclerViewTicket: RecyclerView
    private lateinit var recyclerViewLorry: RecyclerView
    /**
     * Comes from the "checkout" Intent extra; its id is sent as delivery_id and its ticket and
     * vehicle numbers are shown read-only.
     */
    private lateinit var checkOut: CheckOut
    private lateinit var cameraActivityLauncherticket: ActivityResultLauncher<Intent>
    private lateinit var cameraActivityLauncherlorry: ActivityResultLauncher<Intent>
    private lateinit var ticketimageUri: Uri
    private lateinit var lorryimageUri: Uri
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Only assigned inside the lastLocation callback, just before submitRecord runs, so
     * submitRecord never reads them unset.
     */
    private lateinit var latitude: String
    private lateinit var longitude: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_checkout)

        // Restored when the system re-creates the screen while the camera is in front; otherwise
        // set to EMPTY so the launchers' callbacks can read these lateinit fields without throwing
        // before a photo has ever been taken.
        ticketimageUri = savedInstanceState?.getParcelable<Uri>("ticketimageUri") ?: Uri.EMPTY
        lorryimageUri = savedInstanceState?.getParcelable<Uri>("lorryimageUri") ?: Uri.EMPTY
        toolbar = findViewById(R.id.topAppBar)
        ticketTitle = findViewById(R.id.ticket_no_title)
        ticketText = findViewById(R.id.ticket_no)
        lorryTitle = findViewById(R.id.vehicle_no_title)
        lorryText = findViewById(R.id.vehicle_no)
        ticketphotoTitle = findViewById(R.id.ticket_photo_end)
        lorryphotoTitle = findViewById(R.id.lorry_photo_end)
        addticketphotobutton = findViewById(R.id.add_ticket_photo_button)
        addlorryphotobutton = findViewById(R.id.add_lorry_photo_button)
        recyclerViewTicket = findViewById(R.id.recycler_view_ticket)
        recyclerViewLorry = findViewById(R.id.recycler_view_lorry)
        ticketphotoError = findViewById(R.id.ticket_photo_error)
        lorryphotoError = findViewById(R.id.lorry_photo_error)
        qrVerifyText = findViewById(R.id.qr_verify)
        qrScannerButton = findViewById(R.id.qr_code_scanner)
        failIcon = findViewById(R.id.fail_icon)
        successIcon = findViewById(R.id.success_icon)
        remarklayout = findViewById(R.id.end_remarks_layout)
        remarkinput = findViewById(R.id.end_remarks_input)
        submitrecordbutton = findViewById(R.id.submit_record_button)
        users = getSignedInUser()
        // A non-null cast, so the screen throws during creation if the extra is absent or is not a
        // CheckOut.
        checkOut = intent.getSerializableExtra("checkout") as CheckOut
        ticketText.text = checkOut.ticket_no
        lorryText.text = checkOut.vehicle_no
        ticketphotoList = ArrayList()
        lorryphotoList = ArrayList()
        checkOutList = ArrayList()
        recyclerViewAdapterTicket = PhotoRecyclerViewAdapter(this, this, ticketphotoList)
        // Both photo grids use two columns.
        recyclerViewTicket.layoutManager = GridLayoutManager(this, 2)
        recyclerViewTicket.adapter = recyclerViewAdapterTicket
        recyclerViewAdapterLorry = PhotoRecyclerViewAdapter(this, this, lorryphotoList)
        recyclerViewLorry.layoutManager = GridLayoutManager(this, 2)
        recyclerViewLorry.adapter = recyclerViewAdapterLorry

        qrScannerButton.setOnClickListener {
            onScanButtonClick()
        }

        // The camera writes into the file behind ticketimageUri rather than returning data, so
        // RESULT_OK only signals that the file is ready to decode.
        cameraActivityLauncherticket = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                saveTicketImage(ticketimageUri)
            }else if (result.resultCode == Activity.RESULT_CANCELED){
                // On cancel, no photo is added; only this activity's own result for its caller is
                // set.
                setResult(RESULT_OK)
            }
        }

        cameraActivityLauncherlorry = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                saveLorryImage(lorryimageUri)
            }else if (result.resultCode == Activity.RESULT_CANCELED){
                setResult(RESULT_OK)
            }
        }

        // Used only by getCurrentLocation to read the last known location when the user submits.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        submitrecordbutton.setOnClickListener{
            getCurrentLocation()
        }

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        addticketphotobutton.setOnClickListener {
            takeTicketPhoto()
        }

        addlorryphotobutton.setOnClickListener {
            takeLorryPhoto()
        }

        submitrecordbutton.setOnClickListener{
            getCurrentLocation()
        }
    }

    /**
     * Starts from an empty ticket.jpg so the camera never writes over an older capture. The fixed
     * name means that only one ticket capture can be pending at a time.
     */
    private fun takeTicketPhoto(){
        val captureImage = File(filesDir, "ticket.jpg")
        if(captureImage.exists()){
            captureImage.delete()
        }
        captureImage.createNewFile()
        // Exposes the private file to the camera app through the FileProvider whose authority is
        // the file_provider string. The URI is kept in a field so the launcher callback, and
        // onSaveInstanceState, can reach it.
        ticketimageUri = FileProvider.getUriForFile(this, getString(R.string.file_provider), captureImage)
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, ticketimageUri)
        cameraActivityLauncherticket.launch(cameraIntent)
    }

    /**
     * Same steps as takeTicketPhoto, but with lorry.jpg, lorryimageUri and the lorry launcher, so
     * the two kinds of capture never share a file.
     */
    private fun takeLorryPhoto(){
        val captureImage = File(filesDir, "lorry.jpg")
        if(captureImage.exists()){
            captureImage.delete()
        }
        captureImage.createNewFile()
        lorryimageUri = FileProvider.getUriForFile(this, getString(R.string.file_provider), captureImage)
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, lorryimageUri)
        cameraActivityLauncherlorry.launch(cameraIntent)
    }

    private fun onScanButtonClick() {
        // Configure the QR code scanning options
        val integrator = IntentIntegrator(this)
        integrator.setBeepEnabled(true) // Beep when scanning
        // Forces the scanner into PortraitCaptureActivity. The result comes back through
        // onActivityResult under IntentIntegrator.REQUEST_CODE.
        integrator.setCaptureActivity(PortraitCaptureActivity::class.java)
        integrator.initiateScan()
    }

    private fun saveTicketImage(uri: Uri)
    {
        // decode the URI to the bitmap
        var imageBitmap = handlerPhoto.rotateImage(uri)
        // The bitmap goes through handlerPhoto's rotateImage, compressImage and
        // convertBitmapToString in that order, and the final string becomes the Photo's base64
        // payload.
        imageBitmap = handlerPhoto.compressImage(imageBitmap)
        val imageString = handlerPhoto.convertBitmapToString(imageBitmap)
        // The photo name is the Calendar's string form at save time, not a file name.
        val imageName = Calendar.getInstance().toString()
        val imageData = Photo(imageName, imageString!!)
        Log.d("Test", imageString)
        recyclerViewAdapterTicket.addPhoto(imageData)
        // Adding a photo clears the "no ticket photo" error that inputChecking may have shown.
        ticketphotoError.visibility = View.GONE
        // The temporary capture is deleted once its contents are held in memory as a string, so
        // ticket.jpg exists only between a capture and its save.
        val captureImage = File(filesDir, "ticket.jpg")
        if(captureImage.exists()){
            captureImage.delete()
        }
    }

    /**
     * Lorry twin of saveTicketImage: same pipeline, adding to the lorry adapter, hiding
     * lorryphotoError and deleting lorry.jpg.
     */
    private fun saveLorryImage(uri: Uri)
    {
        // decode the URI to the bitmap
        var imageBitmap = handlerPhoto.rotateImage(uri)
        imageBitmap = handlerPhoto.compressImage(imageBitmap)
        val imageString = handlerPhoto.convertBitmapToString(imageBitmap)
        val imageName = Calendar.getInstance().toString()
        val imageData = Photo(imageName, imageString!!)
        Log.d("Test", imageString)
        recyclerViewAdapterLorry.addPhoto(imageData)
        lorryphotoError.visibility = View.GONE
        val captureImage = File(filesDir, "lorry.jpg")
        if(captureImage.exists()){
            captureImage.delete()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Check if the result is from the QR code scanner
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
            if (result != null) {
                // Contents are null when the scan was backed out of, and then the UI is left as it
                // was.
                val scannedContent = result.contents
                if (scannedContent != null) {
                    // Handle the scanned QR code content
                    val currentTimestamp = SimpleDateFormat("yyyyMMddHHmm").format(Date())
                    // A separate human-readable form of the same moment, used only in the success
                    // message.
                    val readablecurrentTimestamp = SimpleDateFormat("yyyy-MM-dd h:mma").format(Date())
                    if (scannedContent.startsWith(currentTimestamp)) {
                        // The QR code content matches the current timestamp
                        lastScannedTimeStamp = currentTimestamp
                        // Set UI to a verified state
                        qrVerifyText.text = "QR code verified at $readablecurrentTimestamp!"
                        qrScannerButton.visibility = View.GONE
                        qrVerifyText.setTextColor(ContextCompat.getColor(this, R.color.success))
                        // Only a verified scan turns submit on here, and the tint change gives it
                        // its enabled look.
                        submitrecordbutton.isEnabled = true
                        submitrecordbutton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.purple_200))
                        successIcon.visibility = View.VISIBLE
                        failIcon.visibility = View.GONE
                    } else {
                        // The QR code does not match the current date and time
                        qrVerifyText.text = "QR code verification failed, please try again!"
                        successIcon.visibility = View.GONE
                        failIcon.visibility = View.VISIBLE
                        // A failed scan turns submit off again but leaves the scanner button
                        // visible so the user can retry.
                        submitrecordbutton.isEnabled = false
                    }
                }
            }
        }
    }

    /**
     * True when either the GPS or the network provider is on; both must be off for the user to be
     * sent to the location settings screen.
     */
    private fun isLocationEnabled(): Boolean
    {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Entry point of the submit button. It never posts directly; submitRecord runs only from the
     * lastLocation callback, after inputChecking passes.
     */
    private fun getCurrentLocation()
    {
        // Either location permission is enough to fetch the location.
        if(checkPermissions()){
            if (isLocationEnabled()) {
                // get last location from FusedLocationProviderClient, may be null in rare
                // cases when a location is not available
                if ((ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED) &&
                    (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED)
                )
                {
                    requestPermission()
                }
                else {
                    // Completes on the main thread through the activity-bound listener, so the UI
                    // work in inputChecking is safe. A fresh fix is not requested; only the cached
                    // last location is read.
                    fusedLocationProviderClient.lastLocation
                        .addOnCompleteListener(this) { task: Task<Location> ->
                            val location: Location? = if (task.isSuccessful) task.result else null
                            if (location == null) {
                                // Without a location the record is still submitted, with both
                                // coordinates as zero strings, giving "0.000000, 0.000000" in
                                // end_latlng.
                                latitude = "0.000000"
                                longitude = "0.000000"
                                if(inputChecking()){
                                    submitRecord()
                                }
                            }
                            else {
                                latitude = location.latitude.toString()
                                longitude = location.longitude.toString()
                                if(inputChecking()){
                                    submitRecord()
                                }
                            }
                        }
                }
            }
            else {
                Toast.makeText(this, "Turn on location", Toast.LENGTH_SHORT).show()
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }
        }
        else {
            requestPermission()
        }
    }

    /**
     * Both checks always run, so when both lists are empty both error labels are shown at once
     * rather than stopping at the first.
     */
    private fun inputChecking(): Boolean{
        var check = true
        if(recyclerViewAdapterTicket.itemCount == 0){
            check = false
            ticketphotoError.visibility = View.VISIBLE
        }
        if(recyclerViewAdapterLorry.itemCount == 0){
            check = false
            lorryphotoError.visibility = View.VISIBLE
        }

        return check
    }

    private fun requestPermission() {
        // The coarse permission comes first, and onRequestPermissionsResult relies on that
        // position.
        ActivityCompat.requestPermissions(this, arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            PERMISSION_REQUEST_ACCESS_LOCATION)
    }
    /**
     * Either permission alone is enough to return true.
     */
    private fun checkPermissions(): Boolean {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            ==PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            ==PackageManager.PERMISSION_GRANTED
        ){
            return true
        }
        return false
    }

    // Keeps the URIs that the camera writes to, for a screen re-created before the photo returns.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("ticketimageUri", ticketimageUri)
        outState.putParcelable("lorryimageUri", lorryimageUri)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_ACCESS_LOCATION){
            // Only the first entry is checked, and it is ACCESS_COARSE_LOCATION because of the
            // order used in requestPermission. getCurrentLocation then re-checks the permissions.
            if(grantResults.isNotEmpty() && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                Toast.makeText(applicationContext, "Granted", Toast.LENGTH_SHORT).show()
                // Retrying walks the whole submit chain again, including the location-service and
                // input checks.
                getCurrentLocation()
            }
            else {
                Toast.makeText(applicationContext, "Denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds one request from the two photo lists, the remark, the coordinates, the signed-in
     * user's id and session token and the delivery id. It then posts it off the main thread and
     * shows the server's message.
     */
    private fun submitRecord() {
        val ticketPhotoBase64Array = ArrayList<String>()
        val lorryPhotoBase64Array = ArrayList<String>()

        for(entry in ticketphotoList){
            ticketPhotoBase64Array.add(entry.base64)
        }

        for(entry in lorryphotoList){
            lorryPhotoBase64Array.add(entry.base64)
        }
        // The endpoint is the main API URL plus the API version string plus "submit_record.php",
        // concatenated with no separator added.
        val urlstr =
        resources.getString(R.string.api_url_main) + resources.getString(R.string.api_version) + "submit_record.php"
        val postObject = JSONObject()
        postObject.put("user_id", users.id)
        postObject.put("session_token", users.session_token)
        postObject.put("delivery_id", checkOut.id)
        // Each photo list is sent as a JSON-array string made by Gson and stored as a string
        // value, not as a nested JSONArray, so the server must decode it a second time.
        postObject.put("ticket_photo_end", Gson().toJson(ticketPhotoBase64Array))
        postObject.put("lorry_photo_end", Gson().toJson(lorryPhotoBase64Array))
        postObject.put("end_remarks", remarkinput.text)
        // Latitude and longitude are sent as one string joined by a comma and a space.
        postObject.put("end_latlng", "$latitude, $longitude")

        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on Dispatchers.IO; the reply body is taken from index 1 of the returned result.
            val result = handlerApi.httpPost(urlstr, postObject)
            val resultString = result[1]

            try {
                // Parsing happens on the IO thread, and the toast and navigation are moved to the
                // UI thread.
                val dataObject = JSONObject(resultString)
                val statusobject = dataObject.getJSONObject("status")
                runOnUiThread{
                    val message: String = statusobject.getString("message")
                    handlerAlert.setToast(message)
                    val status: String = statusobject.getString("status")
                    // Only the exact string "YES" closes the screen; any other status leaves the
                    // form open after showing the message.
                    if(status == "YES"){
                        onBackPressed()
                    }
                }
            }
            catch (e: JSONException) {
                // A reply that is not the expected JSON is only logged, so the user sees no
                // message in that case.
                Log.e("ERROR", e.toString())
            }
        }
    }
}
