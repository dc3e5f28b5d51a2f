/*
 * Provides a base foreground service that, when created, requests high-accuracy location updates
 * if fine-location permission is held and shows its notification in the foreground. It also
 * schedules a network job, registers local and system broadcast receivers, lets the subclass
 * enqueue WorkManager work, and starts one single-thread scheduled executor per task from
 * schedulerTasks(). Incoming broadcasts and location fixes become calls to the open hooks
 * onConnectionChanged, onDateChanged, onGpsChanged and onLocationChanged. The subclass hook
 * onCreateService runs last, after all of this setup. onDestroy then stops location updates, shuts
 * down the executors, cancels the app's jobs, unregisters the receivers and clears all
 * notifications.
 */
package sas.sipremcol.co.utils.base

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ServiceLifecycleDispatcher
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import sas.sipremcol.co.utils.notifications.DefaultNotificationsBuilder
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * notificationTitle is the only constructor input; it becomes the title of the foreground
 * notification built in onCreate.
 */
abstract class BaseMainService(private val notificationTitle: String) : Service(), LifecycleOwner {

    /**
     * Drives the Lifecycle exposed below; it advances only through the onServicePreSuper calls in
     * onBind, onStart and onDestroy.
     */
    private val dispatcher = ServiceLifecycleDispatcher(this)

    override val lifecycle: Lifecycle
        get() = dispatcher.lifecycle


    /**
     * Interval in milliseconds handed to LocationRequest.Builder, by default 60000 ms, one minute.
     * It is read once in onCreate, so later changes do not alter a running request.
     */
    open var locationUpdateTime = EVERY_MINUTE

    /**
     * Runs each SchedulerTask on its own executor, and scheduling starts as soon as an instance is
     * built. Task i of tasks always uses executor i.
     */
    private class MainScheduler(private val context: Context, val tasks: Array<SchedulerTask>) {
        /**
         * One single-thread executor per task, created lazily on first access, which happens in
         * init.
         */
        private val tasksExecutorsService: List<ScheduledExecutorService> by lazy {
            List(tasks.size) {
                Executors.newScheduledThreadPool(1)
            }
        }

        init {
            tasks.forEachIndexed { index, task ->
                tasksExecutorsService[index].scheduleWithFixedDelay({
                    // Catching here keeps the task scheduled, because an exception escaping the
                    // Runnable would suppress every later run of a scheduleWithFixedDelay task.
                    try {
                        task.block.invoke(context)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, task.initialDelay, task.delay, task.timeUnit)
            }
        }

        /**
         * shutdown() stops new runs from starting but lets a run in progress finish; executors
         * already shut down are skipped.
         */
        fun stopAllTasks() {
            for (index in tasks.indices)
                if (!tasksExecutorsService[index].isShutdown)
                    tasksExecutorsService[index].shutdown()
        }
    }

    private lateinit var mainScheduler: MainScheduler

    /**
     * These four receivers stay null until registered, so onDestroy unregisters only the ones that
     * were actually created.
     */
    private var jobConnectionValueReceiver: BroadcastReceiver? = null
    private var jobDateChangeValueReceiver: BroadcastReceiver? = null
    private var systemGpsChangeReceiver: DefaultGpsChangeReceiver? = null
    private var localGpsStatusReceiver: BroadcastReceiver? = null
    private lateinit var notification: Notification
    private lateinit var workManager: WorkManager
    private lateinit var jobScheduler: JobScheduler
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    /**
     * Empty by default. The receivers and the location callback call these hooks on the main
     * thread.
     */
    open fun onDateChanged() {}
    open fun onConnectionChanged(isConnected: Boolean) {}
    open fun onGpsChanged(isGpsAction: Boolean) {}
    open fun onLocationChanged(location: Location) {}

    /**
     * Called last in onCreate, after location, the notification, the job, the receivers, the
     * workers and the tasks are set up.
     */
    abstract fun onCreateService()
    open fun scheduleWorkers(workManager: WorkManager) {}
    /**
     * Read once in onCreate; an empty array starts no executors.
     */
    open fun schedulerTasks(): Array<SchedulerTask> = emptyArray()


    override fun onCreate() {
        super.onCreate()




        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        // Inicia las actualizaciones de ubicación
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            // Configurar la solicitud de ubicación
            val locationRequest = LocationRequest.Builder(
                Priority.PRIORITY_HIGH_ACCURACY,
                locationUpdateTime
            ).build()

            // Callbacks are delivered on the main looper, so onLocationChanged runs on the main
            // thread.
            fusedLocationProviderClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )

        }

        notification = DefaultNotificationsBuilder(this).getMainServiceNotification(
            title = notificationTitle,
            moreInfoIntent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://www.acme.example/politicas")
            }).build()


