/*
 * Turns one OrdenInfo into a printed field-inspection act by feeding text lines, bold and wrapped
 * fragments, ASCII tables, signature images and a QR code into the ESCBuilder it extends. build
 * chooses between a diagnostic printout of the PrinterLink's size settings and the real report.
 * The real report calls its section methods in a fixed order, so headings, tables and signature
 * blocks appear in document order. Every section reads from the same ordenInfo and only appends to
 * the builder; empty lists and null optional fields make whole sections disappear. When
 * lineaAccion is "SCR", three middle sections are left out.
 */
package sas.sipremcol.co.mar.utils.print.report

import com.github.freva.asciitable.AsciiTable
import com.github.freva.asciitable.Column
import com.github.freva.asciitable.HorizontalAlign
import java.io.File
import java.util.Locale
import sas.sipremcol.co.mar.utils.ManejadorFechas
import sas.sipremcol.co.mar.utils.print.data.OrdenInfo
import sas.sipremcol.co.utils.bt.print.builders.ESCBuilder
import sas.sipremcol.co.utils.bt.print.printActions.PrinterLink

/**
 * Holds the order data, the printer link (also passed to the ESCBuilder constructor) and the debug
 * flag. All three are set at construction and read by build and the section methods.
 */
class ESCReport(
    private var ordenInfo: OrdenInfo,
    private var printerLink: PrinterLink,
    private var isDebug: Boolean
) : ESCBuilder(printerLink) {
    private val columnWidth: Int

    init {
        // Ancho de columna segun el tamano del papel (mm)
        columnWidth = when (printerLink.printerSize.paperSize) {
            58 -> 7
            80 -> 11
            103 -> 14
            else -> 0
        }
    }

    /**
     * Chooses the whole content in one branch: with isDebug true only the diagnostic page is
     * produced and no order data is printed; otherwise the full act is appended.
     */
    override fun build() {
        if (isDebug) {
            debugReport()
        } else {
            version3Report()
        }
    }

    /**
     * Diagnostic page for checking a printer setup: it echoes the float size, paper size and
     * characters-per-line from printerLink.printerSize. It then prints the same sample sentence
     * twice, once as a plain line and once through asMultiline, so the two wrapping results can be
     * compared on paper.
     */
    private fun debugReport() {
        addLine("[L]", "\n")
        addLine("[C]", asBold("PRINTER CONFIGURATIONS"))
        addLine("[C]", asBold("- Size (Float): "), printerLink.printerSize.size.toString())
        addLine("[C]", asBold("- Paper size: "), printerLink.printerSize.paperSize.toString())
        addLine(
            "[C]",
            asBold("- Max characters per line: "),
            printerLink.printerSize.charactersPerLine.toString()
        )
        addLine("[L]", "\n")
        addLine("[C]", asBold("Line with size ${printerLink.printerSize.charactersPerLine}"))
        // The integer overload of addLine receives charactersPerLine, so the printed sample uses
        // the same width shown in the heading just above.
        addLine(printerLink.printerSize.charactersPerLine)
        addLine("[L]", "\n")

        addLine("[C]", asBold("Paragraph without the function textMultiline()"))
        addLine("[L]", "\n")
        addLine("[L]", "Lorem Ipsum es simplemente el texto de relleno de las imprentas y archivos de texto.")
        addLine("[L]", "\n")
        addLine("[C]", asBold("Paragraph witht function textMultiline()"))
        addLine("[L]", "\n")
        addLine(
            "[C]",
            asMultiline("Lorem Ipsum es simplemente el texto de relleno de las imprentas y archivos de texto.")
        )
        addLine("[L]", "\n")
    }

    /**
     * Section order is the order on paper. sectionFinalObservations ends with the "FIRMAS:"
     * heading and certification text, so it must run right before sectionSignatures; the time
     * lines and the QR code close the act.
     */
    private fun version3Report() {
        sectionHeader()
        sectionMeterAndStampsFound()
        // For lineaAccion "SCR" the observations narrative, meter tests, census, irregularities
        // and normalization sections are all skipped. Any other value, including an unknown one,
        // prints them.
        if (ordenInfo.general.lineaAccion != "SCR") {
            sectionObservations()
            sectionMeterTestsCensusAndIrregularities()
            sectionStandardizationOfTheInstallation()
        }
        sectionFinalObservations()
        sectionSignatures()
        sectionTime()
        sectionQR()
    }

    /**
     * Prints the fixed heading, a title picked from lineaAccion, the identifying order fields as a
     * bold label plus a value, and a legal paragraph that ends with an extra line feed.
     */
    private fun sectionHeader() {
        addMultiLineText(
            alignment = "[C]",
            bold = true,
            text = "Una filial del Grupo EPM Tu nuevo prestador del servicio de energía Nit: " +
                    "901.380.949-1 CARIBEMAR DE LA COSTA S.A.S E.S.P"
        )

        addLine("[L]", "\n")

        // "PQR" and "CAMPAÑA" share one title. Any other value yields an empty string, so the
        // centered title line is printed blank rather than skipped.
        val title = when (ordenInfo.general.lineaAccion) {
            "PQR" -> "ACTA DE REVISIÓN E INSTALACIÓN ELÉCTRICA MEDIDA DIRECTA"
            "SCR" -> "ACTA DE SUSPENCIÓN CORTE Y RECONEXIÓN"
            "CAMPAÑA" -> "ACTA DE REVISIÓN E INSTALACIÓN ELÉCTRICA MEDIDA DIRECTA"
            else -> ""
        }

        // The title is wrapped first, with a width argument of 40, and only then made bold, so the
        // bold markup surrounds the already wrapped text.
        addLine("[C]", asBold(asMultiline(title, 40)))

        addLine("[L]", "\n")

        // Acta, order number, date, NIC and customer type are printed as a bold label followed by
        // the raw field value, with no substitution when a value is empty.
        addLine("[L]", asBold("Acta: "), ordenInfo.general.acta)

        addLine("[L]", asBold("No Orden de Servicio (O/S): "), ordenInfo.general.numOrden)

        addLine("[L]", asBold("Fecha de Revisión: "), ordenInfo.general.fecha)

        addLine("[L]", asBold("NIC: "), ordenInfo.general.nic)

        addLine("[L]", asBold("Tipo de Cliente: "), ordenInfo.general.tipoCliente)


        // Among these fields only the customer name goes through asMultiline. Address,
        // neighbourhood and city are added as single values.
        addLine(
            "[L]",
            asBold("Usuario / Cliente: "),
            asMultiline(ordenInfo.general.usuarioCliente)
        )


        addLine("[L]", asBold("Dirección: "), ordenInfo.general.direccion)


        addLine("[L]", asBold("Barrio: "), ordenInfo.general.barrio)


        addLine("[L]", asBold("Municipio: "), ordenInfo.general.ciudad)

        addLine("[L]", "\n")

        addLine(
            "[L]",
            asMultiline("En cumplimiento de la ley 142 de 1994 y de la resolucion CREG 108 de 1997, en el dia de hoy se ha revisado su instalacion electrica por colaboradores que prestan servicios para Caribemar de la Costa  S.A.S E.S.P."),
            "\n"
        )
    }

    /**
     * The two parts are independent. The meter table appears only when medidorEncontrado is
     * non-null, and the stamps table only when sellosEncontrados has at least one entry, so an
     * order with neither prints nothing here.
     */
    private fun sectionMeterAndStampsFound() {
        ordenInfo.medidorEncontrado?.let { medidor ->
            addLine(
                "[C]", asBold(asMultiline("DATOS DEL MEDIDOR ENCONTRADO EN EL INMUEBLE"))
            )

            // A single-row table with four 15-character columns. Minimum and maximum widths are
            // equal, so the columns never grow or shrink with the data.
            val tabla = AsciiTable.getTable(
                ESCBuilder.TABLE_BORDER_STYLE,
                arrayOf(
                    Column().minWidth(15).maxWidth(15).header("MARCA"),
                    Column().minWidth(15).maxWidth(15).header("SERIE"),
                    Column().minWidth(15).maxWidth(15).header("DIGITOS"),
                    Column().minWidth(15).maxWidth(15).header("LECTURA"),
                ),
                arrayOf(
                    arrayOf(
                        medidor.marca,
                        medidor.serie,
                        medidor.digitos,
                        medidor.lectura
                    ),
                )
            )

            addLine("[L]", tabla)
        }

        if (ordenInfo.sellosEncontrados.any()) {
            addLine("[C]", asBold("SELLOS ENCONTRADOS"))

            // One row per found stamp, in list order, showing position, serial and type; the last
            // column allows up to 21 characters.
            val tabla = AsciiTable.getTable(
                ESCBuilder.TABLE_BORDER_STYLE,
                arrayOf(
                    Column().minWidth(20).maxWidth(20).header("UBICACIÓN"),
                    Column().minWidth(20).maxWidth(20).header("SERIE"),
                    Column().minWidth(20).maxWidth(21).header("TIPO")
                ),
                ordenInfo.sellosEncontrados
                    .map { sello ->
                        arrayOf(
                            sello.posicion,
                            sello.serie,
                            sello.tipo
                        )
                    }.toTypedArray()
            )

            addLine("[L]", tabla)
        }
    }

    /**
     * Builds the legal narrative by placing the spelled-out date from
     * ManejadorFechas.describirFecha, the start hour, NIC, technician, contractor, attending user
     * and ID into one paragraph. It then asks whether the customer wants a private technician and
     * prints the recorded answer in bold after the "Si / No" prompt.
     */
    private fun sectionObservations() {
        addLine(
            "[L]",
            asMultiline("A los " +
                    "${ManejadorFechas.describirFecha(ordenInfo.general.fecha)} siendo las " +
                    "${ordenInfo.general.horaInicio} se hacen presentes en el inmueble identificado comercialmente " +
                    "con el NIC ${ordenInfo.general.nic} la siguiente persona ${ordenInfo.general.tecnico} " +
                    "del colaborador ${ordenInfo.general.empresa} en representacion de Caribemar de la Costa S.A.S " +
                    "E.S.P y en presencia del Sr. (de la Sra.) ${ordenInfo.general.usuario}, identificado(a) " +
                    "con cedula de ciudadania No. ${ordenInfo.general.ccUsuario} en calidad de " +
                    "cliente/usuario con el fin de efectuar una revision de los equipos de medida e " +
                    "instalaciones electricas del inmueble con el NIC indicado. Habiendose identificado " +
                    "los colaboradores informan al usuario de su derecho a solicitar asesoria y/o " +
                    "participacion de un tecnico particular. Si el usuario/cliente no hace uso de este " +
                    "derecho se procedera por Ley a adelantar la revision tecnica programada."),
        )

        addLine(
            "[L]",
            asMultiline("¿El cliente/usuario solicita la asesoria y/o participacion de un tecnico particular?"),
        )

        addLine(
            "[L]",
            "Si / No ",
            asBold(ordenInfo.general.solicitaAsesoria),
        )
    }

    /**
     * Three independent blocks: meter tests when realizoPruebas is true, the load census when
     * censo is non-empty, and irregularities when irregularidades is non-empty. Any combination of
     * the three may print.
     */
    private fun sectionMeterTestsCensusAndIrregularities() {
        if (ordenInfo.general.realizoPruebas) {
            addLine("[C]", asBold("PRUEBAS AL MEDIDOR"))

            // The serial comes from the found meter and falls back to "Not Found" when none was
            // recorded. Each empty factor string is shown as "N/A".
            var tabla = AsciiTable.getTable(
                ESCBuilder.TABLE_BORDER_STYLE,
                arrayOf(
                    Column().minWidth(15).maxWidth(15).header("SERIE"),
                    Column().minWidth(15).maxWidth(15).header("FACTOR R"),
                    Column().minWidth(15).maxWidth(15).header("FACTOR S"),
                    Column().minWidth(15).maxWidth(15).header("FACTOR T"),
                ),
                arrayOf(
                    arrayOf(
                        ordenInfo.medidorEncontrado?.serie ?: "Not Found",
                        ordenInfo.general.factorR.ifEmpty { "N/A" },
                        ordenInfo.general.factorS.ifEmpty { "N/A" },
                        ordenInfo.general.factorT.ifEmpty { "N/A" }
                    )
                )
            )

            addLine("[L]", tabla)

            // This table uses the connection value itself as the right-hand column header, so it
            // reads as a header pair "CONEXIONES | value" above five label/value rows. Each empty
            // value becomes "N/A".
            tabla = AsciiTable.getTable(
                ESCBuilder.TABLE_BORDER_STYLE,
                arrayOf(
                    Column().minWidth(31).maxWidth(31).dataAlign(HorizontalAlign.LEFT)
                        .header("CONEXIONES"),
                    Column().minWidth(31).maxWidth(31).dataAlign(HorizontalAlign.RIGHT)
                        .header(ordenInfo.general.conexiones.ifEmpty { "N/A" })
                ),
                arrayOf(
                    arrayOf(
                        "PRUEBA PUENTES",
                        ordenInfo.general.puentes.ifEmpty { "N/A" }
                    ),
                    arrayOf(
                        "CONTINUIDAD",
                        ordenInfo.general.continuidad.ifEmpty { "N/A" }
                    ),
                    arrayOf(
                        "DISPLAY",
                        ordenInfo.general.display.ifEmpty { "N/A" }
                    ),
                    arrayOf(
                        "ESTADO INTEGRADOR",
                        ordenInfo.general.integrador.ifEmpty { "N/A" }
                    ),
                    arrayOf(
                        "REQ. REV. LABORATORIO",
                        ordenInfo.general.revisionLab.ifEmpty { "N/A" }
                    ),
                )
            )

            addLine("[L]", tabla)
        }

        if (ordenInfo.censo.any()) {
            addLine("[C]", asBold("CENSO DE CARGA"))
            // One row per census item, using the raw strings from the data; the table does not
            // recompute the W or kW figures per row.
            val tabla = AsciiTable.getTable(
                ESCBuilder.TABLE_BORDER_STYLE,
                arrayOf(
                    Column().minWidth(15).maxWidth(15).header("EQUIPO"),
                    Column().minWidth(10).maxWidth(10).header("W/Un"),
                    Column().minWidth(10).maxWidth(10).header("CANT."),
                    Column().minWidth(12).maxWidth(12).header("TOTAL (W)"),
                    Column().minWidth(12).maxWidth(12).header("TOTAL (kW)"),
                ),
                ordenInfo.censo.map { censo ->
                    arrayOf(
                        censo.electrodomestico,
                        censo.wUnidad,
                        censo.cantidad,
                        censo.wTotal,
                        censo.kwTotal,
                    )
                }.toTypedArray()
            )
            addLine("[L]", tabla)

            // The totals are summed from the same strings, and a value that does not parse counts
            // as zero. For wTotal values "100", "abc" and "50" the total is 150 W.
            val totalW = ordenInfo.censo.sumOf { it.wTotal.toIntOrNull() ?: 0 } // WATTS
            // Example: kwTotal values "0.1" and "1.4" sum to 1.5, printed as "1.500 kW". Because
            // Locale.getDefault() is used, a device locale with comma decimals prints "1,500 kW"
            // instead.
            val totalKw = ordenInfo.censo.sumOf { it.kwTotal.toDoubleOrNull() ?: 0.0 }
            addLine(
                "[L]",
                asBold("TOTAL CENSO: "),
                "$totalW W  -  ${"%.3f kW".format(Locale.getDefault(), totalKw)}"
            )

            addLine("[L]", "\n")
        }

        // Prints the irregularities table, then whether the meter went to the lab, then the fixed
        // legal note. The note appears only when at least one irregularity exists.
        if (ordenInfo.irregularidades.any()) {
            addLine("[C]", asBold("IRREGULARIDADES DETECTADAS"))
            val tabla = AsciiTable.getTable(
                ESCBuilder.TABLE_BORDER_STYLE,
                arrayOf(
                    Column().minWidth(31).maxWidth(31).dataAlign(HorizontalAlign.LEFT)
                        .header("IRREGULARIDAD"),
                    Column().minWidth(31).maxWidth(31).dataAlign(HorizontalAlign.LEFT)
                        .header("OBSERVACION")
                ),
                ordenInfo.irregularidades
                    .map { irreg ->
                        arrayOf(
                            irreg.tipo,
                            irreg.observacion,
                        )
                    }.toTypedArray()
            )

            addLine("[L]", tabla)
            addLine("[L]", "\n")

            // Here revisionLab is printed as stored, without the "N/A" substitution used in the
            // tests table, so an empty value leaves only the label.
            addLine(
                "[L]",
                asMultiline(asBold("MEDIDOR ENVIADO A LABORATORIO: ") + " ${ordenInfo.general.revisionLab}")
            )
            addLine("[L]", "\n")

            addLine(
                "[L]",
                asMultiline(
                    "NOTA: En caso de detectarse una(s) irregularidad(es) en terreno y/o laboratorio, esta acta se constituye en una prueba documental de lo encontrado en el inmueble identificado en este formato. En caso de que Caribemar de la Costa S.A.S E.S.P recomiende la revision del medidor en laboratorio, se procedera a retirarlo temporalmente y lo enviara a un laboratorio acreditado por la Superintendencia de Industria y Comercio. Una vez el laboratorio realice la revision, se le informara el resultado de las pruebas. Si el medidor es NO CONFORME, para la conexion y/o el registro de la medida, Usted dispone de un periodo de facturacion (30 dias calendario) a partir de la fecha de este reporte para adquirir con el proveedor que Usted elija los equipos y materiales indicados en esta acta; para lo cual debera cumplir con las normas tecnicas exigidas por la Empresa. Pasado este periodo sin que Usted haya tomado los correctivos, la Empresa podra hacerlo por cuenta del usuario y se cargara en su factura de energia (Ver Articulo 144 de la Ley 142 de 1994)"
                )
            )
        }
    }

    /**
     * Prints the new-meter block only when idNuevoMedidor is positive. It then prints the executed
     * works, installed materials and installed stamps tables, each only when its list is
     * non-empty.
     */
    private fun sectionStandardizationOfTheInstallation() {
        if (ordenInfo.general.idNuevoMedidor > 0) {
            addLine("[C]", asBold("NORMALIZACION DE LAS INSTALACIONES ELECTRICAS"))

            addLine("[L]", "\n")

            // Si el valor (sin espacios) tiene mas de 2 caracteres se quitan los 2 ultimos
            val marcaNuevoMedidor = if (ordenInfo.general.marcaNuevoMedidor.trim { it <= ' ' }.length > 2) {
                ordenInfo.general.marcaNuevoMedidor.dropLast(2)
            } else {
                ordenInfo.general.marcaNuevoMedidor
            }

            // Same trim-then-drop rule as the brand. For "ABC " the trimmed length is 3, so two
            // characters are dropped from the untrimmed text, giving "AB"; a value like "AB" is
            // kept as it is.
            val tipoNuevoMedidor = if (ordenInfo.general.tipoNuevoMedidor.trim { it <= ' ' }.length > 2) {
                ordenInfo.general.tipoNuevoMedidor.dropLast(2)
            } else {
                ordenInfo.general.tipoNuevoMedidor
            }

            val fasesNuevoMedidor = if (ordenInfo.general.fasesNuevoMedidor.trim { it <= ' ' }.length > 2) {
                ordenInfo.general.fasesNuevoMedidor.dropLast(2)
            } else {
                ordenInfo.general.fasesNuevoMedidor
            }

            val rangoNuevoMedidor = if (ordenInfo.general.rangoNuevoMedidor.trim { it <= ' ' }.length > 2) {
                ordenInfo.general.rangoNuevoMedidor.dropLast(2)
            } else {
                ordenInfo.general.rangoNuevoMedidor
            }
            addLine(
                "[L]",
                asBold("SE CAMBIO MEDIDOR: "),
                if (ordenInfo.general.idNuevoMedidor > 0) "SI" else "NO"
            )

            addLine(
                "[L]", asBold("NUMERO (SERIE): "), ordenInfo.general.numeroNuevoMedidor

            )

            addLine(
                "[L]", asBold("MARCA: "), marcaNuevoMedidor
            )

            addLine(
                "[L]", asBold("LABORATORIO: "), ordenInfo.general.labNuevoMedidor

            )

            addLine(
                "[L]", asBold("PROTOCOLO: "), ordenInfo.general.protocoloNuevoMedidor

            )

            addLine(
                "[L]", asBold("TIPO: "), tipoNuevoMedidor

            )

            // Reading and digit count are converted with toString, unlike the string fields
            // printed around them.
            addLine(
                "[L]", asBold("LECTURA: "), ordenInfo.general.lecturaNuevoMedidor.toString()

            )

            addLine(
                "[L]", asBold("DIGITOS: "), ordenInfo.general.digitosNuevoMedidor.toString()

            )

            addLine(
                "[L]", asBold("NUMERO FASES: "), fasesNuevoMedidor

            )

            addLine(
                "[L]", asBold("RANGO CORRIENTE: "), rangoNuevoMedidor

            )
        }

        if (ordenInfo.trabajosRealizados.any()) {
            addLine("[C]", asBold("TRABAJOS EJECUTADOS"))
            // Rows whose description starts with "X" are filtered out after the any() check. So if
            // every entry starts with "X", the heading and an empty table with only column headers
            // are still printed.
            val tabla = AsciiTable.getTable(
                ESCBuilder.TABLE_BORDER_STYLE,
                arrayOf(
                    Column().minWidth(31).maxWidth(31).dataAlign(HorizontalAlign.LEFT)
                        .header("AV"),
                    Column().minWidth(31).maxWidth(31).dataAlign(HorizontalAlign.LEFT)
                        .header("DESCRIPCION")
                ),
                ordenInfo.trabajosRealizados
                    .filter { trabajos -> !trabajos.descripcion.startsWith("X") }
                    .map { realizado ->
                        arrayOf(
                            realizado.av,
                            realizado.descripcion
                        )
                    }
                    .toTypedArray()
            )
            addLine("[L]", tabla)
        }

        if (ordenInfo.materialesInstalados.any()) {
            addLine("[C]", asBold("MATERIAL INSTALADO"))
            // Code, description, quantity and chargeable flag each get a fixed 15-character
            // column; longer text is laid out by AsciiTable within that width.
            val tabla = AsciiTable.getTable(
                ESCBuilder.TABLE_BORDER_STYLE,
                arrayOf(
                    Column().minWidth(15).maxWidth(15).header("COD"),
                    Column().minWidth(15).maxWidth(15).header("DESCRIPCION"),
                    Column().minWidth(15).maxWidth(15).header("CANTIDAD"),
                    Column().minWidth(15).maxWidth(15).header("COBRABLE"),
                ),
                ordenInfo.materialesInstalados.map { material ->
                    arrayOf(
                        material.referencia,
                        material.descripcion,
                        material.cantidad,
                        material.cobrable
                    )
                }.toTypedArray()
            )
            addLine("[L]", tabla)
        }

        if (ordenInfo.sellosInstalados.any()) {

            addLine("[C]", asBold("SELLOS INSTALADOS"))

            // Same layout as the found-stamps table, except that here the middle column is 21
            // characters wide.
            val tabla = AsciiTable.getTable(
                ESCBuilder.TABLE_BORDER_STYLE,
                arrayOf(
                    Column().minWidth(20).maxWidth(20).header("UBICACIÓN"),
                    Column().minWidth(21).maxWidth(21).header("SERIE"),
                    Column().minWidth(20).maxWidth(20).header("TIPO")
                ),
                ordenInfo.sellosInstalados
                    .map { sello ->
                        arrayOf(
                            sello.posicion,
                            sello.serie,
                            sello.tipo
                        )
                    }.toTypedArray()
            )

            addLine("[L]", tabla)
        }
    }

    /**
     * Prints the free-text observation from the order, then the signatures heading and the
     * certification text that sectionSignatures follows.
     */
    private fun sectionFinalObservations() {
        addLine("[L]", asBold("OBSERVACIONES"))
        addLine(
            "[L]",
            asMultiline(ordenInfo.general.observacion)
        )

        addLine("[L]", asBold("FIRMAS:"))
        addLine(
            "[L]",
            asMultiline("Yo como usuario que atendi esta revision, certifico que todos los datos por mi suministrados son correctos y autorizo a Caribemar de la Costa S.A.S. E.S.P. que los use para los fines que considere pertinentes, ademas, conoci el resultado de la misma y me doy por enterado del inicio de la actuacion administrativa por consumo no registrado pendiente por facturar basados en el contrato de condiciones uniformes para la prestacion del servicio, para constancia firmo la presente.")
        )
    }

    /**
     * Prints three signature blocks in order: client, witness, technician. The client and witness
     * blocks each print an image when the stored path points to an existing file, or a refusal
     * notice when the path is null. Both always end with name and ID lines, and the client notice
     * is followed by the recorded reason for not signing.
     */
    private fun sectionSignatures() {
        ordenInfo.rutaFirmaCliente?.let { rutaFirmaCliente ->
            if (File(rutaFirmaCliente).exists()) {
                addLine("[C]", decodeImage(rutaFirmaCliente))
                addLine("[L]", "\n")
            } else {
                // When a client signature path is set but the file does not exist, this returns
                // from the let block only. The client name and ID lines, the witness block and
                // the technician block are still printed.
                return@let
            }
        } ?: run {
            addLine(
                "[C]",
                asBold(
                    asMultiline("En caso de que el usuario del servicio se niegue a firmar el acta y " +
                            "tampoco exista testigo que suscriba la misma, el técnico responsable de la visita firma " +
                            "bajo la gravedad de juramento, de acuerdo con la cláusula 46 del Contrato de Condiciones " +
                            "Uniformes."))
            )
            addLine("\n", asBold("Motivo"))
            addLine(
                ordenInfo.general.motivoClienteNoFirma
            )
            addLine("[L]", "\n")
        }


        // These name and ID lines print in every case, whichever of the branches above ran.
        addLine("[C]", asBold("Nombre: "), ordenInfo.general.nombrePersonaAtiende)
        addLine("[C]", asBold("C.C No: "), ordenInfo.general.ccPersonaAtiende)
        addLine("[C]", asBold("Cliente / Suscriptor / Usuario"))
        addLine("[L]", "\n")

        // The witness flow mirrors the client one, except that the null-path notice has no reason
        // line after it.
        ordenInfo.rutaFirmaTestigo?.let { rutaFirmaTestigo ->
            if (File(rutaFirmaTestigo).exists()) {
                addLine("[C]", decodeImage(rutaFirmaTestigo))
                addLine("[L]", "\n")
            } else {
                // As with the client signature, a witness path that points to a missing file
                // returns from the let block only. The witness name and ID lines and the whole
                // technician block are still printed.
                return@let
            }
        } ?: run {
            addLine(
                "[C]",
                asBold(
                    asMultiline("En caso de que el usuario del servicio se niegue a firmar el acta y " +
                            "tampoco exista testigo que suscriba la misma, el técnico responsable de la visita firma " +
                            "bajo la gravedad de juramento, de acuerdo con la cláusula 46 del Contrato de Condiciones " +
                            "Uniformes."))
            )
            addLine("[L]", "\n")
        }

        addLine("[C]", asBold("Nombre: "), ordenInfo.general.testigo)
        addLine("[C]", asBold("C.C No: "), ordenInfo.general.ccTestigo)
        addLine("[C]", asBold("Testigo"))

        addLine("[L]", "\n")
        // The whole technician block, name and ID lines included, depends on rutaFirmaTecnico
        // being non-null; a null path prints nothing for the technician.
        ordenInfo.rutaFirmaTecnico?.let { rutaFirmaTecnico ->
            addLine("[C]", decodeImage(rutaFirmaTecnico))
            addLine("[L]", "\n")

            addLine("[C]", asBold("Nombre: "), ordenInfo.general.tecnico)
            addLine("[C]", asBold("C.C No: "), ordenInfo.usuario)
            addLine("[C]", asBold("Tecnico"))
            addLine("[L]", "\n")
        }
    }

    /**
     * Both lines pair their hour with the same fecha value, so start and end are shown on one
     * date.
     */
    private fun sectionTime() {
        addLine("\n")
        addLine("[L]", "Hora Inicio: " + asBold(ordenInfo.general.horaInicio) + "-" + asBold(ordenInfo.general.fecha))
        addLine("[L]", "Hora Fin: " + asBold(ordenInfo.general.horaFin) + "-" + asBold(ordenInfo.general.fecha))
    }

    /**
     * The QR content is a fixed address, the same on every report and independent of ordenInfo.
     */
    private fun sectionQR() {
        addQR("https://portal.example/")
    }
}
