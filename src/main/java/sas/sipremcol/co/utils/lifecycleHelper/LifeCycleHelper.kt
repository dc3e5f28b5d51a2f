/*
 * Runs code blocks under a guard that catches exceptions and reports each one in three ways. It
 * passes the exception to an optional handler, sends a local broadcast, and saves the exception's
 * class name and stack trace to private shared preferences. `setContext` must be called first,
 * because `run`, `goLanding` and the failure path all need a context. The class also acts as a
 * thread's uncaught-exception handler: it logs the error and forwards it to an action set through
 * `setUncaughtExceptionAction`.
 */
package sas.sipremcol.co.utils.lifecycleHelper

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import timber.log.Timber

class LifeCycleHelper: Thread.UncaughtExceptionHandler {
    companion object {
        /**
         * These are the preferences file name and the two keys written on every captured failure.
         * Each failure overwrites the previous values, so only the latest is kept.
         */
        const val ARG_SHARED_PREFERENCES_NAME = "own_fragment_shared_preferences"
        const val KEY_EXCEPTION_CAUSE = "protected_key_exception_localized_cause"
        const val KEY_EXCEPTION_STACK_TRACE = "protected_key_exception_stack_trace"
    }
    /**
     * Holds whatever context was last passed to `setContext`. Null until then.
     */
    private var context: Context? = null
    private var lifeCycleExceptionHandler: LifeCycleExceptionHandler? = null
    private var uncaughtExceptionAction: ((Thread, Throwable) -> Unit)? = null

    /**
     * Nothing beyond the debug log happens unless an action was set.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        Timber.d("UncaughtException ${e.stackTraceToString()}")
        uncaughtExceptionAction?.invoke(t,e)
    }
    private fun showErrorDialog(){
        AlertDialog.Builder(context!!)
            .setTitle("Error")
            .setMessage("An unexpected error occurred. The application will close.")
            .setPositiveButton("Restart App") { _, _ ->
                restartApplication()
            }
            .create()
            .show()
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above the launcher activity if it is already
     * in the task.
     */
    private fun restartApplication() {
        val packageManager: PackageManager = context!!.packageManager
        val intent = packageManager.getLaunchIntentForPackage(context!!.packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context!!.startActivity(intent)
    }

    /**
     *
     * Establecer el contexto imperativamente antes de invocar otro método de esta clase
     */
    fun setContext(context: Context){
        this.context = context
    }
    /**
     * Vuelve a la pantalla de inicio de la app (la actividad launcher).
     */
    fun goLanding() = restartApplication()
    /**
     * The handler is optional, and a captured exception still produces the broadcast and the
     * stored trace without it.
     */
    fun setHandler(lifeCycleExceptionHandler: LifeCycleExceptionHandler) {
        this.lifeCycleExceptionHandler = lifeCycleExceptionHandler
    }
    fun setUncaughtExceptionAction(action: (Thread, Throwable) -> Unit) {
        uncaughtExceptionAction = action
    }
    /**
     * Only Exception subclasses are caught, so Errors thrown by the block propagate to the caller.
     */
    fun run(block: () -> Unit) {
        // Throws IllegalArgumentException when `setContext` has not been called, before the block
        // runs.
        require(context!= null){
            "No se puede ejecutar el bloque de comandos ya que no hay un contexto sobre el cual realizarlo."
        }
        // A missing handler is only logged, and the block still runs.
        if (lifeCycleExceptionHandler == null){
            Timber.i("No se puede ejecutar el bloque de comandos ya que no hay un manejador de excepciones sobre el cual realizarlo.")
        }
        try{
            block()
        }catch (ex:Exception){
            ex.printStackTrace()
            lifeCycleExceptionHandler?.exceptionCaptured(ex)
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent("sas.sipremcol.co.common.PROTECTED_FAILURE"))
            // Uses `apply`, so the write is queued asynchronously and the method returns without
            // waiting for it.
            context!!.getSharedPreferences(ARG_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_EXCEPTION_CAUSE, ex::class.java.name)
                .putString(KEY_EXCEPTION_STACK_TRACE, ex.stackTraceToString())
                .apply()
        }
    }
    /**
     * Unlike `run`, this returns silently without running the block when no context is set.
     */
    @Deprecated("Use Run instead")
    fun onProtectedExec(code: () -> Unit) {
        val sharedPreferences:SharedPreferences = context?.getSharedPreferences(ARG_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE) ?: kotlin.run {
            Timber.i("No se puede ejecutar el bloque de comandos ya que no hay un contexto sobre el cual realizarlo.")
            return
        }
        try{
            code()
        }catch (ex:Exception){
            ex.printStackTrace()
            lifeCycleExceptionHandler?.exceptionCaptured(ex)
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent("sas.sipremcol.co.common.PROTECTED_FAILURE"))
            sharedPreferences
                .edit()
                .putString(KEY_EXCEPTION_CAUSE, ex::class.java.name)
                .putString(KEY_EXCEPTION_STACK_TRACE, ex.stackTraceToString())
                .apply()
        }
    }
}
