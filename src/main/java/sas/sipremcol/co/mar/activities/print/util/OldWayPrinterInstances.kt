/*
 * Sends two printouts for a work order, a test page and the full acta, as raw bytes to an output
 * stream that the caller has already opened. Both functions load the order's DatosImprimir from
 * AppDatabaseManager by numOrden and send FS . and ESC t n before any text. Each piece of text is
 * then turned into bytes by ImpresionBluetooth.getByteString, usually after WordUtils.wrap has
 * broken it into lines of a fixed width. Neither function flushes or closes the stream, so the
 * caller owns it and decides when the bytes leave. Any exception reaches the caller, and bytes
 * already written stay sent.
 */
package sas.sipremcol.co.mar.activities.print.util

import android.content.Context
import android.graphics.BitmapFactory

import java.io.IOException
import java.io.OutputStream

import org.apache.commons.text.WordUtils

import sas.sipremcol.co.mar.database.AppDatabaseManager
import sas.sipremcol.co.mar.modelsOLD.print.DatosImprimir
import sas.sipremcol.co.mar.utils.Constantes
import sas.sipremcol.co.mar.utils.ImpresionBluetooth
import sas.sipremcol.co.mar.utils.ManagerLogin
import sas.sipremcol.co.mar.utils.ManejadorFechas

/** Legacy printing routines writing raw ESC/POS data to the printer: the test text
 * and the acta of an order.
 * */
