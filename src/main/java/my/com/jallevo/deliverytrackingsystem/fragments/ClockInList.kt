/*
 * Runs the clock-in screen for the signed-in user. It greets the user, asks the server whether
 * they have already clocked in, and collects a session number, camera photos and the device's last
 * known location to send in a clock-in request. onCreateView binds the views, registers the camera
 * result callback, starts the location lookup and calls checkClockIn, whose reply chooses between
 * the form and the success page. takePhoto and the camera callback share imageUri. The location
 * callback fills latitude and longitude, which saveClockIn later reads. A successful save clears
 * the form and calls checkClockIn again.
 */
package my.com.jallevo.deliverytrackingsystem.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.activities.BaseActivity
import my.com.jallevo.deliverytrackingsystem.adapters.PhotoRecyclerViewAdapter
import my.com.jallevo.deliverytrackingsystem.profiles.Photo
import my.com.jallevo.deliverytrackingsystem.profiles.Users
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ClockInList : BaseFragment() {

    private lateinit var greeting: TextView
    private lateinit var username: TextView
    private lateinit var todayDate: TextView
    private lateinit var sessionInput: AutoCompleteTextView
    private lateinit var sessionLayout: TextInputLayout
    private lateinit var addPhotoButton: MaterialButton
    private lateinit var submitButton: MaterialButton
    private lateinit var againButton: MaterialButton
    private lateinit var clockInForm: ConstraintLayout
    private lateinit var successPage: ConstraintLayout
    private lateinit var successText: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * The adapter receives this same list instance. saveClockIn reads the photos from it and
     * clears it directly, then notifies the adapter.
     */
    private lateinit var clockInPhotoList: ArrayList<Photo>
    private lateinit var recyclerViewAdapter: PhotoRecyclerViewAdapter
    private lateinit var cameraActivityLauncher: ActivityResultLauncher<Intent>
    /**
     * takePhoto sets this before launching the camera, and the result callback reads it. Because
     * it is lateinit, a RESULT_OK arriving before it is set would throw.
     */
    private lateinit var imageUri: Uri
    private lateinit var users: Users
    private lateinit var fusedLocationProviderClient : FusedLocationProviderClient
    private var locationList: ArrayList<String>? = null
    /**
     * These defaults stay in place until the location callback replaces them. A submit made before
     * that callback runs sends "0.000, 0.000".
     */
    private var latitude: String = "0.000"
    private var longitude: String = "0.000"


    companion object {
        /**
         * onRequestPermissionsResult matches against this request code.
         */
        private const val PERMISSION_REQUEST_ACCESS_LOCATION = 100
        const val TAG = "Clock In"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View
    {
        // Inflating with a null parent means the root's layout params are not resolved against the
        // container.
        val view: View = inflater.inflate(R.layout.fragment_clock_in, null)
        // This cast throws ClassCastException unless the host activity is a BaseActivity.
        users = (activity as BaseActivity).getSignedInUser()

        greeting = view.findViewById(R.id.greeting)
        username = view.findViewById(R.id.username)
        todayDate = view.findViewById(R.id.date)
        sessionLayout = view.findViewById(R.id.session_layout)
        sessionInput = view.findViewById(R.id.session_input)
        addPhotoButton = view.findViewById(R.id.take_photo_button)
        recyclerView = view.findViewById(R.id.recycler_view)
        submitButton = view.findViewById(R.id.submit_button)
        againButton = view.findViewById(R.id.again_button)
        clockInForm = view.findViewById(R.id.clock_in_form)
        successPage = view.findViewById(R.id.success_page)
        successText = view.findViewById(R.id.success_title)


        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(ctx)
        clockInPhotoList = ArrayList()
        recyclerViewAdapter = PhotoRecyclerViewAdapter(ctx, activity, clockInPhotoList)
        recyclerView.layoutManager = GridLayoutManager(ctx, 2)
        recyclerView.adapter = recyclerViewAdapter
        // Registered here because result launchers must be registered before the fragment reaches
        // STARTED. The callback reads imageUri, which takePhoto sets just before launching, or which
        // is restored here when the system re-creates the fragment while the camera is in front.
        savedInstanceState?.getParcelable<Uri>("imageUri")?.let { imageUri = it }
        cameraActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    saveImage(imageUri)
                }
                else if (activityResult.resultCode == Activity.RESULT_CANCELED) {
                    requireActivity().setResult(Activity.RESULT_OK)
                }


        }

        // The date shows in yyyy-MM-dd form. The greeting comes from the 24-hour clock: hour 9
        // falls in 0..11 and gives "Good Morning,", hour 14 falls in 12..17 and gives "Good
        // Afternoon,", and 18 to 23 give "Good Evening,".
        val currentDate = Date()

        val current = Locale.getDefault()
        val sdf = SimpleDateFormat("yyyy-MM-dd", current)
        val formattedDate = sdf.format(currentDate)
        val calendar = Calendar.getInstance()
        val currentHour24hrs = calendar.get(Calendar.HOUR_OF_DAY)
        lateinit var showGreeting: String

        if (currentHour24hrs in 0..11) {
            showGreeting = "Good Morning,"
        } else if (currentHour24hrs in 12..17) {
            showGreeting = "Good Afternoon,"
        } else {
            showGreeting = "Good Evening,"
        }

        greeting.text = showGreeting
        username.text = users.full_name
        todayDate.text = "Date: $formattedDate"
        // Both calls return before their results arrive. The location fills in later, and the page
        // only switches once the server replies; until then the layout's own visibility applies.
        getCurrentLocation()
        checkClockIn()

        // The selected text is sent as "session" exactly as it is, and an empty string is sent if
        // nothing was picked.
        val items = arrayOf("1", "2", "3", "4", "5")

        val adapter = ArrayAdapter(requireContext(), R.layout.list_dropdown, items)
        sessionInput.setAdapter(adapter)

        addPhotoButton.setOnClickListener {


                takePhoto()

        }

        // Only onChanged is overridden, so only notifyDataSetChanged reaches this observer.
        // saveImage and saveClockIn both call it, which keeps the submit button in step with the
        // list. Range notifications such as notifyItemInserted would not update it.
        recyclerViewAdapter.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                updateSubmitButtonVisibility()
            }
        })

        // The observer reacts only to later changes, so this call sets the first state. The list
        // starts empty, so the submit button starts hidden.
        updateSubmitButtonVisibility()

        submitButton.setOnClickListener {
           saveClockIn()

        }

        // This only swaps the pages back and does not ask the server again.
        againButton.setOnClickListener {
            successPage.visibility = View.GONE
            againButton.visibility = View.GONE
            clockInForm.visibility = View.VISIBLE
        }



        return view
    }

    private fun updateSubmitButtonVisibility() {
        // Check if the RecyclerView has items
        if (recyclerViewAdapter.itemCount > 0) {
            submitButton.visibility = View.VISIBLE
            Log.d("Visibility", "Submit Button Visible")
        } else {
            submitButton.visibility = View.GONE
            Log.d("Visibility", "Submit Button Gone")
            Log.d("Item Count", recyclerViewAdapter.itemCount.toString())
        }
    }
    /**
     * Every capture reuses one fixed file in filesDir. The old file is deleted and an empty one
     * created so the camera can write into it. The authority in R.string.file_provider must match
     * a FileProvider declared for that directory, or getUriForFile throws. The front-camera extras
     * are not part of the MediaStore API, so a camera app may ignore them.
     */
    private fun takePhoto() {
        val captureImage = File(requireActivity().filesDir, "clock_in.jpg")
        if (captureImage.exists()) {
            captureImage.delete()
        }
        captureImage.createNewFile()
        imageUri = FileProvider.getUriForFile(
            ctx,
            getString(R.string.file_provider),
            captureImage
        )
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            putExtra("android.intent.extras.CAMERA_FACING", 1)
            putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
            putExtra("android.intent.extras.USE_FRONT_CAMERA", true)
        }

        // Launch the camera intent
        cameraActivityLauncher.launch(cameraIntent)

    }

    /**
     * The photo goes through handlerPhoto to be rotated, compressed and turned into base64, and is
     * then added to the adapter. The photo's name is the ICU Calendar's toString. The !! throws if
     * the conversion returns null. The temporary file is deleted afterwards, so only the base64
     * copy remains in memory.
     */
    private fun saveImage(uri: Uri) {


        val bitmap: Bitmap = handlerPhoto.rotateImage(uri)
        val compressedPhoto: Bitmap = handlerPhoto.compressImage(bitmap)
        val photoBase64 = handlerPhoto.convertBitmapToString(compressedPhoto)
        val photoName: String = android.icu.util.Calendar.getInstance().toString()

        val photoObject = Photo(photoName, photoBase64!!)
        Log.d("Test", photoBase64)
        recyclerViewAdapter.addPhoto(photoObject)
        recyclerViewAdapter.notifyDataSetChanged()

        val captureImage = File(requireActivity().filesDir, "clock_in.jpg")
        if (captureImage.exists()) {
            captureImage.delete()
        }
    }


    private fun isLocationEnabled() : Boolean {
        val locationManager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either provider is enough: GPS off but network location on still counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * The lint warning is suppressed because the permission is checked by hand just below. There
     * are three outcomes: no permission triggers a request, providers turned off opens the system
     * location settings, and otherwise the cached last fix is read. Nothing here reads the
     * location again after the user comes back from settings.
     */
    @SuppressLint("MissingPermission")
    private fun getCurrentLocation(){

        if (checkPermissions()){
            if (isLocationEnabled()){
                // Reached only after checkPermissions has already required one of the permissions.
                if ((ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    requestPermission()
                    return
                }
                fusedLocationProviderClient.lastLocation.addOnCompleteListener {task ->
                    val location: Location? = if (task.isSuccessful) task.result else null
                    // lastLocation is null when the device has no cached fix or the lookup fails,
                    // and zeros are sent in that case.
                    if (location == null){
                        // The "0.000000" here differs from the field defaults of "0.000", so the
                        // sent text shows which path ran.
                        latitude = "0.000000"
                        longitude = "0.000000"

                    }else{
                        // Double.toString gives full precision, for example "3.139003" and
                        // "101.686855".
                        latitude = location.latitude.toString()
                        longitude = location.longitude.toString()

                    }
                }
            }else{
                Toast.makeText(ctx, "Turn on location", Toast.LENGTH_SHORT).show()
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }
        }else{
            requestPermission()
        }

    }

    private fun requestPermission(){
        // Coarse comes first in this array, which matters for the grant check in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), PERMISSION_REQUEST_ACCESS_LOCATION)
    }

    private fun checkPermissions(): Boolean{
        // Coarse or fine is enough; a user who grants only coarse gets an approximate location.
        return ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    // Keeps the URI that the camera writes to, for a fragment re-created before the photo returns.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::imageUri.isInitialized) outState.putParcelable("imageUri", imageUri)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_ACCESS_LOCATION){
            // Only grantResults[0], the coarse permission, is checked. If the user grants only
            // fine location, this branch reports "Denied".
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(ctx, "Granted", Toast.LENGTH_SHORT).show()
                getCurrentLocation()
            }else{
                Toast.makeText(ctx, "Denied", Toast.LENGTH_SHORT).show()
            }

        }
    }

    private fun checkClockIn(){
        // The URL is the base API URL, then the version, then the script name, joined with no
        // separator, so the resources must carry their own slashes.
        val urlstr = "${resources.getString(R.string.api_url_main)}${resources.getString(R.string.api_version)}check_clock_in.php"

        val postObject = JSONObject()

        postObject.put("user_id", users.id)
        postObject.put("username", users.username)
        postObject.put("session_token", users.session_token)
        Log.w("POSTDATA", postObject.toString())
        // The HTTP call runs on the IO dispatcher. Views are only touched on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val response = handlerApi.httpPost(urlstr, postObject)
            // Element 1 of the httpPost result is parsed as the JSON body.
            val jsonString = response[1]

            try {
                val dataObject = JSONObject(jsonString)
                val statusObject = dataObject.getJSONObject("status")
                // Back on the main thread only while the fragment lives; a fragment destroyed before
                // the response arrives has cancelled this coroutine.
                withContext(Dispatchers.Main) {
                    // On "YES" the success page shows the server's message. Any other status shows
                    // the form again.
                    if (statusObject.getString("status") == "YES"){
                        clockInForm.visibility = View.GONE
                        successPage.visibility = View.VISIBLE
                        againButton.visibility = View.VISIBLE
                        successText.text = statusObject.getString("message")
                    }else {
                        clockInForm.visibility = View.VISIBLE
                        successPage.visibility = View.GONE
                        againButton.visibility = View.GONE
                    }
                }

            } catch (e: JSONException) {
                Log.e("ERROR", e.toString())
            }
        }
    }

    private fun saveClockIn(){
        // The photos are copied out as plain base64 strings in list order.
        val photoBase64Array = ArrayList<String>()
        for (clockInPhoto in clockInPhotoList){
            photoBase64Array.add(clockInPhoto.base64)
        }
        val urlstr = "${resources.getString(R.string.api_url_main)}${resources.getString(R.string.api_version)}clock_in.php"

        val postObject = JSONObject()

        postObject.put("user_id", users.id)
        postObject.put("username", users.username)
        postObject.put("session_token", users.session_token)
        postObject.put("session", sessionInput.text)
        // Latitude and longitude are joined with a comma and a space, for example "3.139003,
        // 101.686855".
        postObject.put("clock_in_latlng", "$latitude, $longitude")
        // Gson turns the list into one JSON string, for example ["abc","def"], and that string is
        // stored as a text value rather than as a nested JSON array.
        postObject.put("clock_in_photo", Gson().toJson(photoBase64Array))
        Log.w("POSTDATA", postObject.toString())
        lifecycleScope.launch(Dispatchers.IO) {
            val response = handlerApi.httpPost(urlstr, postObject)
            val jsonString = response[1]

            try {
                val dataObject = JSONObject(jsonString)
                val statusObject = dataObject.getJSONObject("status")
                withContext(Dispatchers.Main) {
                    // The server's message is shown as a toast whether or not the clock-in
                    // succeeded.
                    handlerAlert.setToast(statusObject.getString("message"))
                    // On success the form is reset. Clearing the shared list and notifying hides
                    // the submit button through the observer, and checkClockIn then switches to
                    // the success page.
                    if (statusObject.getString("status") == "YES"){
                        sessionInput.setText("")
                        clockInPhotoList.clear()
                        recyclerViewAdapter.notifyDataSetChanged()
                        checkClockIn()
                    }
                }

            } catch (e: JSONException) {
                Log.e("ERROR", e.toString())
            }
        }
    }

}
