/*
 * Base service that runs groups of suspending tasks through a DataSyncManager on a coroutine scope
 * built from the IO dispatcher and a SupervisorJob. Subclasses register their groups in
 * defineAndRegisterTaskGroups during onCreate. Start intents then run one group by id or all
 * registered groups. onDestroy cancels the manager's jobs and then the scope.
 */
package sas.sipremcol.co.utils.base

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import sas.sipremcol.co.utils.service.DataSyncManager
import sas.sipremcol.co.utils.service.DataSyncManagerImpl

abstract class BaseSyncService : Service() {
    // members
    private val dataSyncScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private lateinit var dataSyncManager: DataSyncManager

    override fun onCreate() {
        super.onCreate()

        dataSyncManager = DataSyncManagerImpl(dataSyncScope)
        defineAndRegisterTaskGroups()
    }

    abstract fun defineAndRegisterTaskGroups()

    /**
     * Usable only from defineAndRegisterTaskGroups onward, since dataSyncManager is assigned just
     * before that call.
     */
    protected fun registerTaskGroup(taskGroupId: String, tasks: List<suspend (Context) -> Unit>) {
        dataSyncManager.registerTaskGroup(taskGroupId, tasks)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_EXECUTE_TASK_GROUP -> {
                val taskGroupId = intent.getStringExtra(EXTRA_TASK_GROUP_ID)
                // A null intent, an unknown action or a missing group id does nothing.
                if (taskGroupId != null) {
                    dataSyncManager.sync(applicationContext, taskGroupId)
                }
            }
            ACTION_EXECUTE_ALL_TASK_GROUPS -> {
                dataSyncManager.runAllRegisteredTaskGroups(applicationContext)
            }
        }
        // If the process is killed, the service is not restarted until a new start intent arrives.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        dataSyncManager.cancelAllJobs()
        dataSyncScope.cancel()
    }

    companion object {
        const val ACTION_EXECUTE_TASK_GROUP = "sas.sipremcol.co.utils.base.action.EXECUTE_TASK_GROUP"
        const val EXTRA_TASK_GROUP_ID = "sas.sipremcol.co.utils.base.extra.TASK_GROUP_ID"
        const val ACTION_EXECUTE_ALL_TASK_GROUPS = "sas.sipremcol.co.utils.base.action.EXECUTE_ALL_TASK_GROUPS"
    }
}
