/*
 * Collects one delivery receipt and posts it to the server. Picking a project fetches that
 * project's lorries, and each photo button sends the camera to a file whose URI is kept until the
 * launcher callback turns it into a Base64 photo in that group's adapter. A QR scan answered in
 * onActivityResult decides whether submit is enabled. Submit runs location permission, then
 * provider, then last location, then inputChecking, then submitRecord. The coordinates and image
 * URIs are fields that one step sets and a later step reads; a successful server status closes the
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
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.zxing.integration.android.IntentIntegrator

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.adapters.PhotoRecyclerViewAdapter
import my.com.jallevo.deliverytrackingsystem.databinding.ActivityReceivingOnlyBinding
import my.com.jallevo.deliverytrackingsystem.profiles.CheckIn
import my.com.jallevo.deliverytrackingsystem.profiles.Photo
import my.com.jallevo.deliverytrackingsystem.profiles.Prefix
import my.com.jallevo.deliverytrackingsystem.profiles.Users
import my.com.jallevo.deliverytrackingsystem.profiles.Vehicle

import org.json.JSONException
import org.json.JSONObject

/**
 * Records a delivery received on site when no sending record exists: project, ticket, lorry, a
 * verified QR code, ticket and lorry photos, remarks and the device location, sent to
 * receiving_only.php.
 */
class ActivityReceivingOnly : BaseActivity() {
    companion object {
        /**
         * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so
         * only this screen's location request resumes the submit flow.
         */
        private const val PERMISSION_REQUEST_ACCESS_LOCATION = 100
    }

    private lateinit var binding: ActivityReceivingOnlyBinding
    private lateinit var users: Users
    private lateinit var checkInList: ArrayList<CheckIn>
    private lateinit var prefixList: ArrayList<Prefix>
    /**
     * Handed to the ticket adapter at construction; submitRecord reads the Base64 of the photos
     * from this list, while inputChecking counts the adapter's items.
     */
    private lateinit var ticketphotoList: ArrayList<Photo>
    private lateinit var lorryphotoList: ArrayList<Photo>
    private lateinit var recyclerViewAdapterTicket: PhotoRecyclerViewAdapter
    private lateinit var recyclerViewAdapterLorry: PhotoRecyclerViewAdapter
    /**
     * Each launcher's callback turns its matching URI into a photo; both are registered in
     * onCreate because registerForActivityResult has to be called before the activity is started.
     */
    private lateinit var cameraActivityLauncherticket: ActivityResultLauncher<Intent>
    private lateinit var cameraActivityLauncherlorry: ActivityResultLauncher<Intent>
    /**
     * The content URI given to the camera for the latest ticket photo; Uri.EMPTY until a photo is
     * taken, and kept in saved state so the callback still finds the file after re-creation.
     */
    private lateinit var ticketimageUri: Uri
    private lateinit var lorryimageUri: Uri
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Set by the location callback just before submitRecord reads them, and "0.000000" when no
     * location is known.
     */
    private lateinit var latitude: String
    private lateinit var longitude: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReceivingOnlyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Restores the URI handed to the camera before re-creation, so the result that returns to
        // the new instance is read from the same file.
        ticketimageUri = savedInstanceState?.getParcelable<Uri>("ticketimageUri") ?: Uri.EMPTY
        lorryimageUri = savedInstanceState?.getParcelable<Uri>("lorryimageUri") ?: Uri.EMPTY
        // Its id and session_token go into every request this screen sends.
        users = getSignedInUser()
        // The projects saved by CheckInList and the prefixes saved by ActivityMain.
        checkInList = handlerFiles.readFileList("checkIn", CheckIn::class.java)
        // readFileList gives an empty list when the file was never written, which leaves that
        // dropdown without choices.
        prefixList = handlerFiles.readFileList("prefix", Prefix::class.java)

        // Rows follow checkInList order; on submit the chosen CheckIn is found again by exact name
        // match rather than by position.
        val projectAdapter = ArrayAdapter(this, R.layout.list_dropdown, checkInList.map { it.project_name })
        binding.projectInput.setAdapter(projectAdapter)
        // Choosing a project loads its lorries.
        binding.projectInput.setOnItemClickListener { _, _, position, _ ->
            binding.lorryInput.setText("")
            // The lorry box is cleared just above, so a lorry from the previous project is not
            // kept; the new project's lorries arrive later from the background request.
            getVehicleList(projectAdapter.getItem(position)!!)
        }
        // Only prefix_code is shown, and whatever text ends up in the box is sent as is.
        binding.ticketPrefixInput.setAdapter(ArrayAdapter(this, R.layout.list_dropdown, prefixList.map { it.prefix_code }))

