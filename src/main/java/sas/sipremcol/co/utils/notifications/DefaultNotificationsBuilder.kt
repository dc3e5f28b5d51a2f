/*
 * Creates notification builders for a sync task and for a long-running main service, with both
 * using a single channel per package. The constructor registers that channel first, so the
 * builders can rely on it. On Android O and newer a notification needs a registered channel; on
 * older versions the registration step does nothing. Callers get a NotificationCompat.Builder back
 * and must build and post it themselves.
 */
package sas.sipremcol.co.utils.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import sas.sipremcol.co.utils.R

class DefaultNotificationsBuilder(private val context: Context) {

    /**
     * The id is the package name plus a fixed suffix, so every instance uses the same channel.
     */
    private var notificationChannelId = "${context.packageName}.notification.channel.id"

    /**
     * This runs in the constructor so that the channel exists before either getter creates a
     * builder bound to this id.
     */
    init {
        registerChannelNotification(
            notificationChannelId,
            "Canal de notificaciones de ${context.packageName}",
            "Notificacion de ${context.packageName}"
        )
    }

    private fun registerChannelNotification(
        notificationChannelId: String,
        notificationChannelDescription: String,
        notificationDescription: String
    ) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // NotificationChannel exists only from API 26. Below that, importance comes from the
        // priority set on each builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                notificationChannelId,
                notificationChannelDescription,
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = notificationDescription
            }
            // Creating a channel whose id already exists is allowed. It can update the name and
            // description but keeps the existing importance, so building this class repeatedly is
            // harmless.
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     *
     * @param title String
     * @param content String
     * @return NotificationCompat.Builder
     */
    fun getSyncNotification(
        title: String = "Sincronización en curso",
        content: String = "La aplicación está sincronizando su información con el servidor. No cierre la aplicación o apague el dispositivo."
    ) = NotificationCompat.Builder(context, notificationChannelId)
        .setContentTitle(title)
        .setContentText(content)
        .setSmallIcon(R.drawable.ic_stat_rounded_sync)
        .setVibrate(
            longArrayOf(100, 200, 300, 400, 500, 400)
        )
        .setProgress(100, 0, true)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setStyle(NotificationCompat.BigTextStyle())
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setAutoCancel(false)

    /**
     *
     * @param title String
     * @param content String
     * @return NotificationCompat.Builder
     */
    fun getMainServiceNotification(
        title: String,
        content: String = "La aplicación se está ejecutando en segundo plano, esto es necesario para poder realizar funciones como el monitoreo y seguimiento de usuarios.",
        intent: Intent? = null,
        requestCode: Int? = null,
        moreInfoIntent: Intent,
    ) = intent.run {
        // A tap action is attached only when both intent and requestCode are given. Otherwise the
        // notification has no content intent.
        val pendingIntent: PendingIntent? =
            if (this != null && requestCode != null) {
                // This changes the caller's Intent in place. NEW_TASK is needed because the
                // activity is started from a PendingIntent outside any activity, and CLEAR_TASK
                // replaces whatever task was there.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                PendingIntent.getActivity(
                    context,
                    requestCode,
                    this,
                    PendingIntent.FLAG_IMMUTABLE
                )
            }
            else null

        // The "more info" intent is also changed in place with the same task flags.
        moreInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The request code is fixed at 100. A PendingIntent that matches by request code and
        // filterEquals is reused, and because it is immutable its original extras are kept.
        val moreInfoPendingIntent =
            PendingIntent.getActivity(
                context,
                100,
                moreInfoIntent,
                PendingIntent.FLAG_IMMUTABLE
            )

        // setOngoing(true) prevents the user from swiping the notification away.
        NotificationCompat.Builder(context, notificationChannelId)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.drawable.ic_stat_rounded_shared_location)
            .setStyle(NotificationCompat.BigTextStyle())
            .setVibrate(
                longArrayOf(100, 200, 300, 400, 500, 400)
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setOngoing(true)
            .apply {
                pendingIntent?.let { setContentIntent(it) }
                addAction(R.drawable.ic_remove_red_eye_dg, "Más información", moreInfoPendingIntent)
            }
    }
}
