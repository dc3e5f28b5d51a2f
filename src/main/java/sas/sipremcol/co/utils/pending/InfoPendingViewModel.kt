package sas.sipremcol.co.utils.pending

import androidx.lifecycle.LiveData
import sas.sipremcol.co.utils.base.BaseViewModel
import sas.sipremcol.co.utils.media.model.MediaFile

/**
 * What InfoPendingDialog shows; the caller passes its implementation to newInstance.
 */
interface InfoPendingViewModel : BaseViewModel {
    val listImages: LiveData<List<MediaFile>>
    val listInfo: LiveData<List<InfoPendingDialog.ItemPending>>
}