        // From API 33 the foreground type is declared as data sync; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startForeground(
                NOTIFICATION_ID_MAIN_SERVICE,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            startForeground(NOTIFICATION_ID_MAIN_SERVICE, notification)
        }

        // A failure here is printed and skipped, so workers and tasks still start, but any
        // receivers after the failing step stay unregistered.
        try {


            jobScheduler = getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
            // Job under id 988 that runs DefaultConnectionJobScheduler once any network is
            // available.
            val jobInfo = JobInfo.Builder(
                CONN_JOB_SCHEDULER_ID,
                ComponentName(packageName, DefaultConnectionJobScheduler::class.java.name)
            ).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build()

            // Scheduling with an id that already has a pending job replaces that job.
            jobScheduler.schedule(jobInfo)

            registerJobConnectionValueReceiver()
            registerJobDateChangeValueReceiver()
            registerJobGpsChangeValueReceiver()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        workManager = WorkManager.getInstance(this)
        scheduleWorkers(workManager)

        // Tasks begin running here, before onCreateService is called.
        mainScheduler = MainScheduler(context = this, tasks = schedulerTasks())

        onCreateService()
    }


    private fun registerJobConnectionValueReceiver() {
        jobConnectionValueReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {


                // A missing conn_status extra is read as false, i.e. disconnected.
                if (intent != null && intent.action == "sas.sipremcol.co.utils.ACTION_CONNECTION_JOB_SCHEDULER") {
                    val isConnected = intent.getBooleanExtra("conn_status", false)
                    this@BaseMainService.onConnectionChanged(isConnected)
                }

            }
        }

        val filter = IntentFilter("sas.sipremcol.co.utils.ACTION_CONNECTION_JOB_SCHEDULER")

        // Local broadcasts reach only receivers inside this process.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(jobConnectionValueReceiver!!, filter)
    }

    private fun registerJobDateChangeValueReceiver() {
        jobDateChangeValueReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // onDateChanged fires only when date_changed is true, so a broadcast without that
                // extra is ignored.
                if (intent != null &&
                    intent.action == "sas.sipremcol.co.utils.ACTION_DATE_CHANGE_RECEIVER" &&
                    intent.getBooleanExtra("date_changed", false)
                ) {
                    this@BaseMainService.onDateChanged()
                }
            }
        }
        val filter = IntentFilter("sas.sipremcol.co.utils.ACTION_DATE_CHANGE_RECEIVER")
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(jobDateChangeValueReceiver!!, filter)
    }

    private fun registerJobGpsChangeValueReceiver() {

        // The null checks keep repeat calls from creating another receiver instance.
        if (systemGpsChangeReceiver == null) {
            systemGpsChangeReceiver = DefaultGpsChangeReceiver()
        }

        // System broadcast for location provider changes, registered on the context rather than
        // through LocalBroadcastManager.
        val filter = IntentFilter("android.location.PROVIDERS_CHANGED")
        // A failure is printed and does not stop the local GPS receiver below from being
        // registered.
        try {
            registerReceiver(systemGpsChangeReceiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        if (localGpsStatusReceiver == null) {
            localGpsStatusReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent != null && intent.action == "sas.sipremcol.co.utils.ACTION_GPS_CHANGE_RECEIVER") {
                        val isGpsChanged = intent.getBooleanExtra("gps_changed", false)
                        this@BaseMainService.onGpsChanged(isGpsChanged)
                    }
                }
            }

            val filterLocalGpsStatus = IntentFilter("sas.sipremcol.co.utils.ACTION_GPS_CHANGE_RECEIVER")
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(localGpsStatusReceiver!!, filterLocalGpsStatus)
        }

    }


    /**
     * Binding is not offered: the lifecycle is advanced and null is returned.
     */
    override fun onBind(intent: Intent): IBinder? {
        dispatcher.onServicePreSuperOnBind()
        return null
    }

    @Deprecated("Deprecated in Java")
    override fun onStart(intent: Intent?, startId: Int) {
        // Service.onStartCommand calls this method, which is how the dispatcher learns of each
        // start.
        dispatcher.onServicePreSuperOnStart()
        super.onStart(intent, startId)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {

        // The dispatcher is told before super.onDestroy, so observers see the destroy event.
        dispatcher.onServicePreSuperOnDestroy()
        super.onDestroy()

        fusedLocationProviderClient.removeLocationUpdates(locationCallback)

        mainScheduler.stopAllTasks()

        // cancelAll cancels every job this app scheduled, not only id 988.
        jobScheduler.cancelAll()



        if (jobConnectionValueReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(jobConnectionValueReceiver!!)
        }


        if (jobDateChangeValueReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(jobDateChangeValueReceiver!!)
        }

        if (systemGpsChangeReceiver != null) {
            unregisterReceiver(systemGpsChangeReceiver)
        }

        if (localGpsStatusReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(localGpsStatusReceiver!!)
        }

        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }


    /**
     * Built during construction, before onCreate, so it exists when passed to
     * requestLocationUpdates. One result can hold several fixes, and each is forwarded in order.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            for (location in locationResult.locations) {
                onLocationChanged(location)
            }
        }
    }

}
