package sas.sipremcol.co.utils.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch

fun CoroutineScope.jobQueue(): SendChannel<JobTask> = actor<JobTask> {
    val runningJobs = mutableMapOf<Int, Job>()
    for (event in channel) {
        when (event) {
            is JobTask.Process -> {
                // Each action runs as a child of the actor's coroutine, so cancelling the scope
                // also cancels running actions.
                val job = launch { event.action() }
                runningJobs[event.id] = job
                job.invokeOnCompletion { runningJobs.remove(event.id) }
            }

            is JobTask.Cancel -> {
                // An unknown or already finished id is ignored.
                runningJobs[event.id]?.cancel()
                runningJobs.remove(event.id)
            }
        }
    }
}
