package sas.sipremcol.co.utils.media.model

import android.net.Uri
import java.io.File

/**
 * Uri of the local file at [MediaFile.route] when there is one, else of [MediaFile.url], else null.
 */
fun MediaFile.getUri(): Uri? =
    route?.let { Uri.fromFile(File(it)) } ?: url?.let { Uri.parse(it) }
