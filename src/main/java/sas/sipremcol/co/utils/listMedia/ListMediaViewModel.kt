package sas.sipremcol.co.utils.listMedia

import androidx.lifecycle.LiveData
import sas.sipremcol.co.utils.base.BaseViewModel
import sas.sipremcol.co.utils.media.model.MediaFile

/**
 * What ListMediaDialog shows; the caller passes its implementation to newInstance.
 */
interface ListMediaViewModel : BaseViewModel {
    val images: LiveData<List<MediaFile>>
}
