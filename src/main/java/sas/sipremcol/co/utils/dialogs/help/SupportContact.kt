package sas.sipremcol.co.utils.dialogs.help

/**
 * One support contact of HelpDialog. The click action is kept on the contact itself and is not
 * part of its equality.
 */
data class SupportContact(val type: SupportContactType, val value: String) {

    private var onClick: () -> Unit = {}

    fun setOnClick(listener: () -> Unit) {
        onClick = listener
    }

    fun onClick() = onClick.invoke()
}
