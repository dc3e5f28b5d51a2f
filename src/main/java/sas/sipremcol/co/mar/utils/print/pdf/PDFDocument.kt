/*
 * Turns one OrdenInfo record into a printable inspection report PDF by overriding build from
 * PDFBuilder. build only reads ordenInfo and requests sections top to bottom: header and general
 * order data, then the found meter and seals if present. Unless the action line is SCR, it then
 * adds the on-site narrative, meter tests, load census, irregularities, new meter, installed
 * seals, works and materials. It ends with observations and the signature area, where each
 * signature path pointing to an existing file is decoded, rotated with PrintUtils, scaled and
 * drawn centered through the document's image composer. Text and tables go through the inherited
 * addText and addTable helpers, while signatures are drawn straight on the SimplyPdfDocument
 * handed to build.
 */
package sas.sipremcol.co.mar.utils.print.pdf

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Layout

import androidx.appcompat.app.AppCompatActivity

import com.wwdablu.soumya.simplypdf.SimplyPdfDocument
import com.wwdablu.soumya.simplypdf.composers.Composer
import com.wwdablu.soumya.simplypdf.composers.properties.ImageProperties

import java.io.File
import java.util.Locale

import sas.sipremcol.co.mar.utils.ManagerLogin
import sas.sipremcol.co.mar.utils.ManejadorFechas
import sas.sipremcol.co.mar.utils.print.data.OrdenInfo
import sas.sipremcol.co.utils.bt.print.utils.PrintUtils
import sas.sipremcol.co.utils.pdf.PDFBuilder

/**
 * The activity is kept for the technician's login lookup at the end. The builder name is "PDF-"
 * followed by the order number, so order 12345 yields "PDF-12345".
 */
