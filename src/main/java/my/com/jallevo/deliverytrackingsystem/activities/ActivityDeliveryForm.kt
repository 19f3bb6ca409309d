/*
 * Collects a delivery record for one check-in (ticket prefix and number, a lorry from a
 * server-fetched list, ticket and lorry photos from the camera, and remarks), then posts it with
 * the device's last known location. onCreate reads the CheckIn passed in the intent and the stored
 * prefix list, binds the views, registers two camera launchers and starts the vehicle fetch. Each
 * photo button points the camera at a fixed file in filesDir through a FileProvider URI. The
 * matching launcher callback turns that file into an encoded Photo, adds it to that side's adapter
 * and deletes the file. Save runs getCurrentLocation, which checks permission and providers and
 * reads the last fix. It then validates with inputChecking and only then calls saveRecord, which
 * posts on the IO dispatcher and leaves the screen when the server answers status YES.
 */
package my.com.jallevo.deliverytrackingsystem.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.icu.util.Calendar
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import my.com.jallevo.deliverytrackingsystem.R
import my.com.jallevo.deliverytrackingsystem.adapters.PhotoRecyclerViewAdapter
import my.com.jallevo.deliverytrackingsystem.profiles.CheckIn
import my.com.jallevo.deliverytrackingsystem.profiles.Photo
import my.com.jallevo.deliverytrackingsystem.profiles.Prefix
import my.com.jallevo.deliverytrackingsystem.profiles.Users
import my.com.jallevo.deliverytrackingsystem.profiles.Vehicle
import org.json.JSONException
import org.json.JSONObject

class ActivityDeliveryForm : BaseActivity() {

    private lateinit var toolbar : MaterialToolbar
    private var vehicleList: ArrayList<Vehicle>? = null
    /**
     * Loaded from the stored "prefix" list in onCreate. saveRecord later looks up the dropdown
     * text here, so this list must contain the code the user picked.
     */
    private lateinit var prefixList: ArrayList<Prefix>
    private lateinit var ticketlayout: TextInputLayout
    private lateinit var lorrylayout: TextInputLayout
    private lateinit var prefixInput: AutoCompleteTextView
    private lateinit var prefixLayout: TextInputLayout
    private lateinit var ticketinput: TextInputEditText
    private lateinit var vehicleNameList: ArrayList<String>
    private lateinit var checkIn: CheckIn
    /**
     * Holds the prefix_code of each entry in prefixList, in the same order, as the choices of the
     * prefix dropdown.
     */
    private lateinit var prefixCodeList: ArrayList<String>
    private lateinit var users: Users
    private lateinit var addticketphotobutton : MaterialButton
    private lateinit var addlorryphotobutton : MaterialButton
    private lateinit var recyclerViewTicket: RecyclerView
    private lateinit var recyclerViewLorry: RecyclerView
    /**
     * Handed to the ticket adapter in onCreate. saveRecord reads each item's base64 from this same
     * list object.
     */
    private lateinit var ticketphotoList: ArrayList<Photo>
    /**
     * Handed to the lorry adapter in onCreate. saveRecord reads each item's base64 from this same
     * list object.
     */
    private lateinit var lorryphotoList: ArrayList<Photo>
    private lateinit var recyclerViewAdapterTicket: PhotoRecyclerViewAdapter
    private lateinit var recyclerViewAdapterLorry: PhotoRecyclerViewAdapter
    private lateinit var ticketphotoTitle: TextView
    private lateinit var ticketphotoError: TextView
    private lateinit var lorryphotoTitle: TextView
    private lateinit var lorryphotoError: TextView
    /**
     * Content URI the camera writes the ticket shot to. takeTicketPhoto sets it, and the ticket
     * launcher callback reads it.
     */
    private lateinit var ticketimageUri: Uri
    private lateinit var cameraActivityLauncherticket: ActivityResultLauncher<Intent>
    private lateinit var cameraActivityLauncherlorry: ActivityResultLauncher<Intent>
    private val photoBase64Array = ArrayList<String>()
    private lateinit var locationList: ArrayList<String>
    private lateinit var lorryimageUri: Uri
    private lateinit var remarkslayout: TextInputLayout
    private lateinit var remarksinput: TextInputEditText
    private lateinit var lorryinput : AutoCompleteTextView
    private lateinit var button : MaterialButton

