package sas.sipremcol.co.utils.menuBottom

enum class MenuBottomStyle {
    /**
     * A bottom sheet that opens expanded and cannot be dragged.
     */
    NormalNoDrag
}