class PDFDocument(private val activity: AppCompatActivity, private val ordenInfo: OrdenInfo) :
    PDFBuilder(activity, "PDF-${ordenInfo.general.numOrden}") {

    /**
     * Output order equals call order below, so moving a call moves its section in the PDF. The
     * technician signature block must stay last because its missing-file check returns from this
     * whole method.
     */
    override fun build(document: SimplyPdfDocument) {
        addText(
            text = "Una filial del Grupo EPM " +
                    "Tu nuevo prestador del servicio de energía " +
                    "Nit: 901.380.949-1 CARIBEMAR DE LA COSTA S.A.S E.S.P",
            large = true,
            alignment = Layout.Alignment.ALIGN_CENTER
        )

        addText(
            text = "ACTA: ${ordenInfo.general.acta}",
            large = true,
            alignment = Layout.Alignment.ALIGN_CENTER
        )
        // CAMPAÑA and PQR share the same title, and SCR gets its own. Any other value, including a
        // different case or spacing such as "pqr", prints the literal "!INVALID" as the third
        // header line.
        val lineAccion = when(ordenInfo.general.lineaAccion){
            "CAMPAÑA" -> "ACTA DE REVISIÓN E INSTALACIÓN ELÉCTRICA MEDIDA DIRECTA"
            "PQR" -> "ACTA DE REVISIÓN E INSTALACIÓN ELÉCTRICA MEDIDA DIRECTA"
            "SCR" -> "ACTA DE SUSPENCIÓN CORTE Y RECONEXIÓN"
            else -> "!INVALID"
        }
        addText(
            text = lineAccion,
            large = true,
            alignment = Layout.Alignment.ALIGN_CENTER
        )

        // Fields are joined with newlines into one text block, so every general field appears on
        // its own line even when its value is empty.
        addText(
            text = "NIC: ${ordenInfo.general.nic}\n" +
                    "No ORDEN: ${ordenInfo.general.numOrden}\n" +
                    "CÓDIGO O/S: ${ordenInfo.general.codigo}\n" +
                    "TIPO CLIENTE: ${ordenInfo.general.tipoCliente}\n" +
                    "USUARIO / CLIENTE: ${ordenInfo.general.usuarioCliente}\n" +
                    "DIRECCIÓN: ${ordenInfo.general.direccion}\n" +
                    "BARRIO: ${ordenInfo.general.barrio}\n" +
                    "CIUDAD: ${ordenInfo.general.ciudad}\n" +
                    "M.T.: ${ordenInfo.general.mt}\n" +
                    "C.T.: ${ordenInfo.general.ct}\n" +
                    "CARGA CONTRATADA: ${ordenInfo.general.carga}\n" +
                    "TÉCNICO: ${ordenInfo.general.tecnico}\n" +
                    "FECHA: ${ordenInfo.general.fecha}\n" +
                    "HORA INICIO: ${ordenInfo.general.horaInicio}\n" +
                    "HORA FIN: ${ordenInfo.general.horaFin}"
        )
        // Fixed legal paragraph, printed for every action line, including SCR.
        addText("En cumplimiento de la ley 142 de 1994 y de la resolucion CREG 108 de 1997, en el dia de hoy se ha revisado su instalacion electrica por colaboradores que prestan servicios para Caribemar de la Costa  S.A.S E.S.P.")

        // The whole found-meter section, including its trailing blank text, is skipped when
        // medidorEncontrado is null. The meter-test table later falls back to "Not Found" for the
        // serial in that case.
        ordenInfo.medidorEncontrado?.let { medidor ->
            addText(
                text = "MEDIDOR ENCONTRADO",
                large = true,
                alignment = Layout.Alignment.ALIGN_CENTER
            )

            // Two rows: the labels passed with true, then the four meter values in the same column
            // order.
            addTable(
                listOf(
                    listOf(
                        TableCell("MARCA", true),
                        TableCell("SERIE", true),
                        TableCell("DIGITOS", true),
                        TableCell("LECTURA", true)
                    ),
                    listOf(
                        TableCell(medidor.marca),
                        TableCell(medidor.serie),
                        TableCell(medidor.digitos),
                        TableCell(medidor.lectura)
                    )
                )
            )

            // The empty text puts a gap between this table and the next section.
            addText("")
        }

        // With no found seals, neither the title nor a header-only table is produced. The census,
        // irregularity, works and material tables below have no such guard and print at least
        // their header row.
        if (ordenInfo.sellosEncontrados.isNotEmpty()) {
            addText(
                text = "SELLOS ENCONTRADOS",
                large = true,
                alignment = Layout.Alignment.ALIGN_CENTER
            )

            // Each seal becomes one three-cell row of serial, position and type, in list order.
            // The list is made mutable only so the header row can be inserted in front of it.
            addTable(
                values = ordenInfo.sellosEncontrados.map { sello ->
                    listOf(
                        TableCell(sello.serie),
                        TableCell(sello.posicion),
                        TableCell(sello.tipo)
                    )
                }.toMutableList().apply {
                    // Index 0 places the labels above the data rows. With two seals the table has
                    // three rows: header, first seal, second seal.
                    add(
                        0,
                        listOf(
                            TableCell("SELLO", true),
                            TableCell("UBICACION", true),
                            TableCell("TIPO", true)
                        )
                    )
                }
            )

            addText("")
        }

        // The test-free SCR report skips everything from the narrative to the installed-material
        // table. Observations and signatures follow for every line.
        if(ordenInfo.general.lineaAccion != "SCR") {
            addText(
                "A los ${ManejadorFechas.describirFecha(ordenInfo.general.fecha)} siendo las ${ordenInfo.general.horaInicio} se hacen presentes " +
                        "en el inmueble identificado comercialmente con el NIC ${ordenInfo.general.nic} la siguiente persona " +
                        "${ordenInfo.general.tecnico} del colaborador ${ordenInfo.general.empresa} en representación de Caribemar de la " +
                        "Costa S.A.S E.S.P y en presencia del Sr. (de la Sra.) ${ordenInfo.general.usuario}, identificado(a) con cédula de " +
                        "ciudadanía No. ${ordenInfo.general.ccUsuario} en calidad de cliente/usuario con el fin de efectuar una " +
                        "revisión de los equipos de medida e instalaciones eléctricas del inmueble con el NIC indicado. Habiéndose identificado los " +
                        "colaboradores informan al usuario de su derecho a solicitar asesoría y/o participación de un técnico particular. Si el " +
                        "usuario/cliente no hace uso de este derecho se procederá por Ley a adelantar la revisión técnica programada."
            )

            // The advisory-request value is printed inside the parentheses as stored, with no
            // mapping to yes or no.
            addText("SI / NO (${ordenInfo.general.solicitaAsesoria})")

            // The tests table appears only when realizoPruebas is true. Its serial column comes
            // from the found meter, not from general.
            if (ordenInfo.general.realizoPruebas) {
                addText(
                    text = "PRUEBAS AL MEDIDOR",
                    large = true,
                    alignment = Layout.Alignment.ALIGN_CENTER
                )

                // The table alternates label rows and value rows. The last pair has three columns,
                // unlike the four above, and the second and third value cells both read
                // general.revisionLab.
                addTable(
                    listOf(
                        listOf(
                            TableCell("SERIE", true),
                            TableCell("FACTOR R", true),
                            TableCell("FACTOR S", true),
                            TableCell("FACTOR T", true)
                        ),
                        listOf(
                            TableCell(ordenInfo.medidorEncontrado?.serie ?: "Not Found"),
                            TableCell(ordenInfo.general.factorR),
                            TableCell(ordenInfo.general.factorS),
                            TableCell(ordenInfo.general.factorT)
                        ),
                        listOf(
                            TableCell("CONEXIONES", true),
                            TableCell("PRUEBA PUENTES", true),
                            TableCell("CONTINUIDAD", true),
                            TableCell("DISPLAY", true)
                        ),
                        listOf(
                            TableCell(ordenInfo.general.conexiones),
                            TableCell(ordenInfo.general.puentes),
                            TableCell(ordenInfo.general.continuidad),
                            TableCell(ordenInfo.general.display)
                        ),
                        listOf(
                            TableCell("ESTADO INTEGRADOR", true),
                            TableCell("REQ. REV. LAB.", true),
                            TableCell("MED. ENVIADO A LAB.", true)
                        ),
                        listOf(
                            TableCell(ordenInfo.general.integrador),
                            TableCell(ordenInfo.general.revisionLab),
                            TableCell(ordenInfo.general.revisionLab)
                        )
                    )
                )

                addText("")
            }

            addText(
                text = "CENSO DE CARGA",
                large = true,
                alignment = Layout.Alignment.ALIGN_CENTER
            )

            // One five-cell row per census entry, in list order. An empty census still yields the
            // header row and the total row.
            addTable(
                ordenInfo.censo.map { censo ->
                    listOf(
                        TableCell(censo.electrodomestico),
                        TableCell(censo.wUnidad),
                        TableCell(censo.cantidad),
                        TableCell(censo.wTotal),
                        TableCell(censo.kwTotal)
                    )
                }.toMutableList().apply {
                    // Header inserted first, so the total row added next lands after every data
                    // row.
                    add(
                        0,
                        listOf(
                            TableCell("DISPOSITIVO", true),
                            TableCell("W/UN", true),
                            TableCell("CANTIDAD", true),
                            TableCell("W TOTAL", true),
                            TableCell("kW TOTAL", true)
                        )
                    )
                    // The total row has three cells. The watt sum parses each wTotal as an Int,
                    // counting unparseable text as 0: "100", "abc" and "50" give "150 W".
                    add(
                        listOf(
                            TableCell("TOTAL CENSO", true),
                            TableCell("${ordenInfo.censo.sumOf { it.wTotal.toIntOrNull() ?: 0 }} W"),
                            TableCell(String.format(Locale.getDefault(), "%.3f kW", ordenInfo.censo.sumOf {
                                // Same rule for kW with doubles: "0.1", "x" and "0.05" sum to
                                // 0.15, formatted "0.150 kW" with three decimals and the device
                                // locale's decimal separator.
                                it.kwTotal.toDoubleOrNull() ?: 0.0
                            }))
                        )
                    )
                }
            )

            addText(
                text = "IRREGULARIDADES",
                large = true,
                alignment = Layout.Alignment.ALIGN_CENTER
            )

            // One two-cell row of type and observation per irregularity, behind a header row.
            addTable(
                ordenInfo.irregularidades.map { irregularidad ->
                    listOf(
                        TableCell(irregularidad.tipo),
                        TableCell(irregularidad.observacion)
                    )
                }.toMutableList().apply {
                    add(
                        0,
                        listOf(
                            TableCell("TIPO", true),
                            TableCell("OBSERVACION", true)
                        )
                    )
                }
            )

            // Blank text separates the irregularity table from the legal note that follows.
            addText("")

            addText("NOTA: En caso de detectarse una(s) irregularidad(es) en terreno y/o laboratorio, esta acta se constituye " +
                    "en una prueba documental de lo encontrado en el inmueble identificado en este formato. En caso de que Caribemar de la Costa S.A.S E.S.P recomiende la revisión del medidor en " +
                    "laboratorio, se procederá a retirarlo temporalmente y lo enviara a un laboratorio acreditado por la " +
                    "Superintendencia de Industria y Comercio. Una vez el laboratorio realice la revisión, se le informará el resultado " +
                    "de las pruebas. Si el medidor es NO CONFORME, para la conexión y/o el registro de la medida, Usted " +
                    "dispone de un periodo de facturación (30 dias calendario) a partir de la fecha de este reporte para " +
                    "adquirir con el proveedor que Usted elija los equipos y materiales indicados en esta acta; para lo cual " +
                    "deberá cumplir con las normas técnicas exigidas por la Empresa. Pasado este periodo sin que Usted " +
                    "haya tomado los correctivos, la Empresa podrá hacerlo por cuenta del usuario y se cargara en su " +
                    "factura de energía (Ver Articulo 144 de la Ley 142 de 1994)")

            // The new-meter table below is printed even if no meter was changed. In that case the
            // change flag reads "NO" and the other cells show whatever general holds.
            addText(
                text = "NORMALIZACION DE LAS INSTALACIONES ELECTRICAS",
                large = true,
                alignment = Layout.Alignment.ALIGN_CENTER
            )

            // Values whose trimmed text is longer than two characters lose their last two characters
            addTable(
                listOf(
                    listOf(
                        TableCell("SE CAMBIO MEDIDOR", true),
                        TableCell("NUMERO (SERIE)", true),
                        TableCell("MARCA", true)
                    ),
                    listOf(
                        TableCell(if (ordenInfo.general.idNuevoMedidor > 0) "SI" else "NO"),
                        TableCell(ordenInfo.general.numeroNuevoMedidor),
                        TableCell("${ordenInfo.general.marcaNuevoMedidor.trim()}".let {
                            // The length test uses the trimmed text, but the cut applies to the
                            // raw value. " AB " trims to length 2 and is kept whole, while "ABC "
                            // trims to length 3 and prints as "AB".
                            if (it.length > 2) ordenInfo.general.marcaNuevoMedidor.dropLast(2)
                            else ordenInfo.general.marcaNuevoMedidor
                        })
                    ),
                    listOf(
                        TableCell("LABORATORIO", true),
                        TableCell("PROTOCOLO", true),
                        TableCell("TIPO", true)
                    ),
                    listOf(
                        TableCell(ordenInfo.general.labNuevoMedidor),
                        TableCell(ordenInfo.general.protocoloNuevoMedidor),
                        TableCell("${ordenInfo.general.tipoNuevoMedidor.trim()}".let {
                            // Same trim-then-cut rule for the meter type: "MONO" has length 4 and
                            // prints as "MO".
                            if (it.length > 2) ordenInfo.general.tipoNuevoMedidor.dropLast(2)
                            else ordenInfo.general.tipoNuevoMedidor
                        })
                    ),
                    listOf(
                        TableCell("LECTURA", true),
                        TableCell("DIGITOS", true),
                        TableCell("NUMERO DE FASES", true),
                        TableCell("RANGO CORRIENTE", true)
                    ),
                    listOf(
                        TableCell("${ordenInfo.general.lecturaNuevoMedidor}"),
                        TableCell("${ordenInfo.general.digitosNuevoMedidor}"),
                        TableCell("${ordenInfo.general.fasesNuevoMedidor.trim()}".let {
                            // Same rule for phases. A value of exactly two visible characters, or
                            // fewer, passes through unchanged.
                            if (it.length > 2) ordenInfo.general.fasesNuevoMedidor.dropLast(2)
                            else ordenInfo.general.fasesNuevoMedidor
                        }),
                        TableCell("${ordenInfo.general.rangoNuevoMedidor.trim()}".let {
                            // Same rule for the current range. Reading and digits above are only
                            // stringified, with no cut.
                            if (it.length > 2) ordenInfo.general.rangoNuevoMedidor.dropLast(2)
                            else ordenInfo.general.rangoNuevoMedidor
                        })
                    )
                )
            )

            addText("")

            // Installed seals mirror the found-seals section: nothing is printed for an empty
            // list, otherwise a header row plus one row per seal.
            if (ordenInfo.sellosInstalados.isNotEmpty()) {
                addText(
                    text = "SELLOS INSTALADOS",
                    large = true,
                    alignment = Layout.Alignment.ALIGN_CENTER
                )

                // Rows are serial, position and type, matching the header inserted at index 0.
                addTable(
                    values = ordenInfo.sellosInstalados.map { sello ->
                        listOf(
                            TableCell(sello.serie),
                            TableCell(sello.posicion),
                            TableCell(sello.tipo)
                        )
                    }.toMutableList().apply {
                        add(
                            0,
                            listOf(
                                TableCell("SELLO", true),
                                TableCell("UBICACION", true),
                                TableCell("TIPO", true)
                            )
                        )
                    }
                )
            }

            // This gap is added whether or not the installed-seals table was printed.
            addText("")

            addText(
                text = "TRABAJOS EJECUTADOS",
                large = true,
                alignment = Layout.Alignment.ALIGN_CENTER
            )

            // Each executed work becomes an av and description pair. An empty list yields only the
            // header.
            addTable(
                ordenInfo.trabajosRealizados.map { trabajoRealizado ->
                    listOf(
                        TableCell(trabajoRealizado.av),
                        TableCell(trabajoRealizado.descripcion)
                    )
                }.toMutableList().apply {
                    add(
                        0,
                        listOf(
                            TableCell("AV", true),
                            TableCell("DESCRIPCION", true)
                        )
                    )
                }
            )

            // Blank text separates executed works from installed material.
            addText("")

            addText(
                text = "MATERIAL INSTALADO",
                large = true,
                alignment = Layout.Alignment.ALIGN_CENTER
            )

            // Four cells per material: reference, description, quantity and chargeable flag. The
            // header labels the reference column "CODIGO".
            addTable(
                ordenInfo.materialesInstalados.map { materialInstalado ->
                    listOf(
                        TableCell(materialInstalado.referencia),
                        TableCell(materialInstalado.descripcion),
                        TableCell(materialInstalado.cantidad),
                        TableCell(materialInstalado.cobrable)
                    )
                }.toMutableList().apply {
                    add(
                        0,
                        listOf(
                            TableCell("CODIGO", true),
                            TableCell("DESCRIPCION", true),
                            TableCell("CANTIDAD", true),
                            TableCell("COBRABLE", true)
                        )
                    )
                }
            )
        }
        // From here on, sections print for every action line, SCR included.
        addText(text = "OBSERVACIONES", large = true, alignment = Layout.Alignment.ALIGN_CENTER)
        // The free-text observation is printed as-is, empty or not.
        addText(ordenInfo.general.observacion)
        // The second positional argument fills the same slot that other calls name as large.
        addText("FIRMAS", true, alignment = Layout.Alignment.ALIGN_CENTER)
        // Fixed consent paragraph placed above the customer signature.
        addText(
            "Yo como usuario que atendi esta revision, certifico que todos los datos por mi suministrados son correctos y autorizo a Caribemar de la Costa S.A.S. E.S.P. que los use para los fines que considere pertinentes, " +
                    "ademas, conoci el resultado de la misma y me doy por enterado del inicio de la actuacion administrativa por consumo no registrado pendiente por facturar basados en el contrato de condiciones uniformes para " +
                    "la prestacion del servicio, para constancia firmo la presente."
        )
        // A non-null path selects the image branch even if the file is missing, in which case
        // nothing is drawn. Only a null path prints the refusal notice and its reason.
        if (ordenInfo.rutaFirmaCliente != null) {
            // return@let leaves only this lambda, so the customer name block below is still added
            // when the file is absent.
            ordenInfo.rutaFirmaCliente?.let { rutaF ->
                if (!File(rutaF).exists()) return@let

                // The bitmap is decoded from disk and passed through PrintUtils.rotateBitmap
                // before scaling.
                val firmaCliente = BitmapFactory.decodeFile(rutaF).run {
                    PrintUtils.rotateBitmap(this)
                }

                // The bitmap is scaled to 200 by 90 pixels with filtering, regardless of its
                // source aspect ratio, then drawn centered.
                document.image.drawBitmap(
                    Bitmap.createScaledBitmap(firmaCliente, 200, 90, true),
                    ImageProperties().apply { alignment = Composer.Alignment.CENTER }
                )
            }
        } else {
            // The sworn-signature notice stands in for the customer signature when no path was
            // recorded.
            addText(
                text = "En caso de que el usuario del servicio se niegue a firmar el acta y tampoco exista testigo que suscriba la misma, el técnico responsable " +
                        "de la visita firma bajo la gravedad de juramento, de acuerdo con la cláusula 46 del Contrato de Condiciones Uniformes.",
                large = true,
                alignment = Layout.Alignment.ALIGN_CENTER
            )

            addText(
                text = "Motivo",
                large = true,
                alignment = Layout.Alignment.ALIGN_CENTER
            )

            // The reason for not signing is printed centered in normal size under the "Motivo"
            // label.
            addText(ordenInfo.general.motivoClienteNoFirma, alignment = Layout.Alignment.ALIGN_CENTER)
        }
        // The name, ID and role block for the person who attended is printed whether or not a
        // signature was drawn.
        addText("" +
                "Nombre: ${ordenInfo.general.nombrePersonaAtiende}\n" +
                "C.C No: ${ordenInfo.general.ccPersonaAtiende}\n" +
                "Cliente / Suscriptor / Usuario\n",
            alignment = Layout.Alignment.ALIGN_CENTER
        )
        // Same structure as the customer signature: a non-null path with no file draws nothing,
        // and a null path prints the same sworn-signature notice without a reason line.
        if (ordenInfo.rutaFirmaTestigo != null) {
            ordenInfo.rutaFirmaTestigo?.let { rutaF ->
                if (!File(rutaF).exists()) return@let

                val firmaTestigo = BitmapFactory.decodeFile(rutaF).run {
                    PrintUtils.rotateBitmap(this)
                }

                document.image.drawBitmap(
                    Bitmap.createScaledBitmap(firmaTestigo, 200, 90, true),
                    ImageProperties().apply { alignment = Composer.Alignment.CENTER }
                )
            }
        } else {
            // Repeats the customer-branch notice text word for word.
            addText(
                text = "En caso de que el usuario del servicio se niegue a firmar el acta y tampoco exista testigo que suscriba la misma, el técnico responsable " +
                        "de la visita firma bajo la gravedad de juramento, de acuerdo con la cláusula 46 del Contrato de Condiciones Uniformes.",
                large = true,
                alignment = Layout.Alignment.ALIGN_CENTER
            )
        }
        // The witness name block always follows, even when witness fields are empty.
        addText("" +
                "Nombre: ${ordenInfo.general.testigo}\n" +
                "C.C No: ${ordenInfo.general.ccTestigo}\n" +
                "Testigo\n",
            alignment = Layout.Alignment.ALIGN_CENTER
        )

        // The plain return exits build itself, not just the lambda, so a missing technician file
        // also drops the technician name block. A null path skips both without printing a notice.
        ordenInfo.rutaFirmaTecnico?.let { rutaF ->
            if (!File(rutaF).exists()) return

            // Decoding and rotation match the customer and witness signatures.
            val firmaTecnico = BitmapFactory.decodeFile(rutaF).run {
                PrintUtils.rotateBitmap(this)
            }

            // Uses the same 200 by 90 scale and centered alignment as the other two signatures.
            document.image.drawBitmap(
                Bitmap.createScaledBitmap(firmaTecnico, 200, 90, true),
                ImageProperties().apply { alignment = Composer.Alignment.CENTER }
            )

            // The ID line shows whatever ManagerLogin.getUsuarioLogueado returns for this
            // activity, not a field of ordenInfo.
            addText("" +
                    "Nombre: ${ordenInfo.general.tecnico}\n" +
                    "C.C No: ${ManagerLogin.getUsuarioLogueado(activity)}\n" +
                    "Técnico\n",
                alignment = Layout.Alignment.ALIGN_CENTER
            )
        }
    }
}