object OldWayPrinterInstances {
    /** Prints the advisory notice of an order as a test
    * */
    fun printTestOldWay(
        outputStream: OutputStream,
        databaseManager: AppDatabaseManager, numOrden: String
    ){
        // Every failure here, from the database lookup or from a write, is printed as a stack
        // trace and then rethrown, so the caller learns when nothing was printed.
        try {
            // This newline goes out before the database lookup, so if getDatosImprimir throws, the
            // printer has already received one blank line.
            outputStream.write("\n".toByteArray())
            // The record is read once and every field below comes from this one DatosImprimir
            // instance.
            val datosImprimir: DatosImprimir = databaseManager.getDatosImprimir(numOrden)
            // ############# Text printing ######################//
            val asesoria =
                "A los " + ManejadorFechas.describirFecha(datosImprimir.fecha) + " siendo las " + datosImprimir.horaInicio + " se \n" +
                        "                    hacen presentes en el inmueble identificado comercialmente con el NIC ${datosImprimir.nic} la siguiente persona \n" +
                        "                    ${datosImprimir.tecnico} del asociado comercial ${datosImprimir.empresa} en representación de ELECTROREDES DEL NORTE \n" +
                        "                    S.A. E.S.P. y en presencia del Sr. (de la Sra.) ${datosImprimir.usuario}, identificado(a) con cédula de \n" +
                        "                    ciudadanía No. ${datosImprimir.ccUsuario} en calidad de cliente/usuario con el fin de efectuar una \n" +
                        "                    revisión de los equipos de medida e instalaciones eléctricas del inmueble con el NIC indicado. Habiéndose \n" +
                        "                    identificado los empleados/contratistas informan al usuario de su derecho a solicitar asesoría y/o participación \n" +
                        "                    de un técnico particular. Si el usuario/cliente no hace uso de este derecho se procederá por Ley a adelantar \n" +
                        "                    la revisión técnica programada. ¿El cliente/usuario solicita la asesoría y/o participación de un técnico particular? \n" +
                        "                    Sí / No   \n" +
                        "                  "
                // ##### Here we define the settings of the text ########
                val fontSize: Byte = 16
                // Passed to getByteString as its second argument. The acta passes 0 for every
                // value text and 1 for every label, so this text gets the same setting as the
                // acta's values.
                val font = 0

                // The setup pair that follows is sent in the same order again at the top of
                // printActaOldWay. Both printouts therefore start from the same printer state,
                // whatever was printed before.
                outputStream.write(0x1C) // FS . : cancel Kanji character mode
                outputStream.write(0x2E)

                outputStream.write(0x1B) // ESC t n : select the character code table
                outputStream.write(0x74)
                // Despite its name, fontSize is sent as the n byte of ESC t n. It picks the code
                // table that later text bytes are read against; it does not set any size. The acta
                // sends the same value, 16, as a literal.
                outputStream.write(fontSize.toInt())

                //write text
                outputStream.write(
                    ImpresionBluetooth.getByteString(
                        WordUtils.wrap(asesoria, 48),
                        font,
                        1,
                        0
                    )
                )

                // Four trailing newlines feed paper after the wrapped block. The acta ends with
                // the same four, so both printouts leave the same margin at the end.
                outputStream.write(("\n\n\n\n").toByteArray())
            } catch (e: Exception) {
            // The trace is logged here, but the exception is still rethrown. A caller that wraps
            // this call must handle the failure itself, or it is lost.
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Like the test print, write errors propagate to the caller. A failure partway leaves
     * whatever was already sent on the paper.
     */
    @Throws(IOException::class)
    fun printActaOldWay(
        context: Context,
        outputStream: OutputStream,
        databaseManager: AppDatabaseManager, numOrden: String
    ) {
        // Unlike the test print, the lookup runs before any byte is written. A missing order
        // therefore fails with nothing sent to the printer.
        val datosImprimir: DatosImprimir = databaseManager.getDatosImprimir(numOrden)
        // Same setup bytes as the test print. They are sent here, before the header, so the
        // centred NIT and NUIR lines already use the selected code table.
        outputStream.write(0x1C) // FS . : cancel Kanji character mode
        outputStream.write(0x2E)

        outputStream.write(0x1B) // ESC t n : select the character code table
        outputStream.write(0x74)
        outputStream.write(16)

        //start building the act, the header first
        outputStream.write(("\n\n").toByteArray())

        outputStream.write(ImpresionBluetooth.getByteString(ImpresionBluetooth.centrarTexto("NIT: 802.007.670 - 6", 0), 1, 0, 0))
        outputStream.write(ImpresionBluetooth.getByteString(ImpresionBluetooth.centrarTexto("NUIR: 2 - 08001000 - 15", 0), 1, 0, 0))

        outputStream.write(("\n").toByteArray())
        // The title line depends on the order's lineaAccion. Constantes.getTipoActa maps it to
        // text, which is then centred and written with the label setting.
        outputStream.write(ImpresionBluetooth.getByteString(ImpresionBluetooth.centrarTexto(Constantes.getTipoActa(
            datosImprimir.lineaAccion), 0), 1, 0, 0))

        //write the rest of the text
        outputStream.write(("\n\n").toByteArray())
        // Each field is written as a label with setting 1, followed by its value with setting 0. A
        // value that ends in spaces instead of "\n" keeps the next pair on the same printed line.
        // This applies to NIC with No ORDEN, M.T. with C.T., and HORA INICIO with HORA FIN.
        outputStream.write(ImpresionBluetooth.getByteString("NIC:  ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.nic + "   ", 0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("No ORDEN:  ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.numOrden + "\n", 0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("CÓDIGO O/S:  ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.codigo + "\n", 0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("TIPO O/S:  ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.tipo + "\n", 0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("TIPO CLIENTE:  ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.tipoCliente + "\n", 0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("USUARIO / CLIENTE:  ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.usuarioCliente + "\n", 0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("DIRECCIÓN:  ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.direccion + "\n", 0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("BARRIO:  ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.barrio + "\n", 0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("CIUDAD:  ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.ciudad + "\n", 0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("M.T.:  ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.mt + "        ", 0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("C.T.:  ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.ct + "\n", 0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("CARGA CONTRATADA:  ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.carga + " KVA\n", 0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("TÉCNICO:  ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.tecnico + "\n", 0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("FECHA:  ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.fecha +"\n", 0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("HORA INICIO: ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.horaInicio + "  ", 0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("HORA FIN: ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.horaFin + "\n\n", 0, 1, 0))
        var prov =
            "En cumplimiento de la ley 142 de 1994 y de la resolucion CREG 108 de 1997, en el di" +
                    "a de hoy se ha revisado su instalacion electrica por funcionarios que prestan s" +
                    "ervicios para Redes Andinas S.A.S E.S.P. \n\n"
        // The acta wraps at 42 columns while the test print wraps at 48. Any new paragraph here
        // should use 42 so it lines up with the rest of the acta.
        prov = WordUtils.wrap(prov, 42)
        outputStream.write(ImpresionBluetooth.getByteString(prov, 0, 1, 0))

        // ######## SECTION 1  ##########
        outputStream.write(ImpresionBluetooth.getByteString(ImpresionBluetooth.centrarTexto("MEDIDOR ENCONTRADO", 0), 1, 0, 0))
        // Each label in this section uses the same setting-1 label and setting-0 value pattern as
        // the header fields. Every value here ends in "\n\n", which leaves a blank line between
        // entries.
        outputStream.write(ImpresionBluetooth.getByteString("MARCA: ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("<MARCA>\n\n",0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("SERIE: ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("<SERIE>\n\n",0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("DIGITOS: ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("<DIGITOS>\n\n",0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("LECTURA: ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("<LECTURA>\n\n",0, 1, 0))

        // ######## SECTION 2  ##########
        outputStream.write(ImpresionBluetooth.getByteString(ImpresionBluetooth.centrarTexto("SELLOS ENCONTRADOS", 0), 1, 0, 0))
        outputStream.write(ImpresionBluetooth.getByteString("SELLOS (1): ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("<UBICACION> - <SERIE> - <TIPO>\n\n",0, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("SELLOS (2): ", 1, 1, 0))
        outputStream.write(ImpresionBluetooth.getByteString("<UBICACION> - <SERIE> - <TIPO>\n\n",0, 1, 0))

        if (datosImprimir.lineaAccion != "SCR") {
            // This is the same advisory paragraph as in printTestOldWay, built as one line and
            // wrapped at 42. It has no hand-placed line breaks, only the one before the final
            // question.
            outputStream.write(ImpresionBluetooth.getByteString(
                WordUtils.wrap(
                    "A los " + ManejadorFechas.describirFecha(datosImprimir.fecha)
                            + " siendo las " + datosImprimir.horaInicio + " se hacen presentes en el inmueble identificado" +
                            " comercialmente con el NIC " + datosImprimir.nic + " la siguiente persona " + datosImprimir.tecnico +
                            " del asociado comercial "+ datosImprimir.empresa +"" +
                            " en representación de ELECTROREDES DEL NORTE S.A. E.S.P. y en presencia del Sr. (de la Sra.)" +
                            " "+ datosImprimir.usuario + ", identificado(a) con cédula de ciudadanía No. "
                            + datosImprimir.ccUsuario + " en calidad de cliente/usuario con el fin de efectuar una revisión de los equipos de" +
                            " medida e instalaciones eléctricas del inmueble con el NIC indicado. Habiéndose identificado los empleados" +
                            "/contratistas informan al usuario de su derecho a solicitar asesoría y/o participación de un técnico" +
                            " particular. Si el usuario/cliente no hace uso de este derecho se procederá por Ley a adelantar la " +
                            "revisión técnica programada.\n¿El cliente/usuario solicita la asesoría y/o participación de un técnico" +
                            " particular? Sí / No   ", 42
                ), 0, 1, 0
            ))
            // The client's answer to the advisory question is printed right after "Sí / No", in
            // parentheses and with the label setting.
            outputStream.write(ImpresionBluetooth.getByteString("(" + datosImprimir.solicitaAsesoria +  ")\n", 1, 1, 0))

            // ######## SECTION 3  ##########
            outputStream.write(("\n").toByteArray())

            // The values for CONEXIONES through REQ. REV. DEL LABORATORIO are printed exactly as
            // stored, with no formatting or checks.
            outputStream.write(ImpresionBluetooth.getByteString(ImpresionBluetooth.centrarTexto("PRUEBAS AL MEDIDOR", 0), 1, 0, 0))
            outputStream.write(ImpresionBluetooth.getByteString("SERIE:  ", 1, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString("<DATA>\n", 0, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString("FACTOR DE PRUEBA:  ", 1, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString("<DATA>\n", 0, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString(":  ", 1, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString("<DATA>\n", 0, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString("CONEXIONES:  ", 1, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.conexiones +"\n", 0, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString("PRUEBAS PUENTES:  ", 1, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.puentes + "\n", 0, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString("CONTINUIDAD:  ", 1, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.continuidad + "\n", 0, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString("DISPLAY:  ", 1, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.display + "\n", 0, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString("ESTADO DEL INTEGRADOR:  ", 1, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.integrador + "\n", 0, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString("REQ. REV. DEL LABORATORIO:  ", 1, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.revisionLab +"\n\n", 0, 1, 0))

            // ######## SECTION 4  ##########
            outputStream.write(ImpresionBluetooth.getByteString(ImpresionBluetooth.centrarTexto("CENSO DE CARGA", 0), 1, 0, 0))
            outputStream.write(ImpresionBluetooth.getByteString("TOTAL CENSO:  ", 1, 1, 0))
            // The census value is printed with a fixed unit suffix, so the stored value is
            // expected to be a plain number.
            outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.censo +" Kilovatios\n\n", 0, 1, 0))

            // ######## SECTION 5  ##########
            outputStream.write(ImpresionBluetooth.getByteString(ImpresionBluetooth.centrarTexto("NORM. DE LAS INSTALACIONES", 0), 1, 0, 0))
            outputStream.write(ImpresionBluetooth.getByteString("SE CAMBIO MEDIDOR:  ", 1, 1, 0))
            // The SI/NO answer comes from the id, not from the serial number below. Any id above
            // zero prints SI; 0 or a negative id prints NO, even when numeroNuevoMedidor holds
            // text.
            outputStream.write(ImpresionBluetooth.getByteString(if (datosImprimir.idNuevoMedidor > 0) "SI\n" else "NO\n", 0, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString("NÚMERO (SERIE):  ", 1, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.numeroNuevoMedidor + "\n", 0, 1, 0))

            outputStream.write(ImpresionBluetooth.getByteString("MARCA:  ", 1, 1, 0))
            var formatedText = datosImprimir.marcaNuevoMedidor
            // The length test uses the value with surrounding whitespace and control characters
            // removed, but the cut is made on the untrimmed value. For "ABC  ", the trimmed length
            // is 3, so the last two characters are cut and "ABC" remains. For "ELSTER", "ELST"
            // remains. For "AB" or "X   ", the trimmed length is at most 2, so the value prints
            // whole. A trimmed length of 3 or more means the raw length is at least 3, so the
            // substring never goes out of range.
            if (formatedText.trim { it <= ' ' }.length > 2) {
                formatedText = "" + formatedText.substring(0, formatedText.length - 2) //print the text x, without the last 2 letters
            }
            outputStream.write(
                ImpresionBluetooth.getByteString(formatedText + "\n", 0, 1, 0)
            )

            outputStream.write(ImpresionBluetooth.getByteString("LABORATORIO:  ", 1, 1, 0))
            outputStream.write(
                ImpresionBluetooth.getByteString(
                    datosImprimir.labNuevoMedidor + "\n",
                    0, 1, 0
                )
            )
            outputStream.write(ImpresionBluetooth.getByteString("PROTOCOLO:  ", 1, 1, 0))
            outputStream.write(
                ImpresionBluetooth.getByteString(
                    datosImprimir.protocoloNuevoMedidor + "\n", 0, 1, 0
                )
            )
            outputStream.write(ImpresionBluetooth.getByteString("TIPO:  ", 1, 1, 0))
            var formated = datosImprimir.tipoNuevoMedidor
            // Same two-character cut as the brand above. For example, a stored type "MONO  "
            // prints as "MONO".
            if (formated.trim { it <= ' ' }.length > 2) {
                formated = "" + formated.substring(0, formated.length - 2) //print the text x, without the last 2 letters
            }
            outputStream.write(
                ImpresionBluetooth.getByteString(formated + "\n", 0, 1, 0)
            )


            outputStream.write(ImpresionBluetooth.getByteString("LECTURA:  ", 1, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.lecturaNuevoMedidor + "\n", 0, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString("DÍGITOS:  ", 1, 1, 0))
            outputStream.write(ImpresionBluetooth.getByteString(datosImprimir.digitosNuevoMedidor +"\n", 0, 1, 0))

            outputStream.write(ImpresionBluetooth.getByteString("NÚMERO FASES:  ", 1, 1, 0))
            var formatedFases = datosImprimir.fasesNuevoMedidor
            // Same rule again. For example, "3 F" has a trimmed length of 3 and prints as "3",
            // while "3" prints unchanged.
            if (formatedFases.trim { it <= ' '}.length > 2){
                formatedFases= "" + formatedFases.substring(0, formatedFases.length - 2 ) //print the text x, without the last 2 letters
            }
            outputStream.write(ImpresionBluetooth.getByteString(formatedFases + "\n", 0, 1, 0))

            outputStream.write(ImpresionBluetooth.getByteString("RANGO CORRIENTE:  ", 1, 1, 0))
            var formatedRangoCorriente = datosImprimir.rangoNuevoMedidor
            // Same rule for the current range. For example, "5(60)A" has a trimmed length of 6 and
            // prints as "5(60".
            if (formatedRangoCorriente.trim { it <= ' '}.length > 2){
                formatedRangoCorriente= "" + formatedRangoCorriente.substring(0, formatedRangoCorriente.length - 2 ) //print the text x, without the last 2 letters
            }
            outputStream.write(ImpresionBluetooth.getByteString(formatedRangoCorriente + "\n", 0, 1, 0))

            // The blank line separates the normalization block from the section that follows. It
            // is written only when this block runs; in the "SCR" case, the preface supplies its
            // own two trailing newlines.
            outputStream.write(("\n").toByteArray())
        }
        if (datosImprimir.lineaAccion == "SCR") {
            var prov2 =
                "De acuerdo a la ley 142 de 1994, al contrato de Condiciones Uniformes y previa n" +
                        "otificacion en la factura, personal autorizado por la empresa procedio a: \n" +
                        "\n"
            // The "\n\n" at the end of the literal goes through the wrapper with the text, so it
            // also spaces the preface from the TRABAJOS EJECUTADOS header.
            prov2 = WordUtils.wrap(prov2, 42)
            outputStream.write(ImpresionBluetooth.getByteString(prov2, 0, 1, 0))
        }
        // ##### TRABAJOS EJECUTADOS #########
        outputStream.write(ImpresionBluetooth.getByteString(ImpresionBluetooth.centrarTexto("TRABAJOS EJECUTADOS", 0), 1, 0, 0))
        // An empty manoObras list prints only the centred header and the blank line after the
        // loop. Each entry prints its code in the label setting, followed by three spaces and the
        // description.
        for (manoObra in datosImprimir.manoObras) {
            outputStream.write(ImpresionBluetooth.getByteString(manoObra.codigo + "   ", 1, 1, 0))
            // The description is wrapped at 34 columns, not 42, to leave room for the code written
            // before it on the first line. The "\n" is added before wrapping, so each entry ends
            // its own line.
            outputStream.write(ImpresionBluetooth.getByteString(WordUtils.wrap(manoObra.descripcion + "\n", 34), 0, 1, 0))
        }
        outputStream.write(("\n").toByteArray())


        // The header is printed only when countMaterialInstalado is positive. The loop itself
        // walks materialesInstalados, so both values must come from the same record for the
        // section to match its contents.
        if (datosImprimir.countMaterialInstalado>0){
            outputStream.write(ImpresionBluetooth.getByteString(ImpresionBluetooth.centrarTexto("MATERIAL INSTALADO", 0), 1, 0, 0))
            for (materialInstalado in datosImprimir.materialesInstalados) {
                // ESC E 1 (bold on), ESC M 0 (font A), then a bullet character
                outputStream.write(byteArrayOf(27, 69, 1, 27, 77, 0, -73))
                // Quantity and description are joined with two spaces on each side and are not
                // wrapped. A long description is left to the printer to break.
                outputStream.write(
                    ImpresionBluetooth.getByteString(
                        "  " + materialInstalado.cantidad + "  " +
                                materialInstalado.descripcion + "\n", 0, 1, 0
                    )
                )
            }
            outputStream.write(("\n").toByteArray())
        }

        // ######## OBSERVACIONES ########
        outputStream.write(("\n").toByteArray())
        outputStream.write(ImpresionBluetooth.getByteString(ImpresionBluetooth.centrarTexto("OBSERVACIONES", 0), 1, 0, 0))
        // The observation is wrapped at 42 like the other acta paragraphs. The "\n" is appended
        // first, so the text ends its line before the signature block.
        outputStream.write(ImpresionBluetooth.getByteString(WordUtils.wrap(datosImprimir.observacion + "\n", 42), 0, 1, 0))
        // ########## IMPRIMIR FIRMA ##############

        // the signature
        val firmaTecnico: String = databaseManager.getRutaFirmaTecnico(numOrden)
        outputStream.write(("\n").toByteArray())
        outputStream.write(ImpresionBluetooth.getByteString(ImpresionBluetooth.centrarTexto("FIRMA DEL TÉCNICO", 0), 1, 0, 0))
        // BitmapFactory.decodeFile returns null when the file at the stored signature path cannot
        // be decoded. That result is passed to getBytesBitmap without a check, together with the
        // context.
        outputStream.write(ImpresionBluetooth.getBytesBitmap(BitmapFactory.decodeFile(firmaTecnico), 384, 0, 90, context))
        // The ID line shows the user currently logged in through ManagerLogin, not a field of the
        // order. The name on the next line comes from datosImprimir.tecnico, so the two lines can
        // refer to different people if another user prints the acta.
        outputStream.write(ImpresionBluetooth.getByteString(ImpresionBluetooth.centrarTexto("C.C No: " + ManagerLogin.getUsuarioLogueado(context), 0), 0, 0, 0))
        outputStream.write(ImpresionBluetooth.getByteString(ImpresionBluetooth.centrarTexto(datosImprimir.tecnico, 0), 0, 0, 0))
        // The trailing feed matches the end of printTestOldWay. Nothing is flushed here; that is
        // left to the stream's owner.
        outputStream.write(("\n\n\n\n").toByteArray())
    }

}
