/*
 * Full-screen dialog that lists a view model's images in a three-column grid and opens a preview
 * of any tapped image. It must be built through newInstance, which hands over the view model.
 * setupBinding then wires the toolbar, the adapter and an observer on the view model's images, so
 * each new list updates the count label, the grid and its empty state.
 */
package sas.sipremcol.co.utils.listMedia

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.base.BaseDialogFragment
import sas.sipremcol.co.utils.databinding.FragmentListMediaDialogBinding
import sas.sipremcol.co.utils.media.adapter.MediaFileAdapter

class ListMediaDialog : BaseDialogFragment<ListMediaViewModel, FragmentListMediaDialogBinding>(
    { inflater, container -> FragmentListMediaDialogBinding.inflate(inflater, container, false) }
) {

   // Set only by newInstance. A dialog made with the constructor or rebuilt by the system has it
   // null and closes itself at once in setupBinding.
   private var viewModel: ListMediaViewModel? = null
    override fun onCreateViewModel(): ListMediaViewModel? {
        return viewModel
    }
    private lateinit var mediaFileAdapter: MediaFileAdapter

    companion object {
        const val TAG = "ListMediaDialog"
        private const val GRIDS_COUNT = 3

        @JvmStatic
        fun newInstance(viewModelImpl: ListMediaViewModel) = ListMediaDialog().also {
            it.viewModel = viewModelImpl
        }
    }

    override fun setCustomStyle(): Int {
        return R.style.FullScreenDialog_Material3_AnimSlide
    }

    override fun setupBinding()= with(binding) {
        if (viewModel == null) {
            dismiss()
            return@with
        }
        toolbar.setNavigationOnClickListener {
            dismiss()
        }

        mediaFileAdapter = MediaFileAdapter(requireContext())
        recyclerViewWithStates.instanceRecyclerView(
            false,
            mediaFileAdapter,
            GridLayoutManager(requireContext(), GRIDS_COUNT).also {
                // Vertical scrolling, so items fill rows of GRIDS_COUNT columns.
                it.orientation = LinearLayoutManager.VERTICAL
            },
            hasFixedSize = true
        )

        viewModel?.images?.observe(viewLifecycleOwner) {
            textCount.text = it.size.toString()
            mediaFileAdapter.submitList(it)
            recyclerViewWithStates.showRecyclerView(
                sizeList = it.size,
                title = getString(R.string.no_hay_imagenes),
                message = getString(R.string.no_existen_imagenes_para_ser_listadas)
            )
        }

        // The delete callback given to the preview only shows a toast, so nothing is removed from
        // this list.
        mediaFileAdapter.setOnClickListener { mediaFile, i ->
            mediaFile.preview(childFragmentManager) {
                toast("Acción no permitted")
            }
        }
    }

}
