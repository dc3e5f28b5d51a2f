/*
 * Turns one OrdenInfo into a printable inspection report by appending CPCL content through the
 * inherited CPCLBuilder calls. build is the single entry point. It runs the private section
 * methods in a fixed order, header first and QR last, so the order of the calls is the order on
 * paper. Each section reads ordenInfo and appends text, tables, images and blank lines in turn.
 * Blocks backed by optional data, such as the found meter, seals, tests, census, irregularities,
 * new meter, works and materials, are appended only when that data is present. Sections call
 * setAlign or pass an alignment before the content they align.
 */
package sas.sipremcol.co.mar.utils.print.report

import android.content.Context
import java.io.File
import java.util.Locale
import sas.sipremcol.co.mar.utils.ManejadorFechas
import sas.sipremcol.co.mar.utils.print.data.OrdenInfo
import sas.sipremcol.co.utils.bt.print.builders.CPCLBuilder
import sas.sipremcol.co.utils.bt.print.printActions.PrinterLink
import sas.sipremcol.co.utils.bt.print.utils.cpcl.ContentAlign
import sas.sipremcol.co.utils.bt.print.utils.cpcl.Table

/**
 * Holds the order data, and the Android Context needed only for the QR step. printerLink goes
 * straight to the CPCLBuilder constructor and is not kept as a field here. When isDebug is true,
 * build appends nothing.
 */
