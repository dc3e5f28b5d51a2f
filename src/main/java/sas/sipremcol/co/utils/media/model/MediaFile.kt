/*
 * Holds one media file record: its reference ids, name, local route and remote url, timestamps
 * kept as strings, type, upload state and sync flag. It is Parcelable by hand, so writeToParcel
 * and CREATOR must keep the same field order and encodings. Its preview methods open
 * MediaFilePreviewFragment as a dialog for the file.
 */
package sas.sipremcol.co.utils.media.model

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import sas.sipremcol.co.utils.media.preview.MediaFilePreviewFragment

data class MediaFile(
    var uid: Long? = null,

    var idRef: Long = 0L,

    var codigoRef: String = "",

    var name: String = "",

    var description: String = "",

    var route: String? = null,

    var url: String? = null,

    var savedAt: String = "",

    var deletedAt: String = "",

    var typeRef: String? = null,

    var type: MediaFileType = MediaFileType.IMAGE,

    var state: MediaFileState = MediaFileState.NOT_UPLOADED,

    var sync: Boolean = false,

    var hint: String? = null,
) : Parcelable {

    companion object {
        val tableName: String get() = "media_files"

        /**
         * Reads fields in exactly the order writeToParcel writes them. The non-null strings are
         * cast, so a null in those slots throws, and valueOf throws on a type or state name with
         * no matching constant.
         */
        @JvmField val CREATOR: Parcelable.Creator<MediaFile> = object : Parcelable.Creator<MediaFile> {
            override fun createFromParcel(source: Parcel): MediaFile {
                return MediaFile(
                    uid = if (source.readInt() == 0) null else source.readLong(),
                    idRef = source.readLong(),
                    codigoRef = source.readString() as String,
                    name = source.readString() as String,
                    description = source.readString() as String,
                    route = source.readString(),
                    url = source.readString(),
                    savedAt = source.readString() as String,
                    deletedAt = source.readString() as String,
                    typeRef = source.readString(),
                    type = MediaFileType.valueOf(source.readString() as String),
                    state = MediaFileState.valueOf(source.readString() as String),
                    sync = source.readInt() != 0,
                    hint = source.readString()
                )
            }

            override fun newArray(size: Int): Array<MediaFile?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The activity must be an AppCompatActivity, or the cast throws ClassCastException.
     */
    fun preview(activity: Activity, onDelete: ((MediaFile) -> Unit)? = null) {
        MediaFilePreviewFragment.build(this, onDelete)
            .show((activity as AppCompatActivity).supportFragmentManager, "MediaFilePreviewFrag")
    }

    fun preview(fragmentManager: FragmentManager, onDelete: ((MediaFile) -> Unit)? = null) {
        MediaFilePreviewFragment.build(this, onDelete)
            .show(fragmentManager, "MediaFilePreviewFrag")
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flag: Int) = with(dest) {
        // A nullable Long is stored as a flag and then the value: uid = null writes just 0, and
        // uid = 42 writes 1 then 42, matching the check in createFromParcel.
        if (uid == null) {
            writeInt(0)
        }else{
            writeInt(1)
            writeLong(uid!!)
        }
        writeLong(idRef)
        writeString(codigoRef)
        writeString(name)
        writeString(description)
        writeString(route)
        writeString(url)
        writeString(savedAt)
        writeString(deletedAt)
        writeString(typeRef)
        // Enums go by name, so renaming a constant breaks reading parcels written with the old
        // name.
        writeString(type.name)
        writeString(state.name)
        writeInt(if (sync) 1 else 0)
        writeString(hint)
    }

}
