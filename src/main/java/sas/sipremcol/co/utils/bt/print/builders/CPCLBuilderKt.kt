/*
 * Supplies the default charset CPCLBuilder writes into each job's ENCODING command.
 */
package sas.sipremcol.co.utils.bt.print.builders

const val CPCL_ENCODING =  "ISO-8859-1"
