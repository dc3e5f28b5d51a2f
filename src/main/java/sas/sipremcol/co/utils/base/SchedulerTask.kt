/*
 * Bundles a block run with a Context and two delays measured in timeUnit.
 */
package sas.sipremcol.co.utils.base

import android.content.Context
import java.util.concurrent.TimeUnit

data class SchedulerTask(
    val block: (Context) -> Unit,
    val initialDelay: Long,
    val delay: Long,
    val timeUnit: TimeUnit
)
