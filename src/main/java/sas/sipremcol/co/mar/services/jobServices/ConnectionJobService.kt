package sas.sipremcol.co.mar.services.jobServices

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent

import com.google.firebase.crashlytics.FirebaseCrashlytics

import sas.sipremcol.co.mar.database.AppDatabaseManager
import sas.sipremcol.co.mar.services.intent.EnviarOrdenesEjecutadasIntentServices
import sas.sipremcol.co.mar.services.intent.SendImagesIntentService
import sas.sipremcol.co.mar.services.intent.SendRescheduledOrderService
import sas.sipremcol.co.mar.utils.NetworkUtils

class ConnectionJobService : JobService() {
    override fun onStartJob(jobParameters: JobParameters): Boolean {
        if (!NetworkUtils.areNetworkAvailable(applicationContext)) {
            // Without a network nothing can be sent, so the job is finished with a reschedule
            // request and runs again later.
            jobFinished(jobParameters, true)
            return true
        } else {
            val appDatabaseManager = AppDatabaseManager(application)
            val listaImagenesEnviar = appDatabaseManager.imagenesNoEnviadas
            if (listaImagenesEnviar.size > 0) {
                // Each queue is handled on its own. A failure to start one service is only logged,
                // so the other queues are still checked.
                try {
                    launchSendImagesServices(applicationContext)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().log(e.toString())
                }
            }
            val ordenesListasEnviar = appDatabaseManager.ordenesListasParaEnviar
            if (ordenesListasEnviar.isNotEmpty()) {
                try {
                    launchSendOrdersService(applicationContext)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().log(e.toString())
                }
            }
            val ordenesReprogramadas =
                appDatabaseManager.ordenesReprogramadas().allNotSent
            if (ordenesReprogramadas.isNotEmpty()) {
                try {
                    launchSendRescheduledOrdersService(applicationContext)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().log(e.toString())
                }
            }
            // Rescheduling is requested even after a send pass, so the pending queues keep being
            // rechecked. Returning true keeps the job open until the jobFinished call is handled,
            // so its reschedule request is applied; sending runs in the started services.
            jobFinished(jobParameters, true)
            return true
        }
    }

    /**
     * Lanza el SendImagesIntentService para enviar las imagenes que faltan por enviar.
     *
     * @param context Contexto de la aplicación.
     */
    private fun launchSendImagesServices(context: Context) {
        val intent = Intent(context, SendImagesIntentService::class.java)
        intent.action = "sas.sipremcol.co.mar.services.action.RUN_SERVICE_IMAGES"
        context.startService(intent)
    }

    /**
     * Lanza el EnviarOrdenesEjecutadasIntentServices para enviar las ordenes ejecutadas.
     *
     * @param context Contexto de la app.
     */
    private fun launchSendOrdersService(context: Context) {
        val intent = Intent(context, EnviarOrdenesEjecutadasIntentServices::class.java)
        intent.action = "sas.sipremcol.co.mar.services.action.RUN_SERVICE_ENVIAR_ORDENES"
        context.startService(intent)
    }

    /**
     * Lanza el SendRescheduledOrderService que envia las reprogramaciones.
     *
     * @param context Contexto de la app.
     */
    private fun launchSendRescheduledOrdersService(context: Context) {
        val intent = Intent(context, SendRescheduledOrderService::class.java)
        intent.action = "sas.sipremcol.co.mar.services.action.RUN_SERVICE_ENVIAR_ORDENES_REPROGRAMADAS"
        context.startService(intent)
    }

    /**
     * Returning false means a job stopped early is not rescheduled from here.
     */
    override fun onStopJob(jobParameters: JobParameters): Boolean {
        return false
    }
}
