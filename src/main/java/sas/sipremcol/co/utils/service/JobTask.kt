/*
 * Defines the two queue messages and an actor that reads them one at a time. Process launches its
 * action as a child coroutine and stores the Job by id; Cancel looks up that id and cancels the
 * Job.
 */
package sas.sipremcol.co.utils.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch

/**
 * Clase sellada que implementa los jobs que se van a ejecutar.
 */
sealed class JobTask {
    data class Process(val id: Int, val action: suspend () -> Unit) : JobTask()
    data class Cancel(val id: Int) : JobTask()
}

fun CoroutineScope.jobQueue(): SendChannel<JobTask> = actor<JobTask> {
    val runningJobs = mutableMapOf<Int, Job>()
    for (event in channel) {
        when (event) {
            is JobTask.Process -> {
                val job = launch { event.action() }
                runningJobs[event.id] = job
                job.invokeOnCompletion { runningJobs.remove(event.id) }
            }

            is JobTask.Cancel -> {
                // An id that has already finished or was never sent has no entry, so Cancel does
                // nothing for it.
                runningJobs[event.id]?.cancel()
                runningJobs.remove(event.id)
            }
        }
    }
}
