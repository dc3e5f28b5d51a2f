package sas.sipremcol.co.utils.base

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.google.android.gms.maps.model.LatLng

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

import sas.sipremcol.co.utils.infrastructure.persistence.DataStorePrefs
import sas.sipremcol.co.utils.lifecycleHelper.LifeCycleHelper
import sas.sipremcol.co.utils.media.manager.MediaListener
import sas.sipremcol.co.utils.media.manager.MediaManager
import sas.sipremcol.co.utils.media.manager.MediaState

import timber.log.Timber

/**
 * Abstract base class for all fragments in the application that use View Binding.
 *
 * This class simplifies fragment creation, binding initialization, and lifecycle management.
 * It integrates several utility components such as [MediaManager] for multimedia handling,
 * [DataStorePrefs] for local preferences, and [LifeCycleHelper] to run [setupBinding].
 *
 * ### Included Features
 * - **View Binding:** Handles `@VB` type generically to reduce `findViewById`-style repetition.
 * - **Menu Integration:** Optional menu provider support through [onAddMenuProvider].
 * - **Location Observation:** Reads the last known location from [DataStorePrefs].
 * - **Media Handling:** Connects with [MediaManager] to capture or record media.
 * - **UI Events:** Automatically collects [UiEvents] emitted from a [BaseViewModel].
 *
 * ### Lifecycle Summary
 * - [onCreate]: Reads fragment arguments via [onLetArguments].
 * - [onCreateView]: Inflates [binding] using [bindingInflater].
 * - [onViewCreated]: Configures helpers, binds DataStore, registers observers, and sets up the ViewModel.
 * - [onDestroyView]: Cleans up menu provider and unregisters media listeners.
 *
 * @param VM The ViewModel type that extends [BaseViewModel]. Must expose a [UiEvents] coroutine flow.
 * @param VB The ViewBinding type corresponding to the fragment layout.
 * @property bindingInflater A lambda that inflates the [VB] instance from the fragment's layout resource.
 */
