/*
 * Declares how named groups of suspend tasks are registered, run one group or all at once, and
 * cancelled.
 */
package sas.sipremcol.co.utils.service

import android.content.Context

interface DataSyncManager {

    fun sync(context: Context, taskGroupId: String)
    fun registerTaskGroup(taskGroupId: String, tasks: List<suspend (Context) -> Unit>)
    fun runAllRegisteredTaskGroups(context: Context)
    fun cancelAllJobs()
}
