/*
 * Lets a field worker choose a nearby transformer on a map and a list, confirm or edit its CT, MT
 * and address, capture a position and a photo, and store the result as a PrincipalGpsTrafo row
 * tied to the current order. onCreate checks GPS, builds the media manager, initializes the
 * database, location and order data, binds the views and listeners, and then loads the
 * transformers. loadInformation reads every transformer from TABLE_TRAFOS, keeps those within the
 * chosen radius of actualLocation, draws them as markers and fills the adapter. manageSteps
 * switches between the selection panel and the information panel. The callbacks, list and map
 * share the current position, the item–marker triples and the selection fields.
 */
package sas.sipremcol.co.mar.activities

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import sas.sipremcol.co.mar.R
import sas.sipremcol.co.mar.adapters.TransfoListAdapter
import sas.sipremcol.co.mar.database.AppDatabaseManager
import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper
import sas.sipremcol.co.mar.models.forAdapters.ItemTransfo
import sas.sipremcol.co.mar.models.forDatabase.PrincipalGpsTrafo
import sas.sipremcol.co.mar.modelsOLD.forms.FormVerOrdenMovil
import sas.sipremcol.co.mar.modelsOLD.images.Imagen
import sas.sipremcol.co.mar.utils.Constantes
import sas.sipremcol.co.mar.utils.FechaUtils
import sas.sipremcol.co.mar.utils.ManagerLogin
import sas.sipremcol.co.mar.utils.ManagerOrden
import sas.sipremcol.co.utils.media.manager.MediaListener
import sas.sipremcol.co.utils.media.manager.MediaManager
import sas.sipremcol.co.utils.media.manager.MediaManagerBase
import sas.sipremcol.co.utils.media.utils.MediaImageUtils
import timber.log.Timber

/**
 * Two-step screen: STEP_SELECT shows the map, the radius label and the transformer list, and
 * STEP_INFO shows the editable form. It also receives the item clicks and the CT/MT validation
 * clicks from TransfoListAdapter.
 */
class DiligenciarTransfoActivity : AppCompatActivity(), TransfoListAdapter.Listener {

    /* Manager media */

    private fun saveImage(files: Pair<File?, File?>?) {

        if (files != null) {

            // Both files missing means the media manager produced nothing usable, so the stored
            // image is left as it is.
            if (files.first == null

                && files.second == null

            ) {

                Toast.makeText(this, "FIRST, SECOND ARE NULL.", Toast.LENGTH_SHORT).show()

                return

            }

            // The first file wins and the second is only a fallback. onCreateImage passes the same
            // file twice, so either works.
            val file = files.first ?: files.second

            val ruta = file!!.absolutePath

            // The Imagen row takes the order number plus IMG_TRAFO as its label, the file path,
            // the "no_enviada" state and the capture date read from the file.
            val test = Imagen(
                appDatabaseManager,
                "${formVerOrdenMovil?.norden} $IMG_TRAFO",
                IMG_TRAFO,
                ruta,
                "",
                "no_enviada",
                FechaUtils.extraerFechaTomadaImagen(ruta),
                "",
                formVerOrdenMovil?.norden
            )

            // Earlier rows for the same order and step are fetched so they can be removed before
            // the insert. This keeps the later existence check in validate and the reload in
            // loadInformation tied to a single image.
            val imagenesDB =
                appDatabaseManager?.getImagenes(
                    "num_orden = ? AND paso = ?",
                    arrayOf(formVerOrdenMovil?.norden, IMG_TRAFO)
                )

            if (imagenesDB!!.isNotEmpty()) {
                for (i in imagenesDB.indices) imagenesDB[i].delete()
            }

            test.insert()

            // Both caches are skipped so that a new file saved under an already used path still
            // shows its new content.
            Glide.with(applicationContext).load(ruta).diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(imageViewPhoto)

        }

    }

    /**
     * Created in instanceMediaManager before any other setup, and used by launchTakeImage to take
     * or pick the photo.
     */
    private var mediaManager: MediaManager? = null

    private fun instanceMediaManager() {

        val mediaImageUtils = MediaImageUtils(Constantes.PROVIDER, this)

        // The listener receives the path of the created image. The result is handed back to the
        // main looper because saveImage touches views and Glide.
        mediaManager = MediaManagerBase(mediaImageUtils, object : MediaListener {

            override fun onCreateImage(route: String, source: String) {

                val photo = File(route)

                val handler = Handler(Looper.getMainLooper())

                handler.post {

                    saveImage(Pair(photo, photo))
                }
            }
        })

        // Registers the manager with this activity. It runs in onCreate before the view setup, as
        // long as GPS is on.
        mediaManager?.init(this)

    }

    /* Objects */

    private lateinit var appDatabaseManager: AppDatabaseManager

    /**
     * Lateinit and only set when GPS was on in onCreate. onDestroy wraps its use in a try block
     * for that reason.
     */
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    /**
     * A single callback instance is registered here and in onClickValidarItem, and onDestroy
     * unregisters it.
     */
    private lateinit var posicionesCallback: PosicionesCallback

    /**
     * The already stored record for this order, if there is one. loadInformation reloads it on
     * every pass to prefill the form and takenLocation.
     */
    private var principalGpsTrafo: PrincipalGpsTrafo? = null

    private lateinit var progressDialog: ProgressDialog

    /**
     * Center used for the camera, the radius circle and the zoom actions. The callback and the
     * last-location listener keep it current.
     */
    private lateinit var actualLocationLatLng: LatLng

    /**
     * Reference point for all distance checks. Each update replaces the object instead of changing
     * it, so a copy taken in takenLocation stays fixed.
     */
    private var actualLocation: Location? = null

    /**
     * Must run before instanceObjects: the map callback reads actualLocationLatLng, and
     * manageSteps/loadInformation use items and formVerOrdenMovil.
     */
    private fun initializeBaseInformation() {

        appDatabaseManager = AppDatabaseManager(this)

        fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(this)

        // An interval of 0 with high accuracy asks for updates as fast as the provider can give
        // them.
        val locationRequest: LocationRequest = LocationRequest()
        locationRequest.interval = 0
        locationRequest.fastestInterval = 0
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        posicionesCallback = PosicionesCallback()

        // Updates are requested only with fine location permission. Without it, the position stays
        // the stored or fixed value set below.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            fusedLocationProviderClient.requestLocationUpdates(
                locationRequest,
                posicionesCallback,
                null
            )