    /**
     * Set in saveRecord to the Prefix whose code matches the dropdown text at the moment of
     * saving.
     */
    private lateinit var selectedPrefix: Prefix
    /**
     * Set as text by the location callback just before saveRecord reads it. It holds "0.000000"
     * when there is no fix.
     */
    private lateinit var longitude: String
    private lateinit var latitude: String


    //location
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    companion object{
        /**
         * Passed to requestPermissions and matched again in onRequestPermissionsResult, so both
         * places must use this same value.
         */
        private const val PERMISSION_REQUEST_ACCESS_LOCATION = 100
    }

    private var selectedVehicle: Vehicle? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_form)

        // Gives the lateinit URIs a value so the camera callbacks can read them before any capture
        // has set them, or the saved ones when the system re-creates the form while the camera is
        // in front.
        ticketimageUri = savedInstanceState?.getParcelable<Uri>("ticketimageUri") ?: Uri.EMPTY
        lorryimageUri = savedInstanceState?.getParcelable<Uri>("lorryimageUri") ?: Uri.EMPTY

        toolbar = findViewById(R.id.topAppBar)
        prefixLayout = findViewById(R.id.ticket_prefix_layout)
        prefixInput = findViewById(R.id.ticket_prefix_input)
        ticketlayout = findViewById(R.id.ticket_layout)
        ticketinput = findViewById(R.id.ticket_input)
        ticketphotoTitle = findViewById(R.id.ticket_photo_start)
        lorryphotoTitle = findViewById(R.id.lorry_photo_start)
        addticketphotobutton = findViewById(R.id.add_ticket_photo_button)
        addlorryphotobutton = findViewById(R.id.add_lorry_photo_button)
        recyclerViewTicket = findViewById(R.id.recycler_view_ticket)
        recyclerViewLorry = findViewById(R.id.recycler_view_lorry)
        ticketphotoError = findViewById(R.id.ticket_photo_error)
        lorryphotoError = findViewById(R.id.lorry_photo_error)
        lorrylayout = findViewById(R.id.lorry_layout)
        lorryinput = findViewById(R.id.lorry_input)
        remarkslayout = findViewById(R.id.remarks_layout)
        remarksinput = findViewById(R.id.remarks_input)
        button = findViewById(R.id.save_record_button)
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)


        // The starting intent must carry a CheckIn under "checkin". A missing extra or one of
        // another type makes this cast throw.
        checkIn = intent.getSerializableExtra("checkin") as CheckIn
        users = getSignedInUser()
        prefixList = handlerFiles.readFileList("prefix", Prefix::class.java)
        vehicleList = ArrayList()
        prefixCodeList = ArrayList()
        ticketphotoList = ArrayList()
        lorryphotoList = ArrayList()

        // Both photo grids show two thumbnails per row.
        recyclerViewAdapterTicket = PhotoRecyclerViewAdapter(this,this,ticketphotoList)
        recyclerViewTicket.layoutManager =GridLayoutManager(this, 2)
        recyclerViewTicket.adapter = recyclerViewAdapterTicket

        recyclerViewAdapterLorry = PhotoRecyclerViewAdapter(this,this,lorryphotoList)
        recyclerViewLorry.layoutManager = GridLayoutManager(this, 2)
        recyclerViewLorry.adapter = recyclerViewAdapterLorry

        // The Activity Result API needs launchers registered before the activity starts, which is
        // why this happens in onCreate. The callback reads ticketimageUri as set by
        // takeTicketPhoto or as restored from the saved state.
        cameraActivityLauncherticket = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                saveTicketImage(ticketimageUri)
            } else if (result.resultCode == RESULT_CANCELED) {
                // A cancelled capture adds no photo. Only this activity's own result code is set
                // to OK.
                setResult(RESULT_OK)
            }
        }


        cameraActivityLauncherlorry = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                saveLorryImage(lorryimageUri)
            } else if (result.resultCode == RESULT_CANCELED) {
                setResult(RESULT_OK)
            }
        }

        prefixList.forEach {
            prefixCodeList.add(it.prefix_code)
        }

        val prefixAdapter = ArrayAdapter(this, R.layout.list_dropdown, prefixCodeList)
        prefixInput.setAdapter(prefixAdapter)

        locationList = ArrayList()
        locationList.add(checkIn.start_location)
        locationList.add(checkIn.end_location)



        // Save only starts the location lookup. Validation and posting happen later, inside
        // getCurrentLocation's completion callback.
        button.setOnClickListener {
            getCurrentLocation()

        }





        addticketphotobutton.setOnClickListener {
            takeTicketPhoto()
        }
        addlorryphotobutton.setOnClickListener{
            takeLorryPhoto()
        }

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // The fetch is asynchronous, so the lorry dropdown stays empty until the server answers.
        getVehicleList()


    }

    /**
     * Reuses the single file ticket.jpg in filesDir. Deleting and recreating it gives the camera
     * an empty target, and the FileProvider URI built from it with the file_provider authority
     * lets the camera app write there. Only one ticket capture can be pending at a time, because a
     * second one targets the same file.
     */
    private fun takeTicketPhoto(){
        val captureimage = File(this.filesDir,"ticket.jpg")
        if (captureimage.exists()){
            captureimage.delete()
        }
        captureimage.createNewFile()
        ticketimageUri = FileProvider.getUriForFile(this, getString(R.string.file_provider),captureimage)
        val takeImageIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT,ticketimageUri)
        cameraActivityLauncherticket.launch(takeImageIntent)

    }

    /**
     * Follows the same steps as takeTicketPhoto, but with lorry.jpg, lorryimageUri and the lorry
     * launcher.
     */
    private fun takeLorryPhoto(){
        val captureimage = File(this.filesDir,"lorry.jpg")
        if (captureimage.exists()){
            captureimage.delete()
        }
        captureimage.createNewFile()
        lorryimageUri = FileProvider.getUriForFile(this, getString(R.string.file_provider),captureimage)
        val takeImageIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT,lorryimageUri)
        cameraActivityLauncherlorry.launch(takeImageIntent)
    }


    /**
     * Runs on the main thread from the launcher callback. handlerPhoto rotates, compresses and
     * encodes the captured image to text. The result is wrapped as a Photo named after the
     * calendar's string form at that moment, added to the ticket adapter, and the "no photo" label
     * is hidden. The capture file is then deleted so the next shot starts from an empty file.
     */
    private fun saveTicketImage(imagePathUri:Uri){
        val imageBitmap = handlerPhoto.rotateImage(imagePathUri)
        val compressedImage = handlerPhoto.compressImage(imageBitmap)
        val encodedImage = handlerPhoto.convertBitmapToString(compressedImage)

        val imageName = Calendar.getInstance().toString()
        val photo = Photo(imageName,encodedImage!!)
        Log.d("Test",encodedImage)
        recyclerViewAdapterTicket.addPhoto(photo)
        ticketphotoError.visibility= View.GONE

        val captureimage = File(this.filesDir,"ticket.jpg")
        if (captureimage.exists()){
            captureimage.delete()
        }
    }

    /**
     * Mirrors saveTicketImage for lorry photos, using lorry.jpg, the lorry adapter and the lorry
     * error label.
     */
    private fun saveLorryImage(imagePathUri:Uri){
        val imageBitmap = handlerPhoto.rotateImage(imagePathUri)
        val compressedImage = handlerPhoto.compressImage(imageBitmap)
        val encodedImage = handlerPhoto.convertBitmapToString(compressedImage)

        val imageName = Calendar.getInstance().toString()
        val photo = Photo(imageName,encodedImage!!)
        Log.d("Test",encodedImage)
        recyclerViewAdapterLorry.addPhoto(photo)
        lorryphotoError.visibility= View.GONE

        val captureimage = File(this.filesDir,"lorry.jpg")
        if (captureimage.exists()){
            captureimage.delete()
        }
    }

    /**
     * Returns true when either the GPS or the network provider is on, so a device with only one of
     * them enabled still passes.
     */
    private fun isLocationEnabled():Boolean{
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        return  locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    @SuppressLint("MissingPermission")
    private fun getCurrentLocation () {
        // Steps run in a fixed order: a location permission, then a location provider, then the last
        // known fix. Only after that does validation and saving happen.
        if (checkPermissions()){
            if (isLocationEnabled()){
                // Like checkPermissions(), this inner check passes when either permission is granted.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED&&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED){

                    requestPermission()
                    return
                }
                // lastLocation is null when the device has no cached fix, and the lookup can fail.
                // The record is then still saved, with "0.000000" coordinates.
                fusedLocationProviderClient.lastLocation.addOnCompleteListener(this){
                    val location = if (it.isSuccessful) it.result else null
                    if (location == null){
                        latitude="0.000000"
                        longitude="0.000000"

                        if (inputChecking())
                            saveRecord()
                    }else{
                        latitude= "${location.latitude}"
                        longitude= "${location.longitude}"

                        if (inputChecking())
                            saveRecord()
                    }


                }

            }else{
                // The user is sent to the system location settings and nothing is saved. Save must
                // be tapped again after location is turned on.
                Toast.makeText(this,"Turn on location", Toast.LENGTH_SHORT).show()
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }

        }else{
            // Nothing is saved here either. onRequestPermissionsResult runs getCurrentLocation
            // again if the first result comes back granted.
            requestPermission()
        }
    }

    /**
     * Checks every rule instead of stopping at the first failure, so all messages appear at once.
     * It returns false if the ticket number, lorry or prefix is empty, or if either photo grid has
     * no items.
     */
    private fun inputChecking():Boolean{
        var inputs = true
        if (ticketinput.text.toString().length == 0){
            ticketlayout.error="Please input ticket no."
            inputs=false
        }

        // Only emptiness is checked here. Lorry text the user typed that matches no fetched
        // vehicle still passes.
        if (lorryinput.text.toString().length == 0){
            lorrylayout.error="Please select lorry no."
            inputs=false
        }
        if (prefixInput.text.toString().length == 0){
            prefixLayout.error="Please select prefix for ticket no."
            inputs=false
        }

        // A count of zero shows the error label. saveTicketImage hides it again once a photo is
        // added.
        if(recyclerViewAdapterTicket.itemCount==0){
            ticketphotoError.visibility= View.VISIBLE
            inputs= false
        }

        if(recyclerViewAdapterLorry.itemCount==0){
            lorryphotoError.visibility= View.VISIBLE
            inputs= false
        }
        return inputs
    }


    private fun requestPermission(){
        // Asks for both location permissions in one request. Coarse comes first, which matters for
        // how onRequestPermissionsResult reads the answer.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),PERMISSION_REQUEST_ACCESS_LOCATION)
    }

    /**
     * Needs coarse or fine location.
     */
    private fun checkPermissions(): Boolean{
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED){
            return true
        }
        return false
    }
    // Keeps the URIs that the camera writes to, for a screen re-created before the photo returns.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones onCreate reads, or a re-created screen falls back to
        // Uri.EMPTY and the camera callback loses its target.
        outState.putParcelable("ticketimageUri", ticketimageUri)
        outState.putParcelable("lorryimageUri", lorryimageUri)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode== PERMISSION_REQUEST_ACCESS_LOCATION){
            // grantResults follows the order of requestPermission's array, so index 0 is coarse
            // location. Granting coarse alone is enough to retry, which agrees with
            // checkPermissions. An empty array, as from an interrupted request, counts as denied.
            if (grantResults.isNotEmpty()&& grantResults[0]== PackageManager.PERMISSION_GRANTED){
                Toast.makeText(applicationContext,"Granted", Toast.LENGTH_SHORT).show()
                getCurrentLocation()
            }else{
                Toast.makeText(applicationContext,"Denied", Toast.LENGTH_SHORT).show()

            }

        }
    }


    /**
     * Posts the user id, session token and project name to retrieve_vehicle.php on the IO
     * dispatcher, taking result[1] as the response body. An empty body does nothing. With status
     * YES, each entry of "vehicle" becomes a Vehicle and the dropdown is filled with their
     * vehicle_no values. Any other status shows the server's message as a toast. Malformed JSON is
     * only logged, leaving the dropdown empty.
     */
    private fun getVehicleList(){
        val urlstr = resources.getString(R.string.api_url_main) + resources.getString(R.string.api_version) + "retrieve_vehicle.php"
        val postObject = JSONObject()
        postObject.put("user_id", users.id)
        postObject.put("session_token",users.session_token)
        postObject.put("project_name",checkIn.project_name)

        val vehicleList = ArrayList<Vehicle>()

        Log.w("POSTDATA",postObject.toString())
        lifecycleScope.launch (Dispatchers.IO){


            val result = handlerApi.httpPost(urlstr,postObject)
            val stringResult = result[1]


            try {
                if(stringResult!="") {

                    val jsonObject = JSONObject(stringResult)
                    val jsonObjectStatus = jsonObject.getJSONObject("status")

                    if (jsonObjectStatus.getString("status") == "YES") {


                        val vehicleArray = jsonObject.getJSONArray("vehicle")


                        for (i in 0 until vehicleArray.length()) {
                            val vehicleArrayData = vehicleArray.getJSONObject(i)

                            val vehicle = Vehicle()
                            vehicle.id = vehicleArrayData.getString("vehicle_id")
                            vehicle.vehicle_no = vehicleArrayData.getString("vehicle_no")
                            vehicle.vehicle_group = vehicleArrayData.getString("vehicle_group")

                            // Each add is queued on the main thread in loop order. The dropdown
                            // block below is queued after all of them, so it sees the full list.
                            runOnUiThread {
                                vehicleList.add(vehicle)
                                Log.w("RETURNVEHICLE", vehicleArrayData.toString())
                            }
                        }
                        runOnUiThread {
                            vehicleNameList = ArrayList()
                            for (vehicle in vehicleList) {
                                vehicleNameList.add(vehicle.vehicle_no)
                            }

                            // The adapter is built from this mapped list, so the dropdown shows
                            // vehicle_no values in the order the server sent them.
                            val vehicleNameList = vehicleList.map { it.vehicle_no }
                            val dataAdapter = ArrayAdapter(this@ActivityDeliveryForm, R.layout.list_dropdown, vehicleNameList)
                            lorryinput.setAdapter(dataAdapter)
                            Log.w("VehicleList",dataAdapter.toString())

                        }


                    } else {

                        runOnUiThread {
                            handlerAlert.setToast(jsonObjectStatus.getString("message"))

                        }
                    }
                }

            } catch (e: JSONException) { //if fail to create the json object, log the error
                Log.e("ERROR", e.toString())
            }

        }
    }

    /**
     * Called only after inputChecking passes and the location callback has set latitude and
     * longitude. Builds the save_record.php body from the form and the check-in, then posts it on
     * the IO dispatcher.
     */
    private fun saveRecord(){

        val ticketphotobase64Array = ArrayList<String>()
        val lorryphotobase64Array = ArrayList<String>()

        ticketphotoList.forEach {
            ticketphotobase64Array.add(it.base64)
        }

        lorryphotoList.forEach {
            lorryphotobase64Array.add(it.base64)
        }
        // Picks the first Prefix whose prefix_code equals the dropdown text. If two entries share
        // a code, the earlier one wins.
        selectedPrefix = prefixList.first { it.prefix_code == prefixInput.text.toString() }

        val urlstr = resources.getString(R.string.api_url_main) + resources.getString(R.string.api_version) + "save_record.php"
        val postObject = JSONObject()
        postObject.put("user_id", users.id)
        postObject.put("session_token",users.session_token)
        postObject.put("vehicle_no",lorryinput.text.toString())
        postObject.put("project_id", checkIn.id)
        postObject.put("project_name", checkIn.project_name)
        // Both coordinates travel as one string. For example, with no fix this gives "0.000000,
        // 0.000000".
        postObject.put("start_latlng", "$latitude, $longitude")
        postObject.put("prefix_code",selectedPrefix.prefix_code)
        postObject.put("ticket_no",ticketinput.text)
        // Each photo list is sent as a single string that holds a JSON array of base64 texts,
        // rather than as a nested JSON array in the body.
        postObject.put("ticket_photo_start", Gson().toJson(ticketphotobase64Array))
        postObject.put("lorry_photo_start", Gson().toJson(lorryphotobase64Array))
        postObject.put("start_remarks",remarksinput.text)

        Log.w("POSTDATA",postObject.toString())
        lifecycleScope.launch (Dispatchers.IO){

            val result = handlerApi.httpPost(urlstr,postObject)
            val stringResult = result[1]


            try {

                // This path has no empty-body check. An empty or malformed reply fails to parse
                // and is only logged, so the screen stays open with no message.
                val jsonObject = JSONObject(stringResult)
                val jsonObjectStatus = jsonObject.getJSONObject("status")

                runOnUiThread {
                    handlerAlert.setToast(jsonObjectStatus.getString("message"))
                    // The server message is shown for any status, but only YES closes the form
                    // through onBackPressed.
                    if (jsonObjectStatus.getString("status") == "YES"){
                        onBackPressed()
                    }
                }



            } catch (e: JSONException) { //if fail to create the json object, log the error
                Log.e("ERROR", e.toString())
            }

        }
    }




}
