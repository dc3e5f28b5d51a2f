package sas.sipremcol.co.utils.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Implementación de la interfaz BaseViewModel
 * que crea de forma perezosa el flujo de eventos.
 *
 * El fin de esta implementación es gestionar
 * los eventos únicos que se puedan necesitar
 * desde los observadores, por ejemplo, mostrar
 * un mensaje de error o un snackbar.
 */

abstract class BaseViewModelImpl: ViewModel(), BaseViewModel {

    private val _eventsFlow by lazy {
        MutableSharedFlow<UiEvents>()
    }
    /**
     * As a StateFlow, new collectors first get IDLE or the latest event, and an event equal to the
     * current value is not delivered again.
     */
    override val events: SharedFlow<UiEvents> = _eventsFlow.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = UiEvents.IDLE
    )

    override fun emitEvent(event: UiEvents) {
        viewModelScope.launch {
            // Without a subscriber this emit returns at once and the event is dropped; 5 seconds
            // after the last collector leaves, stateIn stops subscribing.
            _eventsFlow.emit(event)
        }
    }
}
