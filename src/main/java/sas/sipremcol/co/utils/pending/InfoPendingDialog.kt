/*
 * Shows a full-screen dialog that lists what is waiting to be sent: images in a horizontal grid
 * and text entries in a vertical list, each with a count and an empty-state view. The data comes
 * from LiveData in an InfoPendingViewModel that newInstance stores on the instance, since
 * onCreateViewModel returns null. Observers keep the counts, adapters and empty views in step with
 * each emission. The send button passes the caller's callback a flag telling whether anything is
 * pending, and it can then close the dialog.
 */
package sas.sipremcol.co.utils.pending

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.base.BaseDialogFragment
import sas.sipremcol.co.utils.databinding.FragmentInfoPendingDialogBinding
import sas.sipremcol.co.utils.media.adapter.MediaFileAdapter
import sas.sipremcol.co.utils.pending.adapter.ItemPendingAdapter

class InfoPendingDialog : BaseDialogFragment<InfoPendingViewModel, FragmentInfoPendingDialogBinding>({ inflater, viewGroup ->
    FragmentInfoPendingDialogBinding.inflate(inflater, viewGroup, false)
}) {
    // Because this is a data class, equality compares uid, title and content together.
    data class ItemPending(var uid: Long, var title: String, var content: String)

    companion object {
        const val TAG = "InfoPendingDialog"

        @JvmStatic
        fun newInstance(
            viewModel: InfoPendingViewModel,
            dismissOnSend: Boolean = false,
            block: (Boolean) -> Unit = { _ -> }
        ) = InfoPendingDialog().apply {
            this.viewModel = viewModel
            this.dismissOnSend = dismissOnSend
            this.block = block
        }
    }

    private var block: (Boolean) -> Unit = { _ -> }
    private var dismissOnSend: Boolean = false

    private lateinit var mediaFileAdapter: MediaFileAdapter
    private var viewModel: InfoPendingViewModel? = null
    // These cache the latest list sizes so the send click can decide without reading the LiveData.
    private var imgSize = 0
    private var infoSize = 0

    private val itemPendingAdapter by lazy {
        ItemPendingAdapter()
    }

    override fun setCustomStyle(): Int? {
        return R.style.FullScreenDialog_Material3_AnimSlide
    }

    override fun setupBinding() {
        binding.apply {

            toolbar.setNavigationOnClickListener { dismiss() }

            mediaFileAdapter = MediaFileAdapter(requireContext())

            // Both lists are configured with scroll set to false and with haveEmptyView set to
            // true.
            recyclerImages.instanceRecyclerView(
                scroll = false,
                adapter = mediaFileAdapter,
                managerRV = GridLayoutManager(
                    requireContext(),
                    2
                ).apply {
                    // For a horizontal grid the span count of 2 means rows. For example, 5 images
                    // fill 3 columns, and the grid scrolls sideways.
                    orientation = GridLayoutManager.HORIZONTAL
                },
                haveEmptyView = true
            )

            recyclerInfo.instanceRecyclerView(
                scroll = false,
                adapter = itemPendingAdapter,
                managerRV = LinearLayoutManager(requireContext()),
                dividerItemDecoration = DividerItemDecoration(
                    requireContext(),
                    DividerItemDecoration.VERTICAL
                ),
                haveEmptyView = true
            )
        }

        // If viewModel is null, no observers are attached, both sizes stay 0 and send reports
        // false.
        viewModel?.listImages?.observe(viewLifecycleOwner){ files ->
            this.imgSize = files.size
            binding.textImagesCount.text = imgSize.toString()
            mediaFileAdapter.submitList(files)
            binding.recyclerImages.showRecyclerView(
                sizeList = files.size,
                title = getString(R.string.no_hay_imagenes),
                message = getString(R.string.no_existen_imagenes_pendientes_para_ser_enviadas)
            )
        }

        viewModel?.listInfo?.observe(viewLifecycleOwner) { files ->
            this.infoSize = files.size
            binding.textInfoCount.text = infoSize.toString()
            this.itemPendingAdapter.submitList(files)
            binding.recyclerInfo.showRecyclerView(
                sizeList = files.size,
                title = getString(R.string.sin_informaci_n),
                message = getString(R.string.no_existe_informaci_n_pendiente_para_ser_enviadas)
            )
        }

        binding.eFabSend.setOnClickListener {
            // For example, 0 images and 3 entries give true, while both at 0 give false. The
            // callback runs before any dismiss.
            block(imgSize > 0 || infoSize > 0)
            if (dismissOnSend) dismiss()
        }
    }

    override fun onCreateViewModel(): InfoPendingViewModel? {
        // The ViewModel is supplied through newInstance instead of being created here.
        return null
    }
}
