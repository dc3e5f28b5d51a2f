package sas.sipremcol.co.utils.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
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
     * As a SharedFlow without replay, new collectors only get events emitted after they
     * subscribe.
     */
    override val events: SharedFlow<UiEvents> = _eventsFlow.asSharedFlow()

    override fun emitEvent(event: UiEvents) {
        viewModelScope.launch {
            // Without a subscriber this emit returns at once and the event is dropped.
            _eventsFlow.emit(event)
        }
    }
}