        ticketphotoList = ArrayList()
        lorryphotoList = ArrayList()
        recyclerViewAdapterTicket = PhotoRecyclerViewAdapter(this, this, ticketphotoList)
        // Two photos per row in each grid.
        binding.recyclerViewTicket.layoutManager = GridLayoutManager(this, 2)
        binding.recyclerViewTicket.adapter = recyclerViewAdapterTicket
        recyclerViewAdapterLorry = PhotoRecyclerViewAdapter(this, this, lorryphotoList)
        binding.recyclerViewLorry.layoutManager = GridLayoutManager(this, 2)
        binding.recyclerViewLorry.adapter = recyclerViewAdapterLorry

        // Only RESULT_OK adds a photo; on cancel nothing is added and the file made by takePhoto
        // is left for the next takePhoto to delete.
        cameraActivityLauncherticket = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                savePhoto(ticketimageUri, "ticket.jpg", recyclerViewAdapterTicket, binding.ticketPhotoError)
            }
        }
        cameraActivityLauncherlorry = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                savePhoto(lorryimageUri, "lorry.jpg", recyclerViewAdapterLorry, binding.lorryPhotoError)
            }
        }

        // Used only for the last known location, read when submit is tapped.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        binding.addTicketPhotoButton.setOnClickListener {
            // The URI is stored as soon as the camera is started, so the callback and
            // onSaveInstanceState both see the file being written.
            ticketimageUri = takePhoto("ticket.jpg", cameraActivityLauncherticket)
        }
        binding.addLorryPhotoButton.setOnClickListener {
            lorryimageUri = takePhoto("lorry.jpg", cameraActivityLauncherlorry)
        }
        binding.qrCodeScanner.setOnClickListener {
            // The scanner is started for a result through IntentIntegrator, so its answer returns
            // through onActivityResult with IntentIntegrator.REQUEST_CODE rather than through a
            // launcher.
            val integrator = IntentIntegrator(this)
            integrator.setBeepEnabled(true)
            integrator.setCaptureActivity(PortraitCaptureActivity::class.java)
            integrator.initiateScan()
        }
        binding.submitRecordButton.setOnClickListener {
            // Submitting starts with the location lookup; inputs are checked and sent only from
            // inside its callback.
            getCurrentLocation()
        }
        binding.topAppBar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    // The camera writes into a fresh file in filesDir, handed over through the FileProvider.
    private fun takePhoto(fileName: String, launcher: ActivityResultLauncher<Intent>): Uri {
        // One fixed name per group, so each new ticket photo reuses ticket.jpg; deleting and
        // re-creating gives the camera an empty file to write into.
        val captureImage = File(filesDir, fileName)
        if (captureImage.exists()) {
            captureImage.delete()
        }
        captureImage.createNewFile()
        // FileProvider, with the authority from R.string.file_provider, turns the private file
        // into a content URI that can be passed to the camera app.
        val uri = FileProvider.getUriForFile(this, getString(R.string.file_provider), captureImage)
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        launcher.launch(cameraIntent)
        // The caller has to keep this URI, since the launcher result carries no data and the file
        // is found through it.
        return uri
    }

    private fun savePhoto(uri: Uri, fileName: String, adapter: PhotoRecyclerViewAdapter, errorText: TextView) {
        // Reads what the camera wrote, turns it upright, scales the longer side to at most 1280 px
        // and re-encodes it as JPEG at quality 70.
        val imageBitmap = handlerPhoto.compressImage(handlerPhoto.rotateImage(uri))
        // convertBitmapToString compresses to JPEG once more; it gives null only if compress
        // fails, and the !! then throws.
        val imageString = handlerPhoto.convertBitmapToString(imageBitmap)
        // The first Photo field is the current Calendar's text form; submitRecord sends only the
        // base64 field.
        adapter.addPhoto(Photo(Calendar.getInstance().toString(), imageString!!))
        // A photo now exists, so the missing-photo message that inputChecking may have shown is
        // hidden.
        errorText.visibility = View.GONE
        // The image now lives in memory as Base64, so the temporary file is removed.
        val captureImage = File(filesDir, fileName)
        if (captureImage.exists()) {
            captureImage.delete()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // A cancelled scan gives null contents, and the method returns without touching the
            // screen.
            val scannedContent = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)?.contents ?: return
            // The code must begin with the current local time to the minute, yyyyMMddHHmm.
            val currentTimestamp = SimpleDateFormat("yyyyMMddHHmm").format(Date())
            // The match uses the device's clock and time zone: at 14:05 a code must begin with
            // today's date followed by 1405, so a code made at 14:04 fails once the minute
            // changes.
            if (scannedContent.startsWith(currentTimestamp)) {
                // The h:mma pattern shows, for example, 2:05PM.
                val readablecurrentTimestamp = SimpleDateFormat("yyyy-MM-dd h:mma").format(Date())
                binding.qrVerify.text = "QR code verified at $readablecurrentTimestamp!"
                binding.qrCodeScanner.visibility = View.GONE
                binding.qrVerify.setTextColor(ContextCompat.getColor(this, R.color.success))
                // Success enables submit and gives it the active tint; the scanner button was
                // hidden just above, so no second scan is possible after success.
                binding.submitRecordButton.isEnabled = true
                binding.submitRecordButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.purple_200))
                binding.successIcon.visibility = View.VISIBLE
                binding.failIcon.visibility = View.GONE
            } else {
                binding.qrVerify.text = "QR code verification failed, please try again!"
                binding.successIcon.visibility = View.GONE
                binding.failIcon.visibility = View.VISIBLE
                // The scanner button stays visible here, so the user can scan again.
                binding.submitRecordButton.isEnabled = false
            }
        }
    }

    private fun isLocationEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either GPS or network is enough; with both off, getCurrentLocation opens the location
        // settings instead of submitting.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    // A location permission, then a provider, then the last known fix; inputs are checked after that.
    private fun getCurrentLocation() {
        // Without a location permission the request is made, and this method runs again from
        // onRequestPermissionsResult once it is granted.
        if (!checkPermissions()) {
            requestPermission()
        } else if (!isLocationEnabled()) {
            Toast.makeText(this, "Turn on location", Toast.LENGTH_SHORT).show()
            // Nothing is submitted on this path; the user has to tap submit again after returning
            // from settings.
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } else {
            // lastLocation gives a cached location that may be null; the listener is tied to this
            // activity and runs on the main thread.
            fusedLocationProviderClient.lastLocation.addOnCompleteListener(this) { task: Task<Location> ->
                val location: Location? = if (task.isSuccessful) task.result else null
                // With a failed task or no cached location, both coordinates become "0.000000" and
                // the submission still goes ahead.
                latitude = location?.latitude?.toString() ?: "0.000000"
                longitude = location?.longitude?.toString() ?: "0.000000"
                // The typed text must equal a project name exactly, so text naming no project
                // gives null, which inputChecking reports.
                val project = checkInList.firstOrNull { it.project_name == binding.projectInput.text.toString() }
                if (inputChecking(project)) {
                    // The !! holds because inputChecking returns false whenever project is null.
                    submitRecord(project!!)
                }
            }
        }
    }

    /**
     * Flags every missing input at once; true only when none is missing.
     */
    private fun inputChecking(project: CheckIn?): Boolean {
        // Every check runs even after an earlier one fails, so all errors show together; the
        // layout errors set here are not reset by this method.
        var inputs = true
        if (project == null) {
            binding.projectLayout.error = "Please select project"
            inputs = false
        }
        if (binding.ticketPrefixInput.text.toString().isEmpty()) {
            binding.ticketPrefixLayout.error = "Please select prefix for ticket no."
            inputs = false
        }
        if (binding.ticketInput.text.toString().isEmpty()) {
            binding.ticketLayout.error = "Please input ticket no."
            inputs = false
        }
        if (binding.lorryInput.text.toString().isEmpty()) {
            binding.lorryLayout.error = "Please select lorry no."
            inputs = false
        }
        if (recyclerViewAdapterTicket.itemCount == 0) {
            binding.ticketPhotoError.visibility = View.VISIBLE
            inputs = false
        }
        if (recyclerViewAdapterLorry.itemCount == 0) {
            binding.lorryPhotoError.visibility = View.VISIBLE
            inputs = false
        }
        return inputs
    }

    private fun requestPermission() {
        // Both location permissions are asked for, but checkPermissions accepts either one.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), PERMISSION_REQUEST_ACCESS_LOCATION)
    }

    private fun checkPermissions(): Boolean {
        // Coarse alone passes, so the location sent may be only approximate.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    // Keeps the URIs that the camera writes to, for a screen re-created before the photo returns.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("ticketimageUri", ticketimageUri)
        outState.putParcelable("lorryimageUri", lorryimageUri)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_ACCESS_LOCATION) {
            // Only the first result is read, which is ACCESS_COARSE_LOCATION as listed first in
            // requestPermission; on a grant the submit flow resumes.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(applicationContext, "Granted", Toast.LENGTH_SHORT).show()
                getCurrentLocation()
            } else {
                Toast.makeText(applicationContext, "Denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun getVehicleList(projectName: String) {
        // The URL is the base and version strings with the endpoint name appended.
        val urlstr = resources.getString(R.string.api_url_main) + resources.getString(R.string.api_version) + "retrieve_vehicle.php"
        val postObject = JSONObject()
        postObject.put("user_id", users.id)
        postObject.put("session_token", users.session_token)
        // The lorries are looked up by project name, not by id.
        postObject.put("project_name", projectName)

        // The request runs on the IO dispatcher; lifecycleScope cancels it if the activity is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            // httpPost returns an array, and index 1 is the body text parsed here.
            val stringResult = handlerApi.httpPost(urlstr, postObject)[1]
            try {
                val jsonObject = JSONObject(stringResult)
                // Any status other than YES leaves the lorry list as it was, with no message to
                // the user.
                if (jsonObject.getJSONObject("status").getString("status") == "YES") {
                    val vehicleArray = jsonObject.getJSONArray("vehicle")
                    val vehicleList = ArrayList<Vehicle>()
                    for (i in 0 until vehicleArray.length()) {
                        val vehicleArrayData = vehicleArray.getJSONObject(i)
                        vehicleList.add(Vehicle(vehicleArrayData.getString("vehicle_id"), vehicleArrayData.getString("vehicle_no"), vehicleArrayData.getString("vehicle_group")))
                    }
                    runOnUiThread {
                        // The adapter is set on the main thread; only vehicle_no is shown and
                        // later sent, while vehicle_id and vehicle_group are not used here.
                        binding.lorryInput.setAdapter(ArrayAdapter(this@ActivityReceivingOnly, R.layout.list_dropdown, vehicleList.map { it.vehicle_no }))
                    }
                }
            } catch (e: JSONException) {
                // A malformed reply is only logged, and the user sees nothing.
                Log.e("ERROR", e.toString())
            }
        }
    }

    private fun submitRecord(project: CheckIn) {
        val urlstr = resources.getString(R.string.api_url_main) + resources.getString(R.string.api_version) + "receiving_only.php"
        val postObject = JSONObject()
        postObject.put("user_id", users.id)
        postObject.put("session_token", users.session_token)
        // The server gets both the id and the name of the project.
        postObject.put("project_id", project.id)
        postObject.put("project_name", project.project_name)
        // Lorry, prefix and ticket are sent as typed, without being checked against the dropdown
        // lists.
        postObject.put("vehicle_no", binding.lorryInput.text.toString())
        postObject.put("prefix_code", binding.ticketPrefixInput.text.toString())
        postObject.put("ticket_no", binding.ticketInput.text.toString())
        // Each photo group is the text of a JSON array of Base64 strings.
        postObject.put("ticket_photo_end", Gson().toJson(ticketphotoList.map { it.base64 }))
        postObject.put("lorry_photo_end", Gson().toJson(lorryphotoList.map { it.base64 }))
        postObject.put("end_remarks", binding.endRemarksInput.text.toString())
        // Sent as one string, for example "3.139, 101.687", or "0.000000, 0.000000" when no
        // location was known.
        postObject.put("end_latlng", "$latitude, $longitude")

        lifecycleScope.launch(Dispatchers.IO) {
            // Index 1 of the result is the response body, as in getVehicleList.
            val resultString = handlerApi.httpPost(urlstr, postObject)[1]
            try {
                val statusObject = JSONObject(resultString).getJSONObject("status")
                runOnUiThread {
                    // The server's message is shown whatever the status, and only YES closes the
                    // screen.
                    handlerAlert.setToast(statusObject.getString("message"))
                    if (statusObject.getString("status") == "YES") {
                        onBackPressed()
                    }
                }
            } catch (e: JSONException) {
                Log.e("ERROR", e.toString())
            }
        }
    }
}
