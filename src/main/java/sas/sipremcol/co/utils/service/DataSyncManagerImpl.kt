/*
 * Keeps named lists of suspend tasks. When a group is run, each task becomes a numbered
 * JobTask.Process sent to a single queue actor started in the external scope. Registration only
 * stores the lists; sync and runAllRegisteredTaskGroups are what enqueue them, and cancelAllJobs
 * shuts the queue for good.
 */
package sas.sipremcol.co.utils.service

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Clase que se encarga de sincronizar los datos de la aplicación.
 */
class DataSyncManagerImpl(private val externalScope: CoroutineScope) : DataSyncManager {

    /**
     * Created on first use, so the actor coroutine starts only when something is first enqueued or
     * cancelled.
     */
    private val jobActor: SendChannel<JobTask> by lazy { externalScope.jobQueue() }

    private val registerTaskGroups: MutableMap<String, List<suspend (Context) -> Unit>> = mutableMapOf()

    /**
     * Ids start at 1 and keep rising across all groups; cancelAllJobs sends a cancel for every id
     * from 1 to this value.
     */
    private var taskCounter = 0

    override fun sync(context: Context, taskGroupId: String) {

        val tasks = registerTaskGroups[taskGroupId]

        if (tasks == null) {
            Timber.e("Task group not found: $taskGroupId")
            return
        }

        if (tasks.isEmpty()) {
            Timber.e("Task group is empty: $taskGroupId")
            return
        }

        enqueueTasks(context, taskGroupId, tasks)
    }


    override fun registerTaskGroup(
        taskGroupId: String,
        tasks: List<suspend (Context) -> Unit>
    ) {
        // The first list registered under an id wins; later calls with the same id are ignored
        // rather than replacing it.
        if (!registerTaskGroups.containsKey(taskGroupId)) {
            registerTaskGroups[taskGroupId] = tasks
        }
    }


    override fun runAllRegisteredTaskGroups(context: Context) {
        if (registerTaskGroups.isNotEmpty()) {
            // Each non-empty group is enqueued from its own coroutine; empty groups are skipped
            // without the log that sync writes.
            registerTaskGroups.forEach { (taskGroupId, tasks) ->
                if (tasks.isNotEmpty()) {
                    enqueueTasks(context, taskGroupId, tasks)
                }
            }
        }
    }

    /**
     * Método que se encarga de encolar las tareas del grupo de tareas.
     */
    private fun enqueueTasks(context: Context, taskGroupIdForLogging: String, tasks: List<suspend (Context) -> Unit>) {
        externalScope.launch {
            tasks.forEach { action ->
                taskCounter++
                val taskId = taskCounter
                // The catch stops a failing task from reaching the actor, where an uncaught
                // failure in a launched child would cancel the queue and every other running task.
                val task = JobTask.Process(taskId) {
                    try {
                        action(context)
                    } catch (e: Exception) {
                        Timber.e("Error on task $taskId - $taskGroupIdForLogging: ${e.message}")
                    }
                }
                try {
                    // Tasks in a group are sent in list order, but the actor launches each one as
                    // its own coroutine, so they run at the same time. After the queue is closed,
                    // send throws and the failure is only logged.
                    jobActor.send(task)
                } catch (e: Exception) {
                    Timber.e("Error sending task $taskId - $taskGroupIdForLogging: ${e.message}")
                }
            }
        }
    }

    override fun cancelAllJobs() {
        // Closing alone lets the running tasks finish, so each task numbered so far is first
        // cancelled by its id through the queue. Closing is permanent; this instance accepts no
        // more tasks.
        if (!jobActor.isClosedForSend) {
            val lastTaskId = taskCounter
            externalScope.launch {
                try {
                    (1..lastTaskId).forEach { jobActor.send(JobTask.Cancel(it)) }
                    jobActor.close()
                } catch (e: Exception) {
                    Timber.e("Error cancelling tasks: ${e.message}")
                }
            }
        }
    }
}