            // This listener fires later, so its value replaces the database or fallback position
            // set synchronously further down.
            fusedLocationProviderClient.lastLocation.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    actualLocationLatLng = LatLng(location.latitude, location.longitude)
                    actualLocation = location
                }
            }
        }

        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Cargando información, espere un momento por favor...")
        progressDialog.setCancelable(false)

        // Newest stored position, taken from the table ordered by hora descending. It gives the
        // map a starting point before the first live fix arrives.
        val cursor = appDatabaseManager.realizarQuery(
            "SELECT * FROM ${DatabaseInstancesHelper.TABLE_POSICIONES} ORDER BY hora DESC LIMIT 1",
            null
        )

        var lastLatLng: LatLng? = null

        if (cursor.moveToFirst()) {

            lastLatLng = LatLng(
                cursor.getDouble(cursor.getColumnIndex("latitud")),
                cursor.getDouble(cursor.getColumnIndex("longitud"))
            )

        }

        cursor.close()

        // Without any stored position, a fixed coordinate is used, so actualLocationLatLng and
        // actualLocation are never left uninitialized.
        if (lastLatLng == null) lastLatLng = LatLng(8.7516464, -75.8648473)

        actualLocationLatLng = lastLatLng

        // A Location object is built from the same point so that distanceTo has a reference even
        // before a real fix.
        actualLocation = Location("gps")
        (actualLocation as Location).latitude = lastLatLng.latitude
        (actualLocation as Location).longitude = lastLatLng.longitude

        // Loads the order being worked on, using the current order id and logged-in user kept by
        // ManagerOrden and ManagerLogin.
        formVerOrdenMovil = appDatabaseManager.getVerOrdenMovil(
            ManagerOrden.getOrden(this),
            ManagerLogin.getUsuarioLogueado(this)
        )

        // Starts empty so that marker and item clicks can iterate over it before the first load
        // finishes.
        items = mutableListOf()

    }

    private lateinit var nestedScrollView: NestedScrollView

    private lateinit var supportMapFragment: SupportMapFragment

    private lateinit var imageViewZoomIn: ImageView

    private lateinit var imageViewZoomOut: ImageView

    private lateinit var textViewDistance: TextView

    private lateinit var chipSelect: Chip

    private lateinit var chipInfo: Chip

    private lateinit var linearLayoutSelect: LinearLayout

    private lateinit var cardViewIndicaciones: CardView

    private lateinit var linearLayoutIndicaciones: LinearLayout

    private lateinit var textViewCount: TextView

    private lateinit var recyclerView: RecyclerView

    private lateinit var buttonBlank: MaterialButton

    private lateinit var buttonContinue: MaterialButton

    private lateinit var linearLayoutInfo: LinearLayout

    private lateinit var cardViewInfo: CardView

    private lateinit var cardViewNull: CardView

    private lateinit var textViewDireccion: TextView

    private lateinit var textViewCt: TextView

    private lateinit var textViewMt: TextView

    private lateinit var edtDireccion: TextInputEditText

    private lateinit var edtCt: TextInputEditText

    private lateinit var edtMt: TextInputEditText

    private lateinit var textViewLocation: TextView

    private lateinit var buttonGetLocation: MaterialButton

    private lateinit var imageViewPhoto: ImageView

    private lateinit var buttonAddPhoto: Button

    private lateinit var buttonSelectAnother: MaterialButton

    private lateinit var buttonSave: MaterialButton

    /**
     * Overlay shown while loadInformation runs. textViewLoadingCount shows the total row count of
     * the transformers table.
     */
    private lateinit var materialCardViewLoading: MaterialCardView
    private lateinit var textViewLoadingCount: TextView

    /* Data */

    private var googleMap: GoogleMap? = null

    /**
     * Source of norden, numLote, nic and tipoOs for the image queries and the saved
     * PrincipalGpsTrafo. The save path uses `!!` on these fields.
     */
    private var formVerOrdenMovil: FormVerOrdenMovil? = null

    /**
     * Options of the chosen marker. STEP_INFO re-adds it after clearing the map.
     */
    private var selectedMarkerOptions: MarkerOptions? = null

    private var selectedMarker: Marker? = null

    /**
     * Counts calls to loadInformation. The start and end toasts only appear while it is below 2,
     * which means only on the first load.
     */
    private var contToast = 0

    /**
     * Each triple links an adapter item, its MarkerOptions and the Marker placed on the map. Index
     * i of all three comes from the same in-range transformer. The Marker is null when the map was
     * not ready at load time.
     */
    private lateinit var items:
            MutableList<Triple<ItemTransfo, MarkerOptions, Marker?>>

    /**
     * Ends with manageSteps(STEP_SELECT), which already runs loadInformation once. onCreate then
     * calls it a second time.
     */
    private fun instanceObjects() {

        /* Inicialización de objetos */

        // findViewById

        val toolbar: Toolbar = findViewById(R.id.toolbar)

        nestedScrollView = findViewById(R.id.nestedScrollView_main)

        supportMapFragment = supportFragmentManager
            .findFragmentById(R.id.supportMapFragment_select)
                as SupportMapFragment

        imageViewZoomIn = findViewById(R.id.imageView_zoomIn)

        imageViewZoomOut = findViewById(R.id.imageView_zoomOut)

        textViewDistance = findViewById(R.id.textView_distance)

        chipSelect = findViewById(R.id.chip_select)

        chipInfo = findViewById(R.id.chip_info)

        linearLayoutSelect = findViewById(R.id.linearLayout_select)

        cardViewIndicaciones = findViewById(R.id.cardView_indicaciones)

        linearLayoutIndicaciones = findViewById(R.id.linearLayout_indicaciones)

        textViewCount = findViewById(R.id.textView_count)

        recyclerView = findViewById(R.id.recyclerView)

        buttonBlank = findViewById(R.id.materialButton_blank)

        buttonContinue = findViewById(R.id.materialButton_continue)

        linearLayoutInfo = findViewById(R.id.linearLayout_info)

        cardViewInfo = findViewById(R.id.cardView_info)

        cardViewNull = findViewById(R.id.cardView_null)

        textViewDireccion = findViewById(R.id.textView_direccion)

        textViewCt = findViewById(R.id.textView_ct)

        textViewMt = findViewById(R.id.textView_mt)

        edtDireccion = findViewById(R.id.textInputEditText_direccion)

        edtCt = findViewById(R.id.textInputEditText_ct)

        edtMt = findViewById(R.id.textInputEditText_mt)

        textViewLocation = findViewById(R.id.textView_location)

        buttonGetLocation = findViewById(R.id.materialButton_capture)

        imageViewPhoto = findViewById(R.id.imageView_trafo)

        buttonAddPhoto = findViewById(R.id.button_trafo)

        buttonSelectAnother = findViewById(R.id.materialButton_another)

        buttonSave = findViewById(R.id.materialButton_save)

        materialCardViewLoading = findViewById(R.id.materialCardView_loading)
        textViewLoadingCount = findViewById(R.id.textView_loadingCount)

        // TOOLBAR

        setSupportActionBar(toolbar)

        supportActionBar!!.setTitle("Diligenciar TO154")

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        chipDefaultColor = R.color.colorBackgroundChipDefault
        // The text color is read here, before manageSteps recolors the chip, so that later resets
        // restore the original color. chipDefaultColor is a resource id, while this value is a
        // color int.
        chipDefaultTextColor = chipSelect.currentTextColor

        recyclerLayout = LinearLayoutManager(this)

        recyclerView.setHasFixedSize(true)

        recyclerView.layoutManager = recyclerLayout

        // The map arrives asynchronously. Until then googleMap is null, so loads skip the circle
        // and markers, and each Triple holds a null Marker.
        supportMapFragment.getMapAsync { map ->

            googleMap = map

            // Marker taps only act in the selection step. The tap centers the camera, opens the
            // info window, and checks the list item whose marker is at the same position.
            googleMap?.setOnMarkerClickListener { marker ->

                if (linearLayoutSelect.visibility == View.VISIBLE) {
                    googleMap?.animateCamera(CameraUpdateFactory.newLatLng(marker.position))

                    marker.showInfoWindow()

                    selectedMarker = marker

                    for (i in items.indices) {
                        // Matching is by position. If two transformers share coordinates, each one
                        // is force-checked and the last match sets selectedMarkerOptions.
                        if (items[i].third?.position == marker.position) {
                            recyclerAdapter.forceCheckItem(items[i].first)
                            selectedMarkerOptions = items[i].second
                        }
                    }

                }

                // Returning true consumes the tap, so the map does not apply its own default
                // centering and info window on top of the behavior above.
                true
            }

            googleMap?.uiSettings?.isMapToolbarEnabled = true

            // The blue my-location dot is enabled only when both fine and coarse permission are
            // granted.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {

                googleMap?.isMyLocationEnabled = true

            }

            // moveCamera can throw here, for example when the position is not usable yet. The user
            // is then offered a restart.
            try {

                googleMap?.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        actualLocationLatLng,
                        zoomLevel
                    )
                )

            } catch (exception: java.lang.Exception) {

                exception.printStackTrace()

                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }

                AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_baseline_warning_24_red)
                    .setTitle("Advertencia")
                    .setMessage("El GPS no se ha inicializado correctamente, espere un momento")
                    .setPositiveButton("Reininiciar") { _, _ ->
                        val intent = intent
                        // The activity's own intent is captured first, so finishing and starting
                        // it again relaunches the same screen with the same extras.
                        finish()
                        startActivity(intent)
                    }
                    .create()
                    .show()

            }

        }

        manageSteps(STEP_SELECT)

    }

    /* Listeners */

    private fun instanceListeners() {

        /* Imageview zoom in */
        imageViewZoomIn.setOnClickListener {

            manageZoom(ZOOM_IN)

        }

        /* Imageview zoom out */
        imageViewZoomOut.setOnClickListener {

            manageZoom(ZOOM_OUT)

        }

        // Tapping the distance label opens the radius picker. Picking a value reloads the
        // transformers within the new radius.
        textViewDistance.setOnClickListener {

            getAlertDialogDistance().show()

        }

        // Enters the form without any selection. manageSteps then takes the blank branch and shows
        // cardViewNull.
        buttonBlank.setOnClickListener {

            manageSteps(STEP_INFO)

        }

        buttonContinue.setOnClickListener {

            // All three are set together by onClickItem and onClickValidarItem, so checking all of
            // them ensures a complete selection.
            if (selectedItemTransfo != null && selectedMarker != null && selectedMarkerOptions != null) {

                manageSteps(STEP_INFO)

            } else {

                Toast.makeText(this, "Debe seleccionar un transformador", Toast.LENGTH_SHORT)
                    .show()

            }

        }

        linearLayoutIndicaciones.setOnClickListener {

            // Builds a geo URI centered on the user with a query at the marker, for example
            // geo:8.75,-75.86?q=8.76,-75.87. Another app handles it to show directions.
            val gmmIntentUri = Uri.parse(
                "geo:${actualLocation?.latitude},${actualLocation?.longitude}" +
                        "?q=${selectedMarker?.position?.latitude},${selectedMarker?.position?.longitude}"
            )

            val i = Intent(Intent.ACTION_VIEW, gmmIntentUri)

            // The URI is built even without a marker, but it is only launched when a marker is
            // selected.
            if (selectedMarker != null) {

                startActivity(i)

            }

        }

        buttonSelectAnother.setOnClickListener {

            manageSteps(STEP_SELECT)

        }

        buttonGetLocation.setOnClickListener {

            // Copies the current position reference. Later updates replace actualLocation rather
            // than change it, so this captured value stays fixed until the next tap.
            takenLocation = actualLocation

            textViewLocation.text =
                "Lat: ${takenLocation?.latitude} - Long: ${takenLocation?.longitude}"

            textViewLocation.setTextColor(ContextCompat.getColor(this, R.color.verde))

        }

        buttonAddPhoto.setOnClickListener {

            launchTakeImage()

        }

        // Saving needs validate() to pass. An existing record for this order and lot (third key 1)
        // is updated, and otherwise a new one is inserted with id 0.
        buttonSave.setOnClickListener {

            // Permite guardar y actualizar la información principal sobre el trafo

            if (validate()) {

                // The same lookup is used in loadInformation to prefill the form, so a second save
                // on this order updates that row instead of adding a new one.
                val gpsTrafoTemp = appDatabaseManager.principalGpsTrafo().getByOrden(
                    formVerOrdenMovil?.norden,
                    formVerOrdenMovil?.numLote,
                    1
                )

                if (gpsTrafoTemp != null) {

                    // validate() already guaranteed takenLocation is non-null, so these are real
                    // numbers, not "null".
                    gpsTrafoTemp.latitud = takenLocation?.latitude.toString()
                    gpsTrafoTemp.longitud = takenLocation?.longitude.toString()
                    // The text fields are saved as typed. For an existing record, CT, MT and
                    // address replace the stored values.
                    gpsTrafoTemp.ct = edtCt.text?.toString()!!
                    gpsTrafoTemp.mt = edtMt.text?.toString()!!
                    gpsTrafoTemp.direccion = edtDireccion.text?.toString()!!

                    appDatabaseManager.principalGpsTrafo().update(gpsTrafoTemp)

                    Toast.makeText(
                        this,
                        "Se actualizó la posición",
                        Toast.LENGTH_SHORT
                    )
                        .show()

                    // The screen closes after a successful save, and control returns to the
                    // previous activity.
                    finish()

                } else {

                    // Order fields come from formVerOrdenMovil with `!!`, so a missing order or
                    // field throws here. The coordinates are stored as Double.toString text.
                    val principalGpsTrafo = PrincipalGpsTrafo(
                        0,
                        formVerOrdenMovil?.numLote!!,
                        formVerOrdenMovil?.norden!!,
                        formVerOrdenMovil?.nic!!,
                        formVerOrdenMovil?.tipoOs!!,
                        1,
                        takenLocation?.latitude.toString(),
                        takenLocation?.longitude.toString(),
                        edtDireccion.text?.toString()!!,
                        edtCt.text?.toString()!!,
                        edtMt.text?.toString()!!
                    )

                    appDatabaseManager.principalGpsTrafo().insert(principalGpsTrafo)

                    Toast.makeText(
                        this,
                        "Datos del transformador almacenada",
                        Toast.LENGTH_SHORT
                    )
                        .show()

                    finish()

                }

            }

        }

    }

    /**
     * Rebuilds the whole selection view: it reads every transformer, measures its distance to
     * actualLocation, keeps those within distance meters, draws the circle and markers, fills the
     * adapter, restores any saved record and image, and retries when nothing was found.
     */
    private fun loadInformation() {

        contToast++

        materialCardViewLoading.visibility = View.VISIBLE

        if (contToast < 2) {

            Toast.makeText(this, "Cargando transformadores cercanos", Toast.LENGTH_SHORT).show()

        }

        // Old triples are dropped. Markers from the earlier load are removed later by
        // googleMap.clear().
        items = mutableListOf()

        // The label shows the radius, for example distance 300 gives "300m". It is updated only
        // after a successful GPS check.
        var distText = "${distance}m"

        if (validateGps()) {

            // runBlocking contains no suspending calls here, so the block runs synchronously on
            // the caller's thread. When called from the main thread, each runOnUiThread block runs
            // immediately and in order.
            runBlocking {

                // Only the total row count of the table, shown on the loading card. It does not
                // affect filtering.
                val cursorTemp: Cursor = appDatabaseManager.realizarQuery(
                    "SELECT COUNT(*) as count FROM ${DatabaseInstancesHelper.TABLE_TRAFOS}",
                    null
                )

                if (cursorTemp.moveToFirst()) {

                    var cont = 0

                    try {

                        cont = cursorTemp.getInt(cursorTemp.getColumnIndex("count"))

                        runOnUiThread {
                            textViewLoadingCount.text = cont.toString()
                        }


                    } catch (exception: java.lang.Exception) {
                        exception.printStackTrace()
                    }

                }

                cursorTemp.close()

                val itemsTransfo = mutableListOf<ItemTransfo>()

                val cursor: Cursor = appDatabaseManager.realizarQuery(
                    "SELECT * FROM ${DatabaseInstancesHelper.TABLE_TRAFOS}",
                    null
                )

                val itemsTransfoInRange = mutableListOf<ItemTransfo>()

                val markerList = mutableListOf<MarkerOptions>()

                // Every row becomes an ItemTransfo with distance 0 and unchecked. The real
                // distance is filled in by the loop below.
                if (cursor.moveToFirst()) {

                    do {

                        val matriculaCt =
                            cursor.getString(cursor.getColumnIndex("matricula_ct"))

                        val matriculaTrafo =
                            cursor.getString(cursor.getColumnIndex("matricula_trafo"))

                        val localizacion =
                            cursor.getString(cursor.getColumnIndex("localizacion"))

                        val latitud =
                            cursor.getString(cursor.getColumnIndex("latitud"))

                        val longitud =
                            cursor.getString(cursor.getColumnIndex("longitud"))

                        val itemTemp = ItemTransfo(
                            matriculaCt,
                            matriculaTrafo,
                            localizacion,
                            0f,
                            latitud,
                            longitud,
                            false
                        )

                        itemsTransfo.add(itemTemp)

                    } while (cursor.moveToNext())

                }

                cursor.close()

                for (i in itemsTransfo) {

                    // Distance in meters from the current position. Empty coordinates are measured
                    // against the default (0, 0) location, so such rows normally fall outside any
                    // radius.
                    i.distancia = distanceTo(i.latitud, i.longitud)

                }

                runOnUiThread {

                    for (i in itemsTransfo) {

                        // The radius check is inclusive. With distance 200, an item 200.0 m away
                        // is kept and one 200.1 m away is dropped.
                        if (i.distancia <= distance) {

                            itemsTransfoInRange.add(i)

                            // Coordinates may use a decimal comma. It is replaced before parsing,
                            // the same way distanceTo does.
                            val marker = MarkerOptions()
                                .position(LatLng(i.latitud.replace(",", ".").toDouble(), i.longitud.replace(",", ".").toDouble()))
                                .title("CT: ${i.ct}, MT: ${i.mt}")
                                .snippet(i.direccion)

                            markerList.add(marker)

                        }

                    }

                    // Creación del círculo en base al radio de distancia que se esté manejando


                    googleMap?.clear()

                    // The circle shows the search radius around the current map center. The radius
                    // is in meters, like distanceTo.
                    googleMap?.addCircle(
                        CircleOptions().center(actualLocationLatLng).radius(distance.toDouble())
                            .strokeColor(
                                ContextCompat.getColor(
                                    this@DiligenciarTransfoActivity,
                                    R.color.colorSipremBlue
                                )
                            )
                    )

                    // The full list is reused to hold only the in-range items, which are then
                    // sorted and given to the adapter.
                    itemsTransfo.clear()

                    for (i in 0 until markerList.size) {

                        // The in-range item and its options share the same index i because both
                        // were appended in the same pass. addMarker returns null while the map is
                        // not ready.
                        items.add(
                            Triple(
                                itemsTransfoInRange[i],
                                markerList[i],
                                googleMap?.addMarker(markerList[i])
                            )
                        )

                        itemsTransfo.add(itemsTransfoInRange[i])

                    }

                    textViewDistance.text = distText

                    // The count label is parsed back as an Int below to decide whether to retry,
                    // so it must stay a plain number.
                    textViewCount.text = "${itemsTransfo.size}"

                    // Only the adapter list is sorted by distance. The items triples keep the
                    // table order, which is why lookups go by equality and not by position.
                    if (itemsTransfo.size > 1) {

                        itemsTransfo.sortBy { it.distancia }

                    }

                    recyclerAdapter.setListener(this@DiligenciarTransfoActivity)
                    recyclerAdapter.setItems(itemsTransfo)
                    recyclerView.adapter = recyclerAdapter

                    // Recuperar información si ya existe

                    principalGpsTrafo = appDatabaseManager.principalGpsTrafo().getByOrden(
                        formVerOrdenMovil?.norden,
                        formVerOrdenMovil?.numLote,
                        1
                    )

                    // An existing record restores takenLocation and the form fields, so the user
                    // can save again without recapturing the position.
                    if (principalGpsTrafo != null) {

                        val lastLocation = Location("gps")
                        // Stored coordinates are parsed directly. This assumes a point decimal
                        // separator, as written by Double.toString in the save path.
                        lastLocation.latitude = principalGpsTrafo?.latitud?.toDouble()!!
                        lastLocation.longitude = principalGpsTrafo?.longitud?.toDouble()!!

                        takenLocation = lastLocation

                        distText = "Lat: ${principalGpsTrafo?.latitud} - Long: ${principalGpsTrafo?.longitud}"

                        textViewLocation.text = distText

                        textViewLocation.setTextColor(
                            ContextCompat.getColor(
                                this@DiligenciarTransfoActivity,
                                R.color.verde
                            )
                        )

                        edtDireccion.setText(principalGpsTrafo?.direccion)
                        edtCt.setText(principalGpsTrafo?.ct)
                        edtMt.setText(principalGpsTrafo?.mt)

                    }

                    // Recuperar la imagen si existe

                    val dataBaseImages =
                        appDatabaseManager?.getImagenes(
                            "num_orden = ? AND paso = ?",
                            arrayOf(formVerOrdenMovil?.norden, IMG_TRAFO)
                        )

                    // If several rows were stored, each is loaded into the same view, so the last
                    // valid path is the one shown.
                    if (dataBaseImages!!.isNotEmpty()) {
                        for (image in dataBaseImages) {
                            if (image.ruta != null && image.ruta.isNotEmpty()) {
                                Glide.with(applicationContext).load(image.ruta)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(imageViewPhoto)
                            }
                        }
                    }


                    materialCardViewLoading.visibility = View.GONE

                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }

                    // Because contToast is raised on each call, the finish toast matches the start
                    // toast and only shows on the first load.
                    if (contToast < 2) {

                        Toast.makeText(
                            this@DiligenciarTransfoActivity,
                            "Finalizada carga de transformadores",
                            Toast.LENGTH_SHORT
                        ).show()

                    }

                    // Si no se encontraron transformadores, se reintenta la carga un número limitado de veces

                    if (textViewCount.text.toString().toInt() == 0 && countLoad <= 20) {

                        // countLoad is never reset. It allows at most 21 automatic retries per
                        // activity instance (countLoad values 1 through 21), after which an empty
                        // result is accepted.
                        countLoad++
                        Timber.i("Cuenta: $countLoad")

                        loadInformation()

                    }

                }

            }

        }

    }

    /**
     * Shared by manageZoom and manageSteps. The info step resets it to 16.6.
     */
    private var zoomLevel = 16f

    /**
     * Each press changes the zoom by 0.4 and re-centers on the user, for example 16 → 16.4 → 16.8.
     * Values outside ZOOM_IN and ZOOM_OUT only re-center.
     */
    private fun manageZoom(zoom: Int) {

        when (zoom) {
            ZOOM_IN -> {
                zoomLevel += 0.4f
            }

            ZOOM_OUT -> {
                zoomLevel -= 0.4f
            }

        }

        googleMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                actualLocationLatLng,
                zoomLevel
            )
        )

    }

    /**
     * STEP_SELECT clears the selection and form and reloads the transformers. STEP_INFO shows the
     * form, either prefilled from the selected transformer or blank with the values of the *Global
     * fields.
     */
    private fun manageSteps(step: Int) {

        /* ZONA SELECCIONAR*/

        if (step == STEP_SELECT) {

            /* Manejo de visibilidades */

            // Linear selección
            linearLayoutSelect.visibility = View.VISIBLE
            textViewDistance.visibility = View.VISIBLE

            // Chip selección
            chipSelect.setChipBackgroundColorResource(R.color.colorSipremBlue)
            chipSelect.setTextColor(ContextCompat.getColor(this, android.R.color.white))

            // Linear información
            linearLayoutInfo.visibility = View.GONE

            // Card view indicaciones
            cardViewIndicaciones.visibility = View.GONE

            // Chip información
            chipInfo.setChipBackgroundColorResource(chipDefaultColor)
            // The stored defaults from instanceObjects restore the unselected chip look.
            chipInfo.setTextColor(chipDefaultTextColor)

            /* Manejador de información */

            // Objetos
            selectedItemTransfo = null
            // Clearing takenLocation forces a fresh capture for the next selection, so an old
            // position can't be saved against it.
            selectedMarker = null
            selectedMarkerOptions = null
            takenLocation = null

            //Información general
            edtDireccion.setText("")
            edtCt.setText("")
            edtMt.setText("")

            // Each return to the selection step reloads from the database and rebuilds the
            // markers.
            loadInformation()

        }

        /* MANEJO DE INFORMACIÓN*/
        else if (step == STEP_INFO) {

            /* Manejo de visibilidades */

            // Linear selección
            linearLayoutSelect.visibility = View.GONE
            textViewDistance.visibility = View.GONE

            // Chip selección
            chipSelect.setChipBackgroundColorResource(chipDefaultColor)
            chipSelect.setTextColor(chipDefaultTextColor)

            // Linear información
            linearLayoutInfo.visibility = View.VISIBLE

            // Card view indicaciones
            cardViewIndicaciones.visibility = View.VISIBLE

            // Chip información
            chipInfo.setChipBackgroundColorResource(R.color.colorSipremBlue)
            chipInfo.setTextColor(ContextCompat.getColor(this, android.R.color.white))

            // Volver a la parte superior del layout
            nestedScrollView.fling(0)
            // Fling(0) stops any ongoing scroll, so the smooth scroll reliably brings the form to
            // the top.
            nestedScrollView.smoothScrollTo(0, 0)

            // A full selection shows only the chosen marker and fills both the read-only card and
            // the editable fields from that transformer.
            if (selectedItemTransfo != null && selectedMarker != null && selectedMarkerOptions != null) {

                zoomLevel = 16.6f

                // Manejo para la selección

                selectedMarker?.showInfoWindow()

                // The map is cleared so that only the radius circle and the chosen marker stay
                // visible during editing.
                googleMap?.let {

                    it.clear()

                    it.addCircle(
                        CircleOptions().center(actualLocationLatLng).radius(distance.toDouble())
                            .strokeColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.colorSipremBlue
                                )
                            )
                    )

                    it.addMarker(selectedMarkerOptions)

                    it.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            actualLocationLatLng,
                            zoomLevel
                        )
                    )

                }

                if (selectedItemTransfo != null) {

                    cardViewInfo.visibility = View.VISIBLE
                    cardViewNull.visibility = View.GONE

                    textViewDireccion.text = selectedItemTransfo!!.direccion
                    textViewCt.text = selectedItemTransfo!!.ct
                    textViewMt.text = selectedItemTransfo!!.mt

                    // The editable fields start with the catalog values. The user can change them
                    // before saving.
                    edtDireccion.setText(selectedItemTransfo!!.direccion)
                    edtCt.setText(selectedItemTransfo!!.ct)
                    edtMt.setText(selectedItemTransfo!!.mt)

                }

            } else {

                // Blank entry: the map keeps only the circle, plus markerGlobal if it is set.
                zoomLevel = 16.6f

                // Manejo para el nuevo

                googleMap?.let {

                    it.clear()

                    it.addCircle(
                        CircleOptions().center(actualLocationLatLng).radius(distance.toDouble())
                            .strokeColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.colorSipremBlue
                                )
                            )
                    )

                    if (markerGlobal != null) {
                        it.addMarker(markerGlobal)
                    }

                    it.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            actualLocationLatLng,
                            zoomLevel
                        )
                    )

                }

                // These fields keep their initial values in this class, which are empty strings
                // and null, so the blank form starts empty and no extra marker is drawn.
                edtDireccion.setText(direccionGlobal)
                edtCt.setText(ctGlobal)
                edtMt.setText(mtGlobal)

                cardViewInfo.visibility = View.GONE
                cardViewNull.visibility = View.VISIBLE

            }

        }

    }

    /**
     * Checks run in order, and the first failure sets an error or toast, moves focus and stops.
     * Outside the information step the method returns true without checking anything.
     */
    private fun validate(): Boolean {

        // Validar si se está en selección que no tenga errores

        if (linearLayoutSelect.visibility == View.GONE) {

            // 1. Dirección
            if (edtDireccion.text?.isEmpty()!!) {

                edtDireccion.error = "Debe ingresar la dirección"
                edtDireccion.requestFocus()

                return false

            }

            // 2. Ct
            if (edtCt.text?.isEmpty()!!) {

                edtCt.error = "Debe ingresar el CT"
                edtCt.requestFocus()

                return false

            }

            // 3. MT
            if (edtMt.text?.isEmpty()!!) {

                edtMt.error = "Debe ingresar el MT"
                edtMt.requestFocus()

                return false

            }
            // 4. Ubicación
            if (takenLocation == null) {

                Toast.makeText(
                    this,
                    "Debe capturar la localización del transformador",
                    Toast.LENGTH_SHORT
                ).show()

                buttonGetLocation.requestFocus()

                return false

            }

            // 5. Imagen del trafo
            val dataBaseImages =
                appDatabaseManager?.getImagenes(
                    "num_orden = ? AND paso = ?",
                    arrayOf(formVerOrdenMovil?.norden, IMG_TRAFO)
                )

            // The photo requirement is checked against the database. The row inserted by saveImage
            // is what makes this pass.
            if (dataBaseImages!!.isEmpty()) {

                Toast.makeText(
                    this,
                    "Debe adjuntar la imagen del transformador",
                    Toast.LENGTH_SHORT
                ).show()

                buttonAddPhoto.requestFocus()

                return false

            }

        }

        return true
    }

    /**
     * Only checks whether the GPS provider is enabled, not permissions. When it is off, the method
     * shows a dialog linking to the location settings and returns false.
     */
    private fun validateGps(): Boolean {

        val locationManager =
            applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // When it fails inside onCreate, nothing after setContentView runs, so the lateinit fields
        // stay uninitialized.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            // Puede invocarse antes de crear el diálogo de progreso
            if (::progressDialog.isInitialized && progressDialog.isShowing) {
                progressDialog.dismiss()
            }

            AlertDialog.Builder(this)
                .setTitle("Posición no disponible")
                .setMessage("Active el GPS para continuar")
                .setPositiveButton("Aceptar") { _, _ ->

                    // GPS is off

                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(intent)

                }.create().show()

            return false

        }

        return true

    }

    /* Methods */

    private fun launchTakeImage() {

        // Camera or gallery. Both paths name the file after the order number and IMG_TRAFO, and
        // the result comes back through the MediaListener set in instanceMediaManager.
        val dialogAlert = AlertDialog.Builder(this)
            .setMessage("Elija de donde tomar la imagen")
            .setPositiveButton("CAMARA") { _, i ->

                try {

                    val LATITUD =
                        getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL")

                    val LONGITUD =
                        getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lng", "NULL")

                    val hora = SimpleDateFormat(
                        "yyyy/MM/dd HH:mm:ss", Locale
                            .getDefault()
                    ).format(Date())

                    val infoExtra =
                        mutableListOf("CAMERA", hora, "Lat: $LATITUD - Lng: $LONGITUD")

                    val name =
                        "o-${formVerOrdenMovil?.norden}_VS_$IMG_TRAFO" +
                                "_"

                    // The camera name ends in an underscore while the gallery name does not.
                    mediaManager?.takePicture(name)

                } catch (exception: IOException) {

                    // A failed camera start is recorded in three places: Crashlytics, the Timber
                    // log, and an exception row in the local database.
                    FirebaseCrashlytics.getInstance().log(exception.toString());
                    Timber.e("Error al tomar la foto ${exception.javaClass} ${exception.message}")

                    Toast.makeText(this, "No se pudo iniciar la camara.", Toast.LENGTH_SHORT).show()

                    appDatabaseManager.insertarExcepcion(
                        "", "", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            .format(Date()), SimpleDateFormat(
                            "HH:mm", Locale
                                .getDefault()
                        )
                            .format(Date()), exception.javaClass.toString(), exception.message, "Intentó tomar foto en el flujo inicial", "Linea 1019"
                    )


                }

            }
            .setNegativeButton("GALERIA") { _, _ ->

                val LATITUD =
                    getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL")

                val LONGITUD =
                    getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lng", "NULL")

                val hora = SimpleDateFormat(
                    "yyyy/MM/dd HH:mm:ss", Locale
                        .getDefault()
                ).format(Date())

                val infoExtra =
                    mutableListOf("CAMERA", hora, "Lat: $LATITUD - Lng: $LONGITUD")

                val name =
                    "o-${formVerOrdenMovil?.norden}_VS_$IMG_TRAFO"

                // From API 33 (TIRAMISU) the gallery pick uses getContentAPI33, and older versions
                // use getContent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                    mediaManager?.getContentAPI33(name)

                } else {

                    mediaManager?.getContent(name)

                }

            }
            .create()

        dialogAlert.show()

    }

    /**
     * Each option maps its index to a radius: index n gives (n + 1) × 100 m, for example index 2 →
     * 300 m. Picking any option then reloads.
     */
    private fun getAlertDialogDistance(): AlertDialog {

        val items = arrayOf<CharSequence>(
            "100m",
            "200m",
            "300m",
            "400m",
            "500m",
            "600m"
        )

        val alertDialog = AlertDialog.Builder(this)
            .setTitle("Seleccione el radio de búsqueda")
            .setItems(items
            ) { _, selected ->

                when (selected) {

                    0 -> {

                        distance = 100

                    }

                    1 -> {

                        distance = 200

                    }

                    2 -> {

                        distance = 300

                    }

                    3 -> {

                        distance = 400

                    }

                    4 -> {

                        distance = 500

                    }

                    5 -> {

                        distance = 600

                    }

                }

                loadInformation()

            }
            .create()

        return alertDialog

    }

    /**
     * Returns meters from actualLocation to the given coordinates, accepting a decimal comma, for
     * example "8,75" becomes 8.75. Returns 0 when there is no current location.
     */
    private fun distanceTo(latitud: String, longitud: String): Float {

        if (actualLocation != null) {

            val otherLocation = Location("gps")

            // Empty coordinates leave the target at its default latitude and longitude of 0, which
            // gives a large distance instead of a parse error.
            if (latitud.isNotEmpty() && longitud.isNotEmpty()) {

                var latitudNormalizada = latitud
                var longitudNormalizada = longitud

                if (latitud.contains(",")) {
                    latitudNormalizada = latitud.replace(",", ".")
                }

                if (longitud.contains(",")) {
                    longitudNormalizada = longitud.replace(",", ".")
                }

                otherLocation.latitude = latitudNormalizada.toDouble()
                otherLocation.longitude = longitudNormalizada.toDouble()

            }

            // The result is in meters, so it can be compared directly with distance and the 20 m
            // check in onClickValidarItem.
            return actualLocation!!.distanceTo(otherLocation)

        }

        return 0.0f

    }

    /* Overrides methods */

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_diligenciar_transfo)

        // With GPS off, setup stops here and the screen only shows the dialog from validateGps.
        if (!validateGps())return

        instanceMediaManager()

        initializeBaseInformation()

        instanceObjects()

        instanceListeners()

        // This is the second load at startup. The first one already ran through
        // manageSteps(STEP_SELECT) inside instanceObjects.
        loadInformation()

    }

    /**
     * The try block also covers the case where onCreate stopped early and the lateinit client,
     * callback or fragment were never set.
     */
    override fun onDestroy() {
        super.onDestroy()

        try {

            fusedLocationProviderClient.removeLocationUpdates(posicionesCallback)

            supportMapFragment.onDestroy()

        } catch (exception: java.lang.Exception) {

            exception.printStackTrace()

        }

    }

    /**
     * An inner class, so updates write straight into the activity's position fields.
     */
    private inner class PosicionesCallback : LocationCallback() {

        override fun onLocationResult(locationResult: LocationResult) {

            super.onLocationResult(locationResult)

            // Every location in the batch is applied in turn, so the last one in the list is the
            // one kept.
            for (location in locationResult.locations) {

                actualLocationLatLng = LatLng(
                    location.latitude,
                    location.longitude
                )

                actualLocation = location

            }

        }

        override fun onLocationAvailability(locationAvailability: LocationAvailability) {

            super.onLocationAvailability(locationAvailability)

        }

    }

    /**
     * Item clicks only select during the selection step. The matching triple supplies the marker
     * and options, and the view scrolls to the top so the map is visible.
     */
    override fun onClickItem(itemTransfo: ItemTransfo, position: Int) {

        if (linearLayoutSelect.visibility == View.VISIBLE) {

            selectedItemTransfo = itemTransfo

            // 1. Obtenemos el marcador que esté asociado al item InfoTransfo
            // 2. Encerramos la cámara o acercamos la cámara y le hacemos el showInfo del marcador

            for (i in items.indices) {

                // Matching uses ItemTransfo equality against the triples built by the last load.
                if (items[i].first == itemTransfo) {

                    items[i].third?.showInfoWindow()

                    googleMap?.animateCamera(CameraUpdateFactory.newLatLng(items[i].third?.position))

                    selectedMarkerOptions = items[i].second
                    selectedMarker = items[i].third

                }

            }

            nestedScrollView.isSmoothScrollingEnabled = true
            nestedScrollView.fling(0)
            nestedScrollView.smoothScrollTo(0, 0)

        }

    }

    /**
     * If the typed CT and MT match the item exactly, it is selected and the user may continue only
     * within 20 m of it. Otherwise the user can still continue to the form after a warning.
     */
    override fun onClickValidarItem(itemTransfo: ItemTransfo, position: Int, ct: String, mt: String) {

        val locationRequest: LocationRequest = LocationRequest()
        
        // This branch sets selectedItemTransfo, so STEP_INFO shows the chosen transformer.
        if (ct == itemTransfo.ct && mt == itemTransfo.mt) {

            selectedItemTransfo = itemTransfo

            for (i in items.indices) {

                if (items[i].first == itemTransfo) {

                    items[i].third?.showInfoWindow()

                    googleMap?.animateCamera(CameraUpdateFactory.newLatLng(items[i].third?.position))

                    selectedMarkerOptions = items[i].second
                    selectedMarker = items[i].third

                }

            }


            // With neither fine nor coarse permission granted, the method returns right after the
            // selection is made, before the distance check.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {

                return

            }

            // Registers the same callback again with a default LocationRequest to refresh the
            // position.
            fusedLocationProviderClient!!.requestLocationUpdates(
                locationRequest,
                posicionesCallback,
                null
            )

            // This result arrives asynchronously, so the distance check below uses whatever
            // actualLocation holds at this moment.
            fusedLocationProviderClient!!.lastLocation.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    actualLocationLatLng = LatLng(
                        location.latitude,
                        location.longitude
                    )
                    actualLocation = location
                }
            }


            // The 20 m threshold is inclusive. For example, 15 m opens the form and 35 m shows the
            // warning.
            if (distanceTo(itemTransfo.latitud, itemTransfo.longitud) <= 20){

                manageSteps(STEP_INFO)

            } else {

                AlertDialog.Builder(this)
                    .setTitle("Advertencia")
                    .setMessage("Usted se encuentra lejos del transformador, por favor acérquese a el!")
                    .setPositiveButton("Aceptar") { _, _ -> }
                    .create()
                    .show()

            }



        } else {

            // On Continuar, STEP_INFO shows whatever selection already exists, or the blank form
            // if none exists.
            AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_baseline_warning_24_red)
                .setTitle("Advertencia")
                .setMessage("El CT ($ct) y MT ($mt) no " +
                        "corresponden a este transformador. ¿Desea editar el transformador?")
                .setPositiveButton("Continuar"){_,_ ->

                    manageSteps(STEP_INFO) // Step validación

                }
                .setNegativeButton("Cancelar") { _, _ ->

                    // Blank

                }
                .create()
                .show()

        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {

            android.R.id.home -> {

                // The toolbar's up arrow behaves like the back button and leaves the screen.
                super.onBackPressed()

                true

            }

            else -> super.onOptionsItemSelected(item)

        }

    }

    /**
     * Created on first use. loadInformation attaches the listener and the item list before setting
     * it on the RecyclerView.
     */
    private val recyclerAdapter by lazy {
        TransfoListAdapter()
    }

    private lateinit var recyclerLayout: RecyclerView.LayoutManager

    /**
     * The transformer chosen in the list. It is cleared on STEP_SELECT and read by STEP_INFO to
     * prefill the form.
     */
    private var selectedItemTransfo: ItemTransfo? = null

    /**
     * Search radius in meters. It starts at 100 and is changed only through the radius dialog.
     */
    private var distance = 100

    /**
     * The position that gets saved. The capture button, or a stored record during loadInformation,
     * sets it. STEP_SELECT clears it, and validate requires it.
     */
    private var takenLocation: Location? = null

    /**
     * The step and zoom values are only compared with each other. IMG_TRAFO is also the paso value
     * stored with the photo and part of the image file name.
     */
    companion object {

        const val STEP_SELECT = 1

        const val STEP_INFO = 2

        const val ZOOM_IN = 1

        const val ZOOM_OUT = 2

        const val IMG_TRAFO = "TRAFO"

    }

    /**
     * Counts automatic reloads after an empty result. It is checked against 20 in loadInformation.
     */
    private var countLoad = 0

    private var chipDefaultColor = 0
    private var chipDefaultTextColor = 0

    /**
     * Prefill values for the blank form in STEP_INFO.
     */
    private var ctGlobal: String = ""
    private var mtGlobal: String = ""
    private var direccionGlobal: String = ""

    private var markerGlobal: MarkerOptions? = null
}
