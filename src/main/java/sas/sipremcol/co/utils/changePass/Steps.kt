package sas.sipremcol.co.utils.changePass

/**
 * Pasos del restablecimiento de contraseña, con su posición en el pager de ChangePassActivity.
 */
enum class Steps(val position: Int) {
    INFO(ChangePassActivity.STEP_INFO),
    CODE(ChangePassActivity.STEP_CODE),
    PASS(ChangePassActivity.STEP_PASS)
}
