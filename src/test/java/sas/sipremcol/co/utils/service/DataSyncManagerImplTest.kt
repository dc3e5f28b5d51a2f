/*
 * Both tests run their work on one scope built from Dispatchers.Default and a SupervisorJob, and
 * block the JUnit thread with runBlocking. Tasks signal progress through CompletableDeferred
 * values, which the test awaits inside 5-second withTimeout blocks, so a task that never starts or
 * is never cancelled fails the test by timeout instead of hanging it. Tasks that wait in
 * awaitCancellation report their cancellation from a finally block.
 */
package sas.sipremcol.co.utils.service

import android.content.Context
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The job queue: registered task groups run, the queue cancels a task by its id and leaves the
 * others running, and cancelAllJobs cancels the running tasks through it.
 */
@RunWith(RobolectricTestRunner::class)
class DataSyncManagerImplTest {

    /**
     * With a SupervisorJob, a failing child does not cancel the scope or its other children.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun queueCancelsOnlyTheGivenId() = runBlocking<Unit> {
        val queue = scope.jobQueue()
        val started1 = CompletableDeferred<Unit>()
        val started2 = CompletableDeferred<Unit>()
        val cancelled1 = CompletableDeferred<Unit>()
        var cancelled2 = false
        queue.send(JobTask.Process(1) {
            started1.complete(Unit)
            try { awaitCancellation() } finally { cancelled1.complete(Unit) }
        })
        queue.send(JobTask.Process(2) {
            started2.complete(Unit)
            try { awaitCancellation() } finally { cancelled2 = true }
        })
        // Cancel is sent only after both tasks are suspended in awaitCancellation, so it targets
        // tasks that are already running.
        withTimeout(5000) { started1.await(); started2.await() }

        queue.send(JobTask.Cancel(1))

        withTimeout(5000) { cancelled1.await() }
        // This shows only that task 2 was not cancelled by the time task 1's finally block ran;
        // task 2 keeps running until tearDown cancels the scope.
        assertFalse(cancelled2)
        queue.close()
    }

    @Test
    fun groupsRunAndCancelAllStopsTheRunningTask() = runBlocking<Unit> {
        val manager = DataSyncManagerImpl(scope)
        val ran = mutableListOf<String>()
        val quickDone = CompletableDeferred<Unit>()
        val slowStarted = CompletableDeferred<Unit>()
        val slowCancelled = CompletableDeferred<Unit>()
        manager.registerTaskGroup("ordenes", listOf(
            { ctx -> synchronized(ran) { ran += "ordenes:" + ctx.packageName } },
            { _ -> synchronized(ran) { ran += "fallida" }; error("sin conexión") },
            { _ -> quickDone.complete(Unit) }
        ))
        // The assertion below expects this second registration under "ordenes" to be ignored, so
        // "ignorada" must never be recorded.
        manager.registerTaskGroup("ordenes", listOf({ _ -> synchronized(ran) { ran += "ignorada" } }))
        manager.registerTaskGroup("ubicacion", listOf({ _ ->
            slowStarted.complete(Unit)
            try { awaitCancellation() } finally { slowCancelled.complete(Unit) }
        }))

        manager.sync(context, "ordenes")
        // The test expects sync with an unregistered group name to return without throwing.
        manager.sync(context, "no_existe")
        withTimeout(5000) { quickDone.await() }
        // The comparison is by set, so the order of the group's tasks does not matter; the failing
        // task's entry still counts, and its error must not stop the third task.
        assertEquals(setOf("ordenes:" + context.packageName, "fallida"), synchronized(ran) { ran.toSet() })

        manager.sync(context, "ubicacion")
        withTimeout(5000) { slowStarted.await() }
        manager.cancelAllJobs()

        withTimeout(5000) { slowCancelled.await() }
        assertTrue(slowCancelled.isCompleted)
    }
}
