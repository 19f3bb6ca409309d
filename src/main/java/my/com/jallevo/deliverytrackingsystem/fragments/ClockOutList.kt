/*
 * Drives a clock-out screen: it greets the signed-in user, looks up the last known device
 * location, lets the user pick a session number and take one or more camera photos, and posts them
 * to a clock-out endpoint. On creation it asks a check endpoint for the user's status and swaps
 * the form for a success page or an alert page to match. Photos go from the camera into a
 * temporary file, then through the photo handler into base64 strings held in the adapter's list,
 * and the adapter's change notifications show or hide the submit button. After a successful submit
 * the form is cleared and the check runs again, which decides the next page.
 */
package my.com.jallevo.deliverytrackingsystem.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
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
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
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
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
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

class ClockOutList : BaseFragment() {
    private lateinit var greeting: TextView
    private lateinit var username: TextView
    private lateinit var todayDate: TextView
    private lateinit var sessionLayout: TextInputLayout
    private lateinit var sessionInput: AutoCompleteTextView
    private lateinit var addPhotoButton: MaterialButton
    private lateinit var recyclerView: RecyclerView
    private lateinit var submitButton: MaterialButton
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    private lateinit var cameraActivityLauncher: ActivityResultLauncher<Intent>
    /**
     * Set by takePhoto before each launch and read by the camera callback; because it is lateinit,
     * reading it before that assignment or the state restore throws.
     */
    private lateinit var imageUri: Uri
    private lateinit var recyclerViewAdapter: PhotoRecyclerViewAdapter
    /**
     * Kept as strings and sent together as one "lat, lng" field; "0.000000" means no fix was
     * obtained.
     */
    private var latitude: String = "0.000000"
    private var longitude: String = "0.000000"
    /**
     * Passed to the adapter when it is built; saveClockOut reads and clears this list directly and
     * then notifies the adapter.
     */
    private lateinit var clockOutPhotoList: ArrayList<Photo>
    /**
     * The form, the success page and the alert page are shown one at a time by setting visibility
     * in checkClockOut and in the again button's handler.
     */
    private lateinit var clockOutForm: ConstraintLayout
    private lateinit var successPage: ConstraintLayout
    private lateinit var successText: TextView
    private lateinit var againButton: MaterialButton
    private lateinit var alertPage: ConstraintLayout
    private lateinit var alertText: TextView
    private var locationList: ArrayList<String>? = null
    private lateinit var users: Users

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so layout params from the fragment container are not applied to
        // the root view.
        val view = inflater.inflate(R.layout.fragment_clock_out, null)

        // The cast requires the host to be a BaseActivity; the id, username and session token read
        // from this user go into every request.
        users = (activity as BaseActivity).getSignedInUser()