abstract class BaseFragment<VM : BaseViewModel, VB : ViewBinding>(
    private val bindingInflater: (layoutInflater: LayoutInflater, container: ViewGroup?) -> VB
) : Fragment() {

    /**
     * Typed reference to the fragment's root binding object.
     *
     * This property provides non-nullable access to the fragment's [ViewBinding] instance.
     * Must be used only within lifecycle methods after [onCreateView].
     *
     * @throws UninitializedPropertyAccessException if accessed before binding is created.
     */
    lateinit var binding: VB
        private set

    /**
     * This stays null when onCreateViewModel() returns null, and in that case no event collector
     * is launched.
     */
    private var viewModel: VM? = null
    private lateinit var lifeCycleHelper: LifeCycleHelper
    private var menuProvider: MenuProvider? = null

    /** Optional DataStore preference handler for persisting simple key-value data. */
    open var dataStorePrefs: DataStorePrefs? = null

    /** Shared media manager instance for capturing or recording multimedia events. */
    lateinit var mediaManager: MediaManager

    /** Stores the most recent geographic location captured during runtime. */
    open var location: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before onCreateView, so overrides must not touch binding here, or it throws
        // UninitializedPropertyAccessException.
        onLetArguments(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding is reassigned every time the view is recreated, and the previous binding is
        // dropped.
        binding = bindingInflater.invoke(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onAddMenuProvider() is called twice, once for the check and once for the stored value.
        // An override that builds a new provider on each call creates two, and only the second one
        // is added here and removed in onDestroyView.
        if (onAddMenuProvider() != null) {
            menuProvider = onAddMenuProvider()
            menuProvider?.let {
                (requireActivity() as AppCompatActivity).apply {
                    // Removing before adding keeps the activity from holding the same provider
                    // twice when an override returns a cached instance and the view is recreated.
                    removeMenuProvider(it)
                    addMenuProvider(it)
                }
            }
        }
        // A new helper is created for each view, bound to the current context.
        lifeCycleHelper = LifeCycleHelper().apply { setContext(requireContext()) }
        // setDataStorePrefs() is also called twice, so an override that constructs a new
        // DataStorePrefs on each call builds two. Only the second one is kept.
        if (setDataStorePrefs() != null) {
            dataStorePrefs = setDataStorePrefs()
            // The collector belongs to the view, so it stops with it and each new view starts one.
            viewLifecycleOwner.lifecycleScope.launch {
                dataStorePrefs?.lastLocation?.collectLatest { value ->
                    // The location is only set when a location is stored, as (latitude, longitude).
                    value?.let { this@BaseFragment.location = LatLng(it.first, it.second) }
                }
            }
        }
        // onCreateViewModel() is called twice as well, and the second result is the one whose
        // events are collected.
        if (onCreateViewModel() != null) {
            viewModel = onCreateViewModel()
            viewLifecycleOwner.lifecycleScope.launch {
                // collect, unlike collectLatest, lets each event finish onUiEvent before the next
                // one is handled, so events are processed in order and none are cancelled.
                viewModel?.events?.collect { onUiEvent(it) }
            }
        }
        // The host must be a BaseActivity, or this cast throws ClassCastException. The fragment
        // shares the activity's MediaManager instead of owning one.
        mediaManager = (requireActivity() as BaseActivity<*, *>).mediaManager
        // This registration is paired with removeListener in onDestroyView, so the listener is
        // tied to the view's lifetime.
        mediaManager.addListener(mediaListener)
        viewLifecycleOwner.lifecycleScope.launch {
            // Null states are skipped. A newer state cancels an onListenMediaState call that is
            // still suspended.
            mediaManager.state.collectLatest { value -> value?.also { onListenMediaState(it) } }
        }
        // setupBinding runs last, so subclasses can rely on binding, dataStorePrefs, the ViewModel
        // collector and mediaManager already being assigned.
        lifeCycleHelper.run { setupBinding() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // requireActivity() throws if the fragment is no longer attached. The catch logs it so
        // that the media listener is still removed below.
        try {
            val activity = requireActivity() as AppCompatActivity
            menuProvider?.let { activity.removeMenuProvider(it) }
        } catch (e: Exception) {
            Timber.e(e.message.toString())
        }
        // mediaManager is assigned in onViewCreated. If that step never ran, this throws
        // UninitializedPropertyAccessException.
        mediaManager.removeListener(mediaListener)
    }

    /**
     * Convenience wrapper for parcelable extraction across SDK versions.
     *
     * Works safely with Android 13+ where [Bundle.getParcelable] supports type-safe retrieval.
     *
     * @param key The key used to retrieve the parcelable from the [Bundle].
     * @return The retrieved parcelable object casted to [T], or null if not found.
     */
    inline fun <reified T : Parcelable> Bundle.getParcelable(key: String?): T? {
        // From API 33 the typed overload is used. Below that, the untyped overload's result is
        // cast to T. Bundle's own member functions take precedence over this extension, so neither
        // call recurses into it.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            this.getParcelable(key, T::class.java)
        else
            this.getParcelable(key)
    }

    /**
     * [MediaListener] implementation that triggers when an image is created by the [MediaManager].
     * Forwards the call to [onCreateImage] for user-defined customization.
     */
    private val mediaListener = object : MediaListener {
        override fun onCreateImage(route: String, source: String) {
            this@BaseFragment.onCreateImage(route, source)
        }
    }

    /**
     * Displays a [Toast] message from within the fragment.
     *
     * @param msg Message string to show to the user.
     */
    open fun toast(msg: String) {
        // requireContext() throws IllegalStateException if this is called while the fragment is
        // detached.
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Initializes and configures the fragment's UI binding, observers, and interactions.
     *
     * This method is invoked internally by [lifeCycleHelper] within [onViewCreated].
     * Inside, subclasses should:
     * - Configure view listeners and RecyclerView adapters.
     * - Launch coroutine scopes for data observation or UI state updates.
     *
     * Example usage from a subclass:
     * ```
     * override fun setupBinding() {
     *     binding.btnSubmit.setOnClickListener { executePost() }
     *     binding.recyclerView.adapter = adapter
     *     lifecycleScope.launch {
     *         viewModel.state.collectLatest { state -> updateUI(state) }
     *     }
     * }
     * ```
     */
    abstract fun setupBinding()

    /**
     * Creates the [BaseViewModel] associated with this fragment.
     *
     * This method is called during [onViewCreated], after DataStore preferences are initialized.
     * Subclasses can return null if a ViewModel is not required, allowing flexible use in lightweight UI controllers.
     *
     * ### Implementation Example
     * ```
     * override fun onCreateViewModel(): UserViewModel {
     *     return UserViewModel(userRepository)
     * }
     * ```
     *
     * ### Lifecycle Behavior
     * - The returned ViewModel’s [UiEvents] are automatically collected and routed to [onUiEvent].
     *
     * @return An instance of [VM] or null if no ViewModel is required.
     * @see onUiEvent
     */
    abstract fun onCreateViewModel(): VM?

    /**
     * Adds a [MenuProvider] to the host activity if required.
     *
     * This method should be overridden to provide menu handling through Android’s modern menu API.
     *
     * ### Default
     * Returns null (no menu added).
     *
     * ### Typical Use Cases
     * - Portrait/landscape toggling
     * - Custom toolbar menus
     * - Context actions related to the fragment’s view state
     *
     * ### Example
     * ```
     * override fun onAddMenuProvider(): MenuProvider {
     *     return object : MenuProvider {
     *         override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
     *             menuInflater.inflate(R.menu.example_menu, menu)
     *         }
     *
     *         override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
     *             when (menuItem.itemId) {
     *                 R.id.action_refresh -> { refreshData(); return true }
     *             }
     *             return false
     *         }
     *     }
     * }
     * ```
     *
     * Added and removed automatically based on the lifecycle of this fragment.
     *
     * @return A valid [MenuProvider] implementation, or null to skip menu configuration.
     */
    open fun onAddMenuProvider(): MenuProvider? = null

    /**
     * Reads any arguments passed to this fragment via [arguments].
     *
     * ### How to Use
     * Override this method to extract and assign bundle data to variables.
     *
     * ```
     * override fun onLetArguments(bundle: Bundle?) {
     *     userId = bundle?.getString("userId") ?: return
     * }
     * ```
     *
     * @param bundle The arguments bundle, or null if none were passed.
     */
    open fun onLetArguments(bundle: Bundle?) {}

    /**
     * Provides the [DataStorePrefs] instance used for persistent key-value storage.
     *
     * Return a valid DataStore handler to enable local preference access (e.g., last known location).
     *
     * ### Typical Implementation
     * ```
     * override fun setDataStorePrefs(): DataStorePrefs {
     *     return DataStorePrefs(requireContext())
     * }
     * ```
     *
     * ### Behavior
     * - If not null, this instance is automatically assigned to `dataStorePrefs`.
     * - A coroutine collecting `lastLocation` is launched automatically.
     *
     * @return The preferences handler, or null if DataStore usage is not required.
     */
    open fun setDataStorePrefs(): DataStorePrefs? = null

    /**
     * Handles incoming UI events emitted by the [BaseViewModel].
     *
     * This event system provides a clean, unidirectional data flow between the ViewModel
     * and the Fragment (UI layer). Typical use cases include displaying Toasts, navigating,
     * or triggering one-time UI operations.
     *
     * ### Event Source
     * - Emitted from the [BaseViewModel.events] [SharedFlow].
     * - Collected automatically inside [onViewCreated].
     *
     * ### How to Handle Events
     *
     * Use a `when` statement to define custom logic for recognized [UiEvents] subclasses.
     *
     * ```
     * override fun onUiEvent(event: UiEvents) {
     *     when (event) {
     *         is SnackbarEvent -> showSnackbar(event.message)
     *         is NavigationEvent -> navigateTo(event.route)
     *         else -> super.onUiEvent(event)
     *     }
     * }
     * ```
     *
     * ### Default Behavior
     * - Does nothing.
     *
     * ### Example Usage
     * ```
     * viewModel.submitData()
     * // Inside ViewModel
     * viewModelScope.launch { events.emit(UiEvents.Navigate("home")) }
     * ```
     *
     * @param event The emitted [UiEvents] subtype defined in the ViewModel.
     * @see UiEvents
     * @see BaseViewModel
     */
    open fun onUiEvent(event: UiEvents) {}

    /**
     * Called when a new image is successfully captured using [MediaManager].
     *
     * Use this to handle data processing or persistence tasks once an image is created, such as saving metadata,
     * uploading to remote storage, or triggering analysis workflows.
     *
     * ### Parameters
     * @param route Local file path of the captured image.
     * @param source Identifier or category describing the image origin (e.g., "camera" or "gallery").
     */
    open fun onCreateImage(route: String, source: String) {}

    /**
     * Listens to state changes emitted by [MediaManager].
     *
     * This function is triggered whenever a non-null media state is emitted.
     *
     * @param state The current [MediaState] emitted by [MediaManager].
     */
    open fun onListenMediaState(state: MediaState) {}
}
