/*
 * Kinds of support contact; SupportContactAdapter gives each its own label.
 */
package sas.sipremcol.co.utils.dialogs.help

enum class SupportContactType {
    EMAIL, PHONE, WHATSAPP
}
