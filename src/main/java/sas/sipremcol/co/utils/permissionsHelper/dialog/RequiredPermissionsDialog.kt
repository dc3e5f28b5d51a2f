/*
 * Shows a full-width dialog listing the permissions the app uses, each as a PermissionItem row in
 * a RecyclerView, with one button below. Callers build it through newInstance so the button runs
 * their callback with this dialog. The view binding is created in onCreateView and filled in
 * onViewCreated, and the window is widened in onStart.
 */
package sas.sipremcol.co.utils.permissionsHelper.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.databinding.DialogRequestPermissionsBinding
import sas.sipremcol.co.utils.permissionsHelper.adapter.PermissionItem
import sas.sipremcol.co.utils.permissionsHelper.adapter.PermissionsAdapter

class RequiredPermissionsDialog : DialogFragment() {

    /**
     * Holds the inflated layout from onCreateView onward; null before that.
     */
    private var _binding: DialogRequestPermissionsBinding? = null

    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    /**
     * Set only by newInstance; a dialog built with the plain constructor, or recreated by the system,
     * only dismisses itself on button click.
     */
    private lateinit var onClick: (DialogFragment) -> Unit

    override fun onStart() {
        super.onStart()
        // Widens the window to the screen width while keeping its height to the content; done in
        // onStart because the dialog window exists by then.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogRequestPermissionsBinding.inflate(inflater, container, false)
        dialog?.setCancelable(false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = PermissionsAdapter()
        // Fixed list of seven rows in display order, handed to the adapter through submitList.
        val permissions = listOf(
            PermissionItem(R.drawable.ic_camera_alt, "Cámara", "Acceso a la cámara para la captura de fotos y videos."),
            PermissionItem(
                icon = R.drawable.ic_location_on,
                title = "Localización",
                description = "Acceso a la UBICACIÓN en SEGUNDO PLANO para el monitoreo y seguimiento del dispositivo mientras la app se encuentra en ejecución o inclusive cerrada."
            ),
            PermissionItem(R.drawable.ic_save, "Almacenamiento Interno/Externo", "Acceso al almacenamiento interno y externo del dispositivo para almacenar información como imágenes, videos, audios, etc. También permite la captura de fotos y videos."),
            PermissionItem(R.drawable.ic_signal_cellular_connected_no_internet_1_bar, "Estado del dispositivo", "Acceder al estado del dispositivo (batería, wifi, etc.)"),
            PermissionItem(R.drawable.ic_twotone_bluetooth, "Bluetooth", "Permitir activar y desactivar el bluetooth. Listar los dispositivos disponibles y lenlazados. Leer el estado de cada uno de ellos para poder realizar una comunicación con ellos."),
            PermissionItem(R.drawable.ic_language, "Acceso a Internet", "Acceder a la red para descargar información y realizar actualizaciones."),
            PermissionItem(R.drawable.ic_vibration, "Vibración", "Activar la vibración del dispositivo")
        )
        adapter.submitList(permissions)
        binding.recyclerViewPermissions.apply {
            this.adapter = adapter
            // Item changes do not resize the RecyclerView itself.
            setHasFixedSize(true)
            // A cache of 10 can hold all seven rows, so scrolling back reuses them without
            // rebinding.
            setItemViewCacheSize(10)
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        }

        binding.buttonRequestPermissions.setOnClickListener {
            // Runs the callback when newInstance set it; otherwise just dismisses, since reading
            // an unset lateinit would throw.
            if (::onClick.isInitialized) onClick(this@RequiredPermissionsDialog) else dismiss()
        }
    }

    companion object {
        const val TAG = "RequiredPermissionsDialog"

        /**
         * Builds the dialog and stores the callback, which receives this dialog so the caller can
         * dismiss it.
         */
        @JvmStatic fun newInstance(onClickCallBack: (DialogFragment) -> Unit): RequiredPermissionsDialog {
            val dialog = RequiredPermissionsDialog()
            dialog.onClick = onClickCallBack
            return dialog
        }
    }
}