class CPCLReport(
    private val ordenInfo: OrdenInfo,
    private val context: Context,
    printerLink: PrinterLink,
    private val isDebug: Boolean
) : CPCLBuilder(printerLink) {

    /**
     * The private sections are called only from here, in this order. With isDebug set, the method
     * returns with no content added.
     */
    override fun build() {
        if (!isDebug) {
            sectionHeader()
            sectionMeterAndStampsFound()
            // Action line SCR prints only the header, found meter and seals, final observations,
            // signatures, times and QR. A null general section gives null here, which is not SCR,
            // so the full report is printed.
            if (ordenInfo.general?.lineaAccion != "SCR") {
                sectionObservations()
                sectionMeterTestsCensusAndIrregularities()
                sectionStandardizationOfTheInstallation()
            }
            sectionFinalObservations()
            sectionSignatures()
            sectionTime()
            sectionQR()
        }
    }

    private fun sectionHeader() {

        // Only CAMPAÑA, SCR and PQR have titles, and CAMPAÑA and PQR share the same one. Any other
        // action line, including a null general section, prints the marker text !INVALID as the
        // title.
        val title = when(ordenInfo.general?.lineaAccion){
            "CAMPAÑA" -> "ACTA DE REVISIÓN E INSTALACIÓN ELÉCTRICA MEDIDA DIRECTA"
            "SCR" -> "ACTA DE SUSPENCIÓN CORTE Y RECONEXIÓN"
            "PQR" -> "ACTA DE REVISIÓN E INSTALACIÓN ELÉCTRICA MEDIDA DIRECTA"
            else -> {
                "!INVALID"
            }
        }

        // The banner and the title are centered; alignment is set back to LEFT before the label
        // rows.
        setAlign(ContentAlign.CENTER)
        addTextMultilined("Una filial del Consorcio Modelo Tu nuevo prestador del servicio de energia Nit: 900.000.000-0 ELECTRIFICADORA EJEMPLO S.A.S E.S.P", true )
        addJumpLine()
        addTextMultilined(value = title, isBold = true, size = 40)
        setAlign(ContentAlign.LEFT)

        // Each row pairs a bold label with its value. The value starts with a space so the two do
        // not run together, and a null field prints only that space.
        addTextConcatenated(TextToConcat("Acta:", true), TextToConcat(" ${ordenInfo.general?.acta ?: ""}"))
        addTextConcatenated(TextToConcat("No Orden de Servicio (O/S):", true), TextToConcat(" ${ordenInfo.general?.numOrden ?: ""}"))
        addTextConcatenated(TextToConcat("Fecha de Revision:", true), TextToConcat(" ${ordenInfo.general?.fecha ?: ""}"))
        addTextConcatenated(TextToConcat("NIC:", true), TextToConcat(" ${ordenInfo.general?.nic ?: ""}"))
        addTextConcatenated(TextToConcat("Tipo de Cliente:", true), TextToConcat(" ${ordenInfo.general?.tipoCliente ?: ""}"))
        addTextConcatenated(TextToConcat("Usuario / Cliente:", true), TextToConcat(" ${ordenInfo.general?.usuarioCliente ?: ""}"))
        addTextConcatenated(TextToConcat("Direccion:", true), TextToConcat(" ${ordenInfo.general?.direccion ?: ""}"))
        addTextConcatenated(TextToConcat("Barrio:", true), TextToConcat(" ${ordenInfo.general?.barrio ?: ""}"))
        addTextConcatenated(TextToConcat("Municipio:", true), TextToConcat(" ${ordenInfo.general?.ciudad ?: ""}"))
        addJumpLine()
        addTextMultilined("En cumplimiento de la ley 142 de 1994 y de la resolucion CREG 108 de 1997, en el dia de hoy se ha revisado su instalacion electrica por colaboradores que prestan servicios para Electrificadora Ejemplo  S.A.S E.S.P.")
        addJumpLine()
    }

    private fun sectionMeterAndStampsFound() {

        setAlign(ContentAlign.CENTER)

        // With no found meter there is no meter table and no blank line after it. The seals table
        // below does not depend on it.
        ordenInfo.medidorEncontrado?.let { medidor ->

            addTable(
                headersValue = listOf("MARCA", "SERIE", "DIGITOS", "LECTURA"),
                data = listOf(
                    listOf(medidor.marca, medidor.serie, medidor.digitos, medidor.lectura)
                ),
                title = "DATOS DEL MEDIDOR ENCONTRADO EN EL INMUEBLE",
            )

            addJumpLine()
        }

        if (ordenInfo.sellosEncontrados.isNotEmpty()) {

            // One row per found seal, in list order. The column widths match the installed-seals
            // table in sectionStandardizationOfTheInstallation.
            addTable(
                headersValue = listOf("UBICACION", "SELLO", "TIPO"),
                data = ordenInfo.sellosEncontrados.map { sello ->
                    listOf(sello.posicion, sello.serie, sello.tipo)
                },
                widthValue = listOf(Table.W_195, Table.W_195, Table.W_393),
                title = "SELLOS ENCONTRADOS"
            )

            addJumpLine()
        }
    }

    private fun sectionObservations() {

        setAlign(ContentAlign.LEFT)

        // The date goes through ManejadorFechas.describirFecha, which receives an empty string
        // when the general section or its date is null. Every other field drops in as text and is
        // empty when missing.
        addTextMultilined("A los ${ManejadorFechas.describirFecha(ordenInfo.general?.fecha ?: "")} siendo las ${ordenInfo.general?.horaInicio ?: ""} se hacen presentes en el inmueble identificado comercialmente con el NIC ${ordenInfo.general?.nic ?: ""} la siguiente persona ${ordenInfo.general?.tecnico ?: ""} del colaborador ${ordenInfo.general?.empresa ?: ""} en representacion de Electrificadora Ejemplo S.A.S E.S.P y en presencia del Sr. (de la Sra.) ${ordenInfo.general?.usuario ?: ""}, identificado(a) con cedula de ciudadania No. ${ordenInfo.general?.ccUsuario ?: ""} en calidad de cliente/usuario con el fin de efectuar una revision de los equipos de medida e instalaciones electricas del inmueble con el NIC indicado. Habiendose identificado los colaboradores informan al usuario de su derecho a solicitar asesoria y/o participacion de un tecnico particular. Si el usuario/cliente no hace uso de este derecho se procedera por Ley a adelantar la revision tecnica programada.")

        addJumpLine()

        addTextMultilined("¿El cliente/usuario solicita la asesoria y/o participacion de un tecnico particular?")
        addJumpLine()
        // The answer is printed bold after a plain prompt, the reverse of the header rows.
        addTextConcatenated(TextToConcat("Si / No "), TextToConcat(" ${ordenInfo.general?.solicitaAsesoria ?: ""}", true))
    }

    private fun sectionMeterTestsCensusAndIrregularities() {

        // A null general section, or a false or null realizoPruebas, skips the whole tests block,
        // including its trailing blank line.
        if (ordenInfo.general?.realizoPruebas == true) {

            // Null factors become empty strings here so that ifEmpty below turns both null and
            // empty into N/A. For example, factorR null gives N/A, while 0.98 prints as is.
            val factorR = ordenInfo.general?.factorR ?: ""
            val factorS = ordenInfo.general?.factorS ?: ""
            val factorT = ordenInfo.general?.factorT ?: ""

            // Three bordered sub-tables, each with its own header row and one data row, are
            // printed under one title by addJoinedTable. The serial falls back to Not Found when
            // there is no found meter.
            val tablas = arrayOf(
                SubTable(
                    headerValues = listOf("SERIE", "FACTOR R", "FACTOR S", "FACTOR T"),
                    data = listOf(
                        listOf(
                            ordenInfo.medidorEncontrado?.serie ?: "Not Found",
                            factorR.ifEmpty { "N/A" },
                            factorS.ifEmpty { "N/A" },
                            factorT.ifEmpty { "N/A" }
                        )
                    ),
                    withBorders = true,
                ),
                SubTable(
                    headerValues = listOf("CONEXIONES", "PRUEBA PUENTES", "CONTINUIDAD"),
                    data = listOf(
                        listOf(
                            ordenInfo.general?.conexiones ?: "",
                            ordenInfo.general?.puentes ?: "",
                            ordenInfo.general?.continuidad ?: ""
                        )
                    ),
                    withBorders = true,
                ),
                SubTable(
                    headerValues = listOf("DISPLAY", "EST. INTEGRADOR", "REQ. REV. LAB."),
                    data = listOf(
                        listOf(
                            ordenInfo.general?.display ?: "",
                            ordenInfo.general?.integrador ?: "",
                            ordenInfo.general?.revisionLab ?: ""
                        )
                    ),
                    withBorders = true,
                )
            )

            addJoinedTable(tables = tablas, title = "PRUEBAS AL MEDIDOR")

            addJumpLine()

        }

        // Census rows print the stored text values; the totals below are computed separately from
        // the same list.
        if (ordenInfo.censo.isNotEmpty()) {

            addTable(
                headersValue = listOf("EQUIPO", "W/Un", "CANT.", "TOTAL", "kW TOTAL"),
                data = ordenInfo.censo.map { censo ->
                    listOf(censo.electrodomestico, censo.wUnidad, censo.cantidad, censo.wTotal, censo.kwTotal)
                },
                title = "CENSO DE CARGA",
                widthValue = listOf(
                    Table.W_195,
                    Table.ColumnWidth(128, 7),
                    Table.ColumnWidth(128, 7),
                    Table.W_158,
                    Table.W_158
                )
            )

            // Watt totals that do not parse as integers count as zero, so rows 1500, 250 and abc
            // sum to 1750 W.
            val suma = ordenInfo.censo.sumOf { censo -> censo.wTotal.toIntOrNull() ?: 0 }
            // kW totals are parsed as doubles with the same zero fallback, so 1.5, 0.25 and an
            // empty value sum to 1.75.
            val sumaKw = ordenInfo.censo.sumOf { censo -> censo.kwTotal.toDoubleOrNull() ?: 0.0 }

            // Locale.getDefault decides the decimal separator, so 1.75 prints as 1.750 kW or 1,750
            // kW depending on the device. Three decimals are always shown.
            val tSumaKw = String.format(Locale.getDefault(), "%.3f kW", sumaKw)
            // Gives text such as " 1750 W  -  1.750 kW", with a leading space to separate it from
            // the label.
            val tSuma = " $suma W  -  $tSumaKw"

            addTextConcatenated(
                TextToConcat(value = "TOTAL CENSO:"),
                TextToConcat(value = tSuma, isBold = true)
            )

            addJumpLine()
        }

        // The irregularities table, the lab line and the legal note are printed only together,
        // when the list is non-empty.
        if (ordenInfo.irregularidades.isNotEmpty()) {

            addTable(
                headersValue = listOf("IRREGULARIDAD", "OBSERVACION"),
                data = ordenInfo.irregularidades.map { irregularidad ->
                    listOf(irregularidad.tipo, irregularidad.observacion)
                },
                title = "IRREGULARIDADES DETECTADAS",
                widthValue = listOf(
                    Table.ColumnWidth(476, 38),
                    Table.W_316
                )
            )

            // Uses the same revisionLab value as the tests table, and is printed here even when
            // the tests block was skipped.
            addTextConcatenated(
                TextToConcat(value = "MEDIDOR ENVIADO A LABORATORIO:"),
                TextToConcat(value = " ${ordenInfo.general?.revisionLab ?: ""}", isBold = true)
            )

            addJumpLine()

            // No blank line follows the note, so whatever comes next starts right after it.
            addTextMultilined("NOTA: En caso de detectarse una(s) irregularidad(es) en terreno y/o laboratorio, esta acta se constituye en una prueba documental de lo encontrado en el inmueble identificado en este formato. En caso de que Electrificadora Ejemplo S.A.S E.S.P recomiende la revision del medidor en laboratorio, se procedera a retirarlo temporalmente y lo enviara a un laboratorio acreditado por la Superintendencia de Industria y Comercio. Una vez el laboratorio realice la revision, se le informara el resultado de las pruebas. Si el medidor es NO CONFORME, para la conexion y/o el registro de la medida, Usted dispone de un periodo de facturacion (30 dias calendario) a partir de la fecha de este reporte para adquirir con el proveedor que Usted elija los equipos y materiales indicados en esta acta; para lo cual debera cumplir con las normas tecnicas exigidas por la Empresa. Pasado este periodo sin que Usted haya tomado los correctivos, la Empresa podra hacerlo por cuenta del usuario y se cargara en su factura de energía (Ver Articulo 144 de la Ley 142 de 1994)")

        }
    }

    private fun sectionStandardizationOfTheInstallation() {

        // A missing general section, or an idNuevoMedidor of zero or less, skips the new-meter
        // tables; any positive id prints them.
        if ((ordenInfo.general?.idNuevoMedidor ?: 0) > 0) {

            // Values whose trimmed text is longer than two characters lose their last two characters
            val tablas = arrayOf(
                SubTable(
                    headerValues = listOf("SE CAMBIO MED.", "NUMERO (SERIE)", "MARCA"),
                    data = listOf(
                        listOf(
                            if ((ordenInfo.general?.idNuevoMedidor ?: 0) > 0) "SI" else "NO",
                            ordenInfo.general?.numeroNuevoMedidor ?: "",
                            ordenInfo.general?.marcaNuevoMedidor?.let { if (it.trim { c -> c <= ' ' }.length > 2) it.dropLast(2) else it } ?: ""
                        )
                    ),
                    withBorders = true,
                ),
                SubTable(
                    headerValues = listOf("LAB.", "PROTOCOLO", "TIPO", "LECTURA"),
                    data = listOf(
                        listOf(
                            ordenInfo.general?.labNuevoMedidor ?: "",
                            ordenInfo.general?.protocoloNuevoMedidor ?: "",
                            ordenInfo.general?.tipoNuevoMedidor?.let { if (it.trim { c -> c <= ' ' }.length > 2) it.dropLast(2) else it } ?: "",
                            (ordenInfo.general?.lecturaNuevoMedidor ?: "").toString()
                        )
                    ),
                    withBorders = true,
                ),
                SubTable(
                    headerValues = listOf("DIGITOS", "NUMERO DE FASES", "RANGO CORRIENTE"),
                    data = listOf(
                        listOf(
                            (ordenInfo.general?.digitosNuevoMedidor ?: 0).toString(),
                            ordenInfo.general?.fasesNuevoMedidor?.let { if (it.trim { c -> c <= ' ' }.length > 2) it.dropLast(2) else it } ?: "",
                            ordenInfo.general?.rangoNuevoMedidor?.let { if (it.trim { c -> c <= ' ' }.length > 2) it.dropLast(2) else it } ?: ""
                        )
                    ),
                    withBorders = true,
                )
            )

            // Every cell above is reduced to a string first. A null digits value prints 0 rather
            // than an empty cell.
            addJoinedTable(tables = tablas, title = "NORMALIZACION DE LAS INSTALACIONES ELECTRICAS")

            addJumpLine()
        }

        // Emptiness is checked before filtering. If every description starts with X or x, the
        // table still prints its title and headers but no rows.
        if (ordenInfo.trabajosRealizados.isNotEmpty()) {

            // Entries whose description starts with X in either case are left out. Kept
            // descriptions lose leading and trailing spaces and control characters.
            addTable(
                headersValue = listOf("AV", "DESCRIPCION"),
                data = ordenInfo.trabajosRealizados.filter { !it.descripcion.startsWith("X", ignoreCase = true) }.map { realizado ->
                    listOf(realizado.av, realizado.descripcion.trim { it <= ' ' })
                },
                title = "TRABAJOS EJECUTADOS",
                widthValue = listOf(
                    Table.ColumnWidth(128, 7),
                    Table.ColumnWidth(664, 58)
                )
            )

            addJumpLine()

        }

        if (ordenInfo.materialesInstalados.isNotEmpty()) {

            // Material values go in unchanged, one row per material, in list order.
            addTable(
                headersValue = listOf("COD", "DESCRIPCION", "CANT.", "COBR."),
                data = ordenInfo.materialesInstalados.map { material ->
                    listOf(material.referencia, material.descripcion, material.cantidad, material.cobrable)
                },
                title = "MATERIAL INSTALADO",
                widthValue = listOf(
                    Table.ColumnWidth(148, 11),
                    Table.ColumnWidth(376, 30),
                    Table.ColumnWidth(128, 7),
                    Table.ColumnWidth(128, 7)
                )
            )

            addJumpLine()
        }

        if (ordenInfo.sellosInstalados.isNotEmpty()) {

            addTable(
                headersValue = listOf("UBICACION", "SELLO", "TIPO"),
                data = ordenInfo.sellosInstalados.map { sello ->
                    listOf(sello.posicion, sello.serie, sello.tipo)
                },
                widthValue = listOf(Table.W_195, Table.W_195, Table.W_393),
                title = "SELLOS INSTALADOS"
            )

            addJumpLine()

        }
    }

    private fun sectionFinalObservations() {

        // The observation text prints even when empty, so the OBSERVACIONES heading always
        // appears.
        addText(value = "OBSERVACIONES", isBold = true, alignValue = ContentAlign.CENTER)
        addTextMultilined(value = ordenInfo.general?.observacion ?: "", alignValue = ContentAlign.LEFT)

        addJumpLine()

        // This section holds only the FIRMAS heading and the acceptance text. The signature blocks
        // come from sectionSignatures, which build calls next.
        addText(value = "FIRMAS", isBold = true, alignValue = ContentAlign.CENTER)

        addTextMultilined("Yo como usuario que atendi esta revision, certifico que todos los datos por mi suministrados son correctos y autorizo a Electrificadora Ejemplo S.A.S. E.S.P. que los use para los fines que considere pertinentes, ademas, conoci el resultado de la misma y me doy por enterado del inicio de la actuacion administrativa por consumo no registrado pendiente por facturar basados en el contrato de condiciones uniformes para la prestacion del servicio, para constancia firmo la presente.", alignValue = ContentAlign.LEFT)

        addJumpLine()
    }

    private fun sectionSignatures() {

        // Copied to a local val so the null check smart-casts it for File and addImage.
        val rutaFirmaCliente = ordenInfo.rutaFirmaCliente

        // A null path means the client did not sign. Instead of an image, the refusal clause and
        // the recorded motivoClienteNoFirma reason are printed.
        if (rutaFirmaCliente != null) {

            // A path that names no existing file prints no image. The client's name lines, the
            // witness block and the technician block are still printed.
            if (File(rutaFirmaCliente).exists()) {

                setAlign(ContentAlign.CENTER)

                addImage(rutaFirmaCliente)
            }

        } else {

            setAlign(ContentAlign.CENTER)

            addJumpLine()
            addTextMultilined("En caso de que el usuario del servicio se niegue a firmar el acta y tampoco exista testigo que suscriba la misma, el técnico responsable de la visita firma bajo la gravedad de juramento, de acuerdo con la cláusula 46 del Contrato de Condiciones Uniformes.", alignValue = ContentAlign.CENTER)
            addJumpLine()
            addText(value = "Motivo", isBold = true, alignValue = ContentAlign.CENTER)
            addTextMultilined(value = ordenInfo.general?.motivoClienteNoFirma ?: "", alignValue = ContentAlign.CENTER)

        }

        // The attending person's name lines print in both cases, after either the image or the
        // refusal reason.
        addTextConcatenated(TextToConcat(value =  "Nombre:", isBold = true), TextToConcat(value =  " ${ordenInfo.general?.nombrePersonaAtiende ?: ""}"))
        addTextConcatenated(TextToConcat(value =  "C.C No:", isBold = true), TextToConcat(value =  " ${ordenInfo.general?.ccPersonaAtiende ?: ""}"))
        addText(value = "Cliente / Suscriptor / Usuario", isBold = true)

        addJumpLine()

        val rutaFirmaTestigo = ordenInfo.rutaFirmaTestigo

        // Without a witness path, the same refusal clause is printed again, but without a reason
        // line.
        if (rutaFirmaTestigo != null) {

            // A missing witness file likewise prints no image; the witness name lines and the
            // technician block still follow.
            if (File(rutaFirmaTestigo).exists()) {
                setAlign(ContentAlign.CENTER)
                addImage(rutaFirmaTestigo)
            }

        } else {

            addTextMultilined("En caso de que el usuario del servicio se niegue a firmar el acta y tampoco exista testigo que suscriba la misma, el técnico responsable de la visita firma bajo la gravedad de juramento, de acuerdo con la cláusula 46 del Contrato de Condiciones Uniformes.", alignValue = ContentAlign.CENTER)

            addJumpLine()
        }

        addTextConcatenated(TextToConcat(value =  "Nombre:", isBold = true), TextToConcat(value =  " ${ordenInfo.general?.testigo ?: ""}"))
        addTextConcatenated(TextToConcat(value =  "C.C No:", isBold = true), TextToConcat(value =  " ${ordenInfo.general?.ccTestigo ?: ""}"))
        addText(value = "Testigo", isBold = true)

        addJumpLine()

        val rutaFirmaTecnico = ordenInfo.rutaFirmaTecnico

        // The technician block prints only when the path names an existing file; a null path
        // prints no technician lines either. The early return also skips the name lines, and it
        // ends just this block only because the block is last in the method. Any code added after
        // it would be skipped as well.
        if (rutaFirmaTecnico != null) {

            if (!File(rutaFirmaTecnico).exists()) {
                return
            }

            setAlign(ContentAlign.CENTER)

            addImage(rutaFirmaTecnico)

            addTextConcatenated(TextToConcat(value =  "Nombre:", isBold = true), TextToConcat(value =  " ${ordenInfo.general?.tecnico ?: ""}"))
            // The C.C value comes from ordenInfo.usuario rather than the general section, and has
            // no empty-string fallback.
            addTextConcatenated(TextToConcat(value =  "C.C No:", isBold = true), TextToConcat(value =  " ${ordenInfo.usuario}"))
            addText(value = "Tecnico", isBold = true)

            addJumpLine()

        }
    }

    private fun sectionTime() {

        setAlign(ContentAlign.LEFT)
        // Each line joins time and date with a hyphen, so a time 08:30 and a date F give 08:30-F;
        // a missing time and date print just a hyphen.
        addTextConcatenated(TextToConcat(value =  "Hora Inicio:", isBold = true), TextToConcat(value =  " ${ordenInfo.general?.horaInicio ?: ""}-${ordenInfo.general?.fecha ?: ""}"))
        addTextConcatenated(TextToConcat(value =  "Hora Fin:", isBold = true), TextToConcat(value =  " ${ordenInfo.general?.horaFin ?: ""}-${ordenInfo.general?.fecha ?: ""}"))

        // Two blank lines separate the times from the QR, which adds one more of its own.
        addJumpLine()
        addJumpLine()
    }

    private fun sectionQR(){

        addJumpLine()
        // The Context is used only here, passed to addQr with a fixed address.
        addQr(context, "https://reports.example/")
        addJumpLine()

    }
}
