/*
 * Shared ids for the connection job and foreground notification, plus a one-minute interval in
 * milliseconds.
 */
package sas.sipremcol.co.utils.base

const val CONN_JOB_SCHEDULER_ID = 988

const val NOTIFICATION_ID_MAIN_SERVICE = 989

const val EVERY_MINUTE: Long = 60000L