        greeting = view.findViewById(R.id.greeting)
        username = view.findViewById(R.id.username)
        todayDate = view.findViewById(R.id.date)
        sessionLayout = view.findViewById(R.id.session_layout)
        sessionInput = view.findViewById(R.id.session_input)
        addPhotoButton = view.findViewById(R.id.take_photo_button)
        recyclerView = view.findViewById(R.id.recycler_view)
        submitButton = view.findViewById(R.id.submit_button)
        clockOutForm = view.findViewById(R.id.clock_out_form)
        successPage = view.findViewById(R.id.success_page)
        successText = view.findViewById(R.id.success_title)
        againButton = view.findViewById(R.id.again_button)
        alertPage = view.findViewById(R.id.alert_page)
        alertText = view.findViewById(R.id.alert_title)
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(ctx)
        clockOutPhotoList = arrayListOf()
        recyclerViewAdapter = PhotoRecyclerViewAdapter(ctx, activity, clockOutPhotoList)
        // Shows two photo thumbnails per row.
        recyclerView.layoutManager = GridLayoutManager(ctx, 2)
        recyclerView.adapter = recyclerViewAdapter
        // Registered during view creation, before the fragment starts, as the result API requires.
        // On RESULT_OK it reads imageUri, which takePhoto sets just before launching, or which is
        // restored here when the system re-creates the fragment while the camera is in front. On
        // cancel it only sets the host activity's result to OK.
        savedInstanceState?.getParcelable<Uri>("imageUri")?.let { imageUri = it }
        cameraActivityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == AppCompatActivity.RESULT_OK) {
                saveImage(imageUri)
            } else if (result.resultCode == AppCompatActivity.RESULT_CANCELED) {
                requireActivity().setResult(AppCompatActivity.RESULT_OK)
            }
        }

        val currentDate = Date()
        val locale = Locale.getDefault()
        // Shown as year-month-day, with the month and day padded to two digits.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", locale)
        val formattedDate = dateFormat.format(currentDate)
        val calendar = Calendar.getInstance()
        // The hour of day picks the greeting: 11:59 gives 11 and "Good Morning,", 17:30 gives 17
        // and "Good Afternoon,", and 18:00 or later gives "Good Evening,".
        val showGreeting: String = when (calendar.get(Calendar.HOUR_OF_DAY)) {
            in 0..11 -> "Good Morning,"
            in 12..17 -> "Good Afternoon,"
            else -> "Good Evening,"
        }

        greeting.text = showGreeting
        username.text = users.full_name
        todayDate.text = "Date: $formattedDate"

        // latitude and longitude stay "0.000000" until the lastLocation callback assigns them, and
        // saveClockOut reads both.
        getCurrentLocation()
        // The check runs each time the view is created, so coming back to this screen reads the
        // server's status again and may hide the form.
        checkClockOut()

        // Fixed choices 1 to 5; submitting does not require a choice, and the dropdown text is
        // sent as it stands.
        val sessionOptions = arrayOf("1", "2", "3", "4", "5")
        val sessionAdapter = ArrayAdapter(
            requireContext(), R.layout.list_dropdown, sessionOptions
        )

        sessionInput.setAdapter(sessionAdapter)

        addPhotoButton.setOnClickListener {
            takePhoto()
        }

        // Only onChanged is overridden, which fires on notifyDataSetChanged; saveImage and
        // saveClockOut both call it after changing the photos.
        recyclerViewAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                updateSubmitButtonVisibility()
            }
        })

        // Sets the starting state: with no photos yet, the submit button is hidden.
        updateSubmitButtonVisibility()

        submitButton.setOnClickListener {
            saveClockOut()
        }

        // Lets the user close the alert and fill in the form anyway; no request is made.
        againButton.setOnClickListener {
            alertPage.visibility = View.GONE
            againButton.visibility = View.GONE
            clockOutForm.visibility = View.VISIBLE
        }


        return view
    }

    /**
     * Submit is offered only when the adapter holds at least one photo; with zero photos the
     * button is hidden.
     */
    private fun updateSubmitButtonVisibility() {
        if (recyclerViewAdapter.itemCount > 0) {
            submitButton.visibility = View.VISIBLE
            Log.d("Visibility", "Submit Button Visible")
        } else {
            submitButton.visibility = View.GONE
            Log.d("Visibility", "Submit Button Gone")
            Log.d("Item Count", recyclerViewAdapter.itemCount.toString())
        }
    }

    private fun takePhoto() {
        val directory = requireActivity().filesDir
        // The same file name is used for every capture, so deleting and recreating the file gives
        // the camera an empty target and drops anything left from an earlier shot.
        val captureImage = File(directory, "clock_in.jpg")

        if (captureImage.exists()) {
            captureImage.delete()
        }

        captureImage.createNewFile()
        // FileProvider turns the private file into a content URI that the camera app can write to;
        // the authority comes from the file_provider string and has to match the provider declared
        // in the manifest.
        imageUri =
            FileProvider.getUriForFile(ctx, getString(R.string.file_provider), captureImage)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With EXTRA_OUTPUT set, the camera writes the full image to this URI, which is why the
        // callback passes imageUri instead of reading the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        // These extras ask for the front camera; they are not defined by MediaStore, so a camera
        // app may ignore them.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
        intent.putExtra("android.intent.extras.USE_FRONT_CAMERA", true)
        cameraActivityLauncher.launch(intent)
    }

    private fun saveImage(uri: Uri) {
        // handlerPhoto rotates, compresses and then base64-encodes the image, in that order; the
        // !! throws if the encoder returns null, before anything is added to the list.
        val imageBitmap = handlerPhoto.rotateImage(uri)
        val compressedImage = handlerPhoto.compressImage(imageBitmap)
        val imageString = handlerPhoto.convertBitmapToString(compressedImage)
        // The name is the string form of a Calendar instance for the current time.
        val imageName = android.icu.util.Calendar.getInstance().toString()
        val photo = Photo(imageName, imageString!!)

        Log.d("Test", imageString)

        // The notify call triggers the data observer, so the first photo makes the submit button
        // appear.
        recyclerViewAdapter.addPhoto(photo)
        recyclerViewAdapter.notifyDataSetChanged()

        // The temporary file is deleted once the image is encoded, so until it is submitted the
        // photo exists only as a base64 string in memory.
        val directory = requireActivity().filesDir
        val captureImage = File(directory, "clock_in.jpg")

        if (captureImage.exists()) {
            captureImage.delete()
        }
    }

    /**
     * True when either the GPS provider or the network location provider is on.
     */
    private fun isLocationEnabled(): Boolean {
        val locationManager =
            requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER
        )
    }

    private fun getCurrentLocation() {
        // checkPermissions needs coarse or fine location; with neither granted, this requests them.
        if (checkPermissions()) {
            if (isLocationEnabled()) {
                // Checks the permissions again right before lastLocation, which needs a location
                // permission at the moment it is called.
                if (ActivityCompat.checkSelfPermission(
                        ctx, Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                        ctx,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermission()
                    return
                }

                // lastLocation returns null when no fix is cached, or the lookup fails. "0.000000" is
                // then stored for both values.
                fusedLocationProviderClient.lastLocation.addOnCompleteListener { task ->
                    val location: Location? = if (task.isSuccessful) task.result else null
                    if (location == null) {
                        latitude = "0.000000"
                        longitude = "0.000000"
                    } else {
                        latitude = "${location.latitude}"
                        longitude = "${location.longitude}"
                    }
                }
            } else {
                // Opens the system location settings; the location is not read again when the user
                // comes back, so the coordinates stay "0.000000" until getCurrentLocation runs
                // again.
                Toast.makeText(ctx, "Turn on location", Toast.LENGTH_SHORT).show()
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }
        } else {
            requestPermission()
        }
    }

    private fun requestPermission() {
        // Asks for coarse and fine location together under request code 100, the code that
        // onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            ),
            PERMISSION_REQUEST_ACCESS_LOCATION
        )
    }

    private fun checkPermissions(): Boolean {
        // Either a coarse or a fine grant counts as granted.
        return (ActivityCompat.checkSelfPermission(
            ctx,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
            ctx,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED)
    }

    // Keeps the URI that the camera writes to, for a fragment re-created before the photo returns.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The guard skips the save when no photo was ever started, since reading an unset lateinit
        // throws.
        if (::imageUri.isInitialized) outState.putParcelable("imageUri", imageUri)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSION_REQUEST_ACCESS_LOCATION) {
            // Only the first entry is checked. requestPermission asks for coarse first, so that
            // entry is coarse. getCurrentLocation then re-checks the permissions.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(ctx, "Granted", Toast.LENGTH_SHORT).show()
                getCurrentLocation()
            } else {
                Toast.makeText(ctx, "Denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun checkClockOut() {
        // The URL is the main API base, then the version segment, then the script name, joined
        // with no separator, so the resource strings must carry their own slashes.
        val urlstr =
            resources.getString(R.string.api_url_main) + resources.getString(R.string.api_version) + "check_clock_out.php"

        val postObject = JSONObject()
        postObject.put("user_id", users.id)
        postObject.put("username", users.username)
        postObject.put("session_token", users.session_token)

        // Log a copy without the session token
        Log.w("POSTDATA", JSONObject(postObject.toString()).apply { remove("session_token") }.toString())

        // The network call runs on IO, and all view changes go back to the UI thread while the
        // fragment lives.
        // resultArray[1] is parsed as the JSON body.
        lifecycleScope.launch(Dispatchers.IO) {
            // An empty or non-JSON body makes JSONObject throw; the catch only logs it and leaves
            // the views unchanged.
            val resultArray = handlerApi.httpPost(urlstr, postObject)
            val jsonString = resultArray[1]

            try {
                val dataObject = JSONObject(jsonString)
                val statusObject = dataObject.getJSONObject("status")

                // The getString calls inside this block can also throw JSONException; withContext
                // rethrows it into the outer try, so a missing "message" is logged and does not
                // crash the app.
                withContext(Dispatchers.Main) {
                    // For example, a reply whose "status" object holds "NO_IN" hides the form and
                    // shows the alert page with its message and the again button; "YES" shows the
                    // success page; any other value shows the form.
                    if (statusObject.getString("status") == "YES") {
                        clockOutForm.visibility = View.GONE
                        successPage.visibility = View.VISIBLE
                        successText.text = statusObject.getString("message")
                    } else if (statusObject.getString("status") == "NO_IN") {
                        clockOutForm.visibility = View.GONE
                        alertPage.visibility = View.VISIBLE
                        againButton.visibility = View.VISIBLE
                        alertText.text = statusObject.getString("message")
                    } else {
                        clockOutForm.visibility = View.VISIBLE
                        successPage.visibility = View.GONE
                        againButton.visibility = View.GONE
                    }
                }
            } catch (e: JSONException) {
                Log.e("ERROR", e.toString())
            }
        }
    }

    private fun saveClockOut() {
        // Collects the photos' base64 strings in list order.
        val photoBase64Array = ArrayList<String>()

        clockOutPhotoList.forEach { photo ->
            photoBase64Array.add(photo.base64)
        }

        val urlstr =
            resources.getString(R.string.api_url_main) + resources.getString(R.string.api_version) + "clock_out.php"

        val postObject = JSONObject()
        postObject.put("user_id", users.id)
        postObject.put("username", users.username)
        postObject.put("session_token", users.session_token)
        postObject.put("session", sessionInput.text)
        // For example, a latitude of "3.139" and a longitude of "101.6869" give "3.139, 101.6869";
        // with no fix the value is "0.000000, 0.000000".
        postObject.put("clock_out_latlng", "$latitude, $longitude")
        // Gson turns the list into one JSON array text, such as ["…","…"] for two photos, and it
        // is stored as a string value, not as a nested JSON array.
        postObject.put("clock_out_photo", Gson().toJson(photoBase64Array))

        // Log a copy without the session token
        Log.w("POSTDATA", JSONObject(postObject.toString()).apply { remove("session_token") }.toString())

        lifecycleScope.launch(Dispatchers.IO) {
            val resultArray = handlerApi.httpPost(urlstr, postObject)
            val jsonString = resultArray[1]

            try {
                val dataObject = JSONObject(jsonString)
                val statusObject = dataObject.getJSONObject("status")

                withContext(Dispatchers.Main) {
                    // The server's message is shown as a toast for every reply that parses,
                    // whether it reports success or not.
                    handlerAlert.setToast(statusObject.getString("message"))

                    // On YES the session text and the photos are cleared; the notify call hides
                    // the submit button through the observer, and checkClockOut asks the server
                    // again, which shows the success page when it answers YES.
                    if (statusObject.getString("status") == "YES") {
                        sessionInput.setText("")
                        clockOutPhotoList.clear()
                        recyclerViewAdapter.notifyDataSetChanged()

                        checkClockOut()
                    }
                }
            } catch (e: JSONException) {
                Log.e("ERROR", e.toString())
            }
        }
    }

    companion object {
        const val TAG = "Clock Out"
        private const val PERMISSION_REQUEST_ACCESS_LOCATION = 100
    }
}
