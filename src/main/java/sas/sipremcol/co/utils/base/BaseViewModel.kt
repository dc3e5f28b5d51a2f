package sas.sipremcol.co.utils.base

import kotlinx.coroutines.flow.SharedFlow

/**
 * Contrato de los ViewModel de las pantallas base: los eventos únicos de la UI
 * que BaseFragment, BaseDialogFragment y BaseBottomSheet recogen en onUiEvent.
 */
interface BaseViewModel {

    val events: SharedFlow<UiEvents>

    fun emitEvent(event: UiEvents)
}
