/*
 * Checks connectivity each time the system runs this job and relays the result within the app as a
 * local broadcast under CONN_STATUS.
 */
package sas.sipremcol.co.utils.base

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import sas.sipremcol.co.utils.utils.NetworkUtils

class DefaultConnectionJobScheduler : JobService() {
    
    companion object {
        /* constants */
        const val ACTION_VALUE_FROM_JOB = "sas.sipremcol.co.utils.ACTION_CONNECTION_JOB_SCHEDULER"
        const val CONN_STATUS = "conn_status"
    }
    
    override fun onStartJob(params: JobParameters): Boolean {
        // Inside apply the check result is `this`, so that value is what goes into the intent as
        // the extra.
        NetworkUtils.verifyInternetConn(this).apply {
            val intent = Intent(ACTION_VALUE_FROM_JOB)
            intent.putExtra(CONN_STATUS, this)
            LocalBroadcastManager.getInstance(applicationContext).apply {
                sendBroadcast(intent)
            }
        }
        // Passing true asks the scheduler to run the job again under its back-off policy.
        jobFinished(params, true)
        return true
    }
    
    /**
     * Returning true asks for a reschedule if the system stops the job early.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        return true
    }
}
