/*
 * Gathers everything needed to print one work order from the local database into a single
 * OrdenInfo value. The constructor runs all the queries at once. First a chain of sections fills a
 * GeneralInfo: each section stores its query result in the shared cursor field, reads the first
 * row or loops over all rows, and closes the cursor before the next section reuses it. Then
 * private helpers build the lists for the meter found, seals, census, irregularities, jobs,
 * materials and signatures, each with its own cursors. getOrderInfo only hands back the object
 * built there. Most sections catch and print their own exceptions and carry on, so a missing row
 * or column leaves the matching fields at their initial values instead of failing the whole order.
 */
package sas.sipremcol.co.mar.utils.print.data

import android.content.Context
import android.database.Cursor
import sas.sipremcol.co.mar.database.AppDatabaseManager
import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper
import sas.sipremcol.co.mar.modelsOLD.print.ManoObra
import sas.sipremcol.co.mar.modelsOLD.print.MaterialInstalado
import sas.sipremcol.co.mar.utils.ManagerLogin

/**
 * The order number is the key for every query, but each table names its column differently
 * (NUM_OS, ca_orden, num_orden, do_orden, dm_orden, numorden, orden). A new section must bind
 * orden to the column of its own table.
 */
class OrdenInfoRepoImpl(context: Context, private val orden: String) : OrdenInfoRepo {

    /**
     * Assigned once, at the end of init, and never reassigned. Once the constructor has returned
     * it is always set, so getOrderInfo cannot hit an uninitialized lateinit.
     */
    private lateinit var ordenInfo: OrdenInfo
    /**
     * Shared by the sections of init, which overwrite it one after another. Each section must
     * close it before the next assignment, or the earlier cursor is lost unclosed. The material
     * section opens a second cursor of its own because this one is still open while that section
     * runs.
     */
    private lateinit var cursor: Cursor
    /**
     * Kotlin runs property initializers and init blocks in declaration order. This line therefore
     * sits above init: init and every helper it calls query through this manager, and moving the
     * line below the init block would leave it unset when the queries run.
     */
    private var appDatabaseManager = AppDatabaseManager(context)

    init {

        // Filled field by field by the sections below. Any field that a section cannot read keeps
        // the initial value GeneralInfo gives it.
        val generalInfo = OrdenInfo.GeneralInfo()

        // ---------------------------| DATOS ORDENES DE TRABAJO |--------------------------------------------
        appDatabaseManager.realizarQuery(
            "SELECT * FROM " +
                    DatabaseInstancesHelper.TABLE_OPEN_ORDENES +
                    " WHERE NUM_OS = ?",
            arrayOf(orden)
        ).also { cursor = it }

        // Only the first matching row is read. With no row the four fields stay unassigned, and
        // the cursor is still closed below. All four reads share one try, so a missing column
        // stops the later assignments but keeps the earlier ones.
        if (cursor.moveToFirst()) {
            try {
                with(generalInfo) {
                    numOrden =
                        cursor.getString(cursor.getColumnIndexOrThrow("NUM_OS"))
                    codigo =
                        cursor.getString(cursor.getColumnIndexOrThrow("TIP_OS"))
                    tipo =
                        cursor.getString(cursor.getColumnIndexOrThrow("DESC_TIPO_ORDEN"))
                    nic =
                        cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.U_NIC))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()

        // ---------------------------| DATOS PRUEBAS |--------------------------------------------------------
        appDatabaseManager.realizarQuery(
            "SELECT * FROM " +
                    DatabaseInstancesHelper.TABLE_PRINCIPAL_3 +
                    " WHERE ca_orden = ?",
            arrayOf(orden)
        ).also { cursor = it }

        if (cursor.moveToFirst()) {
            try {
                // realizoPruebas is false only when tipo_rev is exactly 4; every other value, such
                // as 1 or 5, sets it true. With no row for the order it is not assigned at all.
                generalInfo.realizoPruebas = (cursor.getInt(cursor.getColumnIndexOrThrow("tipo_rev")) != 4)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()

        // ---------------------------| DATOS CABECERA |-------------------------------------------------------
        appDatabaseManager.realizarQuery(
            "SELECT * FROM " +
                    DatabaseInstancesHelper.TABLE_PRINCIPAL_2 +
                    " WHERE ca_orden = ?",
            arrayOf(orden)
        ).also { cursor = it }

        if (cursor.moveToFirst()) {
            // horaFin has its own try block so that a failure on any column in the larger block
            // below does not discard it, and a failure here does not skip the larger block.
            try {
                with(generalInfo) {
                    horaFin =
                        cursor.getString(cursor.getColumnIndexOrThrow("hora_final"))

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                with(generalInfo) {
                    val tarifa =
                        cursor.getString(cursor.getColumnIndexOrThrow("tarifa")) ?: ""
                    // Drops the last two characters of tarifa, so "ABC12" gives "ABC". A tarifa of
                    // two characters or fewer gives an empty string. A null tarifa is treated as
                    // empty.
                    tipoCliente = if (tarifa.length > 2) {
                        tarifa.substring(0, tarifa.length - 2)
                    } else {
                        ""
                    }
                    // Any value other than 0 gives "NO", so 1, 2 and -1 all print "NO"; only 0
                    // prints "SI".
                    solicitaAsesoria =
                        if (cursor.getInt(cursor.getColumnIndexOrThrow("solicita_asesoria")) == 0) "SI" else "NO" // 1 = NO
                    usuario =
                        cursor.getString(cursor.getColumnIndexOrThrow("usuario"))
                    ccUsuario =
                        cursor.getString(cursor.getColumnIndexOrThrow("cc_usuario"))
                    usuarioCliente =
                        cursor.getString(cursor.getColumnIndexOrThrow("cliente"))
                    direccion =
                        cursor.getString(cursor.getColumnIndexOrThrow("direccion"))
                    barrio =
                        cursor.getString(cursor.getColumnIndexOrThrow("barrio"))
                    mt =
                        cursor.getString(cursor.getColumnIndexOrThrow("mt"))
                    ct =
                        cursor.getString(cursor.getColumnIndexOrThrow("ct"))
                    carga =
                        cursor.getString(cursor.getColumnIndexOrThrow("carga_kva"))
                    tecnico =
                        cursor.getString(cursor.getColumnIndexOrThrow("tecnico"))
                    horaInicio =
                        cursor.getString(cursor.getColumnIndexOrThrow("hora_inicio"))
                    ciudad =
                        cursor.getString(cursor.getColumnIndexOrThrow("ciudad"))
                    testigo =
                        cursor.getString(cursor.getColumnIndexOrThrow("testigo"))
                    ccTestigo =
                        cursor.getString(cursor.getColumnIndexOrThrow("cc_testigo"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()

        // ---------------------------| DATOS PRINCIPAL |---------------------------------------------------------
        appDatabaseManager.realizarQuery(
            "SELECT * FROM " +
                    DatabaseInstancesHelper.TABLE_PRINCIPAL +
                    " WHERE ca_orden = ?",
            arrayOf(orden)
        ).also { cursor = it }

        if (cursor.moveToFirst()) {
            try {
                with(generalInfo) {
                    fecha =
                        cursor.getString(cursor.getColumnIndexOrThrow("ca_f_ejecucion"))
                    numeroMedidor =
                        cursor.getString(cursor.getColumnIndexOrThrow("med_num"))
                    lecturaMedidor =
                        cursor.getString(cursor.getColumnIndexOrThrow("lectura"))
                    // Joins the two columns into one text, latitude first, separated by a comma
                    // and a space. For latitud "1.5" and longitud "2.5" the result is "1.5, 2.5".
                    geolocalizacion =
                        cursor.getString(cursor.getColumnIndexOrThrow("latitud")) + ", " +
                                cursor.getString(cursor.getColumnIndexOrThrow("longitud")) // LAT , LNG
                    observacion =
                        cursor.getString(cursor.getColumnIndexOrThrow("ca_observacion"))
                    // The acta read here is bound into both DATO MATERIAL queries further down.
                    // This section must therefore run before them, or those queries would receive
                    // no acta.
                    acta =
                        cursor.getString(cursor.getColumnIndexOrThrow("ca_acta"))
                    lineaAccion =
                        cursor.getString(cursor.getColumnIndexOrThrow("ca_lineaac"))
                    censo =
                        cursor.getString(cursor.getColumnIndexOrThrow("censo"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()

        // ---------------------------| PERSONA ATIENDE |---------------------------------------------------------
        appDatabaseManager.realizarQuery(
            "SELECT * FROM " +
                    DatabaseInstancesHelper.TABLE_PERSONA_ATIENDE +
                    " WHERE num_orden = ?",
            arrayOf(orden)
        ).also { cursor = it }

        // The name and ID of the person who attended come from the first row only, even when the
        // order has several.
        if (cursor.moveToFirst()) {
            try {
                with(generalInfo) {
                    nombrePersonaAtiende =
                        cursor.getString(cursor.getColumnIndexOrThrow("nombre"))
                    ccPersonaAtiende =
                        cursor.getString(cursor.getColumnIndexOrThrow("cedula"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()

        // ---------------------------| MOTIVO CLIENTE NO FIRMA |---------------------------------------------------------
        appDatabaseManager.realizarQuery(
            "SELECT * FROM " +
                    DatabaseInstancesHelper.TABLE_PRINCIPAL_5 +
                    " WHERE num_orden = ?",
            arrayOf(orden)
        ).also { cursor = it }

        if (cursor.moveToFirst()) {
            try {
                // Takes the first row's motivo and appends observaciones in parentheses only when
                // that text is non-empty. Motivo "Ausente" with observaciones "viaje" gives
                // "Ausente (viaje)", while null or "" observaciones leaves just "Ausente".
                generalInfo.motivoClienteNoFirma = cursor.getString(
                    cursor.getColumnIndexOrThrow("motivo")
                ).let { motivo ->
                    val observaciones =
                        cursor.getString(cursor.getColumnIndexOrThrow("observaciones"))
                    if (!observaciones.isNullOrEmpty()) {
                        "$motivo ($observaciones)"
                    } else {
                        motivo
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()

        // ---------------------------| MANO DE OBRAS |---------------------------------------------------------
        val manoObras = arrayListOf<ManoObra>()
        // Joins each labor record of this order to the labor catalog by code. Catalog rows whose
        // mo_valor text is exactly '0.00' are left out, so those entries are not listed. The
        // comparison is on text, not on a number.
        appDatabaseManager.realizarQuery(
            "SELECT " +
                    DatabaseInstancesHelper.TABLE_MANO_OBRAS + ".mo_tipo, " +
                    DatabaseInstancesHelper.TABLE_MANO_OBRAS + ".mo_descrip " +
                    "FROM " + DatabaseInstancesHelper.TABLE_DATO_MANOOBRA + ", " +
                    DatabaseInstancesHelper.TABLE_MANO_OBRAS + " " +
                    "WHERE " + DatabaseInstancesHelper.TABLE_MANO_OBRAS + ".mo_codigo = " +
                    DatabaseInstancesHelper.TABLE_DATO_MANOOBRA + ".do_codigo " +
                    "   AND " + DatabaseInstancesHelper.TABLE_DATO_MANOOBRA + ".do_orden = ? " +
                    "   AND " + DatabaseInstancesHelper.TABLE_MANO_OBRAS + ".mo_valor != '0.00'",
            arrayOf(orden)
        ).also { cursor = it }

        if (cursor.moveToFirst()) {
            try {
                // contador numbers the rows in cursor order starting at 1, so three rows become
                // items 1, 2 and 3. A failing row ends the loop, but the items already added stay
                // in the list.
                var contador = 1
                do {
                    val tipo = cursor.getString(cursor.getColumnIndexOrThrow("mo_tipo"))
                    val descripcion = cursor.getString(cursor.getColumnIndexOrThrow("mo_descrip"))
                    manoObras += ManoObra(contador++, tipo, descripcion)
                } while (cursor.moveToNext())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()

        // ---------------------------| RESPUESTAS CONTROL OPERACIONAL |--------------------------------------------------
        appDatabaseManager.realizarQuery(
            "SELECT * FROM " +
                    DatabaseInstancesHelper.TABLE_PRINCIPAL_CONTROL +
                    " WHERE ca_orden = ?",
            arrayOf(orden)
        ).also { cursor = it }

        // The four answers are copied as text from the first row. A missing column stops at that
        // answer, and the later ones stay unset.
        if (cursor.moveToFirst()) {
            try {
                with(generalInfo) {
                    respControlOperacional1 = cursor.getString(cursor.getColumnIndexOrThrow("con1"))
                    respControlOperacional2 = cursor.getString(cursor.getColumnIndexOrThrow("con2"))
                    respControlOperacional3 = cursor.getString(cursor.getColumnIndexOrThrow("con3"))
                    respControlOperacional4 = cursor.getString(cursor.getColumnIndexOrThrow("con4"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The labor list is attached whether or not the control section found a row. An order with
        // no labor rows gets an empty list, not an unset field.
        generalInfo.manoObras = manoObras
        cursor.close()

        // ---------------------------| CONTRATO |---------------------------------------------------------
        appDatabaseManager.realizarQuery(
            "SELECT " +
                    "contrato" +
                    " FROM " +
                    DatabaseInstancesHelper.TABLE_CLIENTES,
            null
        ).also { cursor = it }
        // The query has no WHERE clause, so empresa is taken from the first row of the whole
        // clients table, whatever the order is.
        if (cursor.moveToFirst()) {
            try {
                generalInfo.empresa =
                    cursor.getString(cursor.getColumnIndexOrThrow("contrato"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()

        // ---------------------------| PRINCIPAL PRUEBAS LEVANTAMIENTOS |---------------------------------------------------------
        appDatabaseManager.realizarQuery(
            "SELECT * FROM " +
                    DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBAS +
                    " WHERE ca_orden = ? AND id_prueba = 26 LIMIT 1",
            arrayOf(orden)
        ).also { cursor = it }
        // Only the single row with id_prueba 26 is read, and each of r, s and t is copied only
        // when non-null. Only IllegalArgumentException, which getColumnIndexOrThrow throws for an
        // unknown column, is caught here; any other exception propagates out of the constructor.
        if (cursor.moveToFirst()) {
            try {

                cursor.getString(cursor.getColumnIndexOrThrow("r"))?.let {
                    generalInfo.factorR = it
                }

                cursor.getString(cursor.getColumnIndexOrThrow("s"))?.let {
                    generalInfo.factorS = it
                }

                cursor.getString(cursor.getColumnIndexOrThrow("t"))?.let {
                    generalInfo.factorT = it
                }

            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        cursor.close()

        // ---------------------------| PRINCIPAL PRUEBAS BAJA |---------------------------------------------------------
        appDatabaseManager.realizarQuery(
            "SELECT * FROM " +
                    DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBAS_BAJA +
                    " WHERE ca_orden = ? LIMIT 1",
            arrayOf(orden)
        ).also { cursor = it }
        if (cursor.moveToFirst()) {
            // The integer columns index these arrays: 0 picks the first label and 1 the second. So
            // conexiones 1 prints "NO CONFORME", integrador 0 prints "REGISTRA" and revision_lab 0
            // prints "SI".
            val arrayResultado = arrayOf("CONFORME", "NO CONFORME")
            val arrayResultadoMedidor = arrayOf("REGISTRA", "NO REGISTRA")
            val arrayResultadoSiNo = arrayOf("SI", "NO")
            try {
                with(generalInfo) {
                    with(cursor) {
                        // 0. Cumplimiento requisitos conexiones
                        val conexiones = getInt(getColumnIndexOrThrow("conexiones"))
                        // The range check keeps values such as -1 or 2 from indexing past the
                        // two-element arrays. For those values the field keeps its earlier value
                        // instead of throwing.
                        if (conexiones in 0..1) { generalInfo.conexiones = arrayResultado[conexiones] }
                        // 1. Puentes
                        val puentes = getInt(getColumnIndexOrThrow("puentes"))
                        if (puentes in 0..1) { generalInfo.puentes = arrayResultado[puentes] }
                        // 2. Continuidad
                        val continuidad = getInt(getColumnIndexOrThrow("continuidad"))
                        if (continuidad in 0..1) { generalInfo.continuidad = arrayResultado[continuidad] }
                        // 3. Display
                        val display = getInt(getColumnIndexOrThrow("display"))
                        if (display in 0..1) { generalInfo.display = arrayResultado[display] }
                        // 4. Integrador
                        val integrador = getInt(getColumnIndexOrThrow("integrador"))
                        if (integrador in 0..1) { generalInfo.integrador = arrayResultadoMedidor[integrador] }
                        // 5. Revisión laboratorio
                        val revisionLaboratorio = getInt(getColumnIndexOrThrow("revision_lab"))
                        if (revisionLaboratorio in 0..1) { generalInfo.revisionLab = arrayResultadoSiNo[revisionLaboratorio] }
                        // 6. Factor prueba
                        val factor = cursor.getString(getColumnIndexOrThrow("factor"))
                        // factor is copied only when the column is non-null, so a NULL leaves
                        // whatever value the field already had.
                        if (factor != null) { generalInfo.factor = factor }
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()

        // ---------------------------| PRINCIPAL NUEVO MEDIDOR |---------------------------------------------------------
        appDatabaseManager.realizarQuery(
            "SELECT * FROM " +
                    DatabaseInstancesHelper.TABLE_PRINCIPAL_NUEVO_MEDIDOR +
                    "  WHERE ca_orden = ? LIMIT 1",
            arrayOf(orden)
        ).also { cursor = it }
        // All ten fields come from the single row limited above. A missing column stops the block
        // at that field, leaving the earlier ones assigned.
        if (cursor.moveToFirst()) {
            try {
                with(generalInfo) {
                    with(cursor) {
                        idNuevoMedidor = getInt(getColumnIndexOrThrow("id"))
                        lecturaNuevoMedidor = getInt(getColumnIndexOrThrow("lectura"))
                        digitosNuevoMedidor = getInt(getColumnIndexOrThrow("digitos"))
                        numeroNuevoMedidor = getString(getColumnIndexOrThrow("numero"))
                        marcaNuevoMedidor = getString(getColumnIndexOrThrow("marca"))
                        labNuevoMedidor = getString(getColumnIndexOrThrow("laboratorio"))
                        protocoloNuevoMedidor = getString(getColumnIndexOrThrow("protocolo"))
                        tipoNuevoMedidor = getString(getColumnIndexOrThrow("tipo"))
                        rangoNuevoMedidor = getString(getColumnIndexOrThrow("rango"))
                        fasesNuevoMedidor = getString(getColumnIndexOrThrow("fases"))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()

        // ---------------------------| DATO MATERIAL |---------------------------------------------------------
        appDatabaseManager.realizarQuery(
            "SELECT COUNT(*) as total FROM " +
                    DatabaseInstancesHelper.TABLE_DATO_MATERIAL +
                    " WHERE dm_acta = ? " +
                    "   AND dm_orden = ?",
            arrayOf(generalInfo.acta, orden)
        ).also { cursor = it }
        // Counts this order's material rows for the acta read in the principal section.
        // countMaterialInstalado is stored even when it is zero, and only a positive count
        // triggers the detailed query.
        if (cursor.moveToFirst()) {
            try {
                generalInfo.countMaterialInstalado =
                    cursor.getInt(0) // 0 porque es la primera columna (COUNT(*))
                if (generalInfo.countMaterialInstalado > 0) {
                    val materialesInstalados = arrayListOf<MaterialInstalado>()
                    // DISTINCT works on the description and quantity pair, so two rows of the same
                    // article with the same quantity print once, while the same article with
                    // different quantities prints twice.
                    appDatabaseManager.realizarQuery(
                        "SELECT DISTINCT " +
                                DatabaseInstancesHelper.TABLE_ARTICULOS + ".descripcion, " +
                                DatabaseInstancesHelper.TABLE_DATO_MATERIAL + ".dm_cantmat as cantidad " +
                                "FROM " +
                                DatabaseInstancesHelper.TABLE_DATO_MATERIAL + ", " +
                                DatabaseInstancesHelper.TABLE_ARTICULOS + " " +
                                "WHERE " +
                                DatabaseInstancesHelper.TABLE_DATO_MATERIAL + ".dm_acta = ? AND " +
                                DatabaseInstancesHelper.TABLE_DATO_MATERIAL + ".dm_orden = ? " +
                                "   AND " +
                                DatabaseInstancesHelper.TABLE_DATO_MATERIAL + ".dm_codigo = " +
                                DatabaseInstancesHelper.TABLE_ARTICULOS + ".codarticulo",
                        arrayOf(generalInfo.acta, orden)
                    ).also { cursorMateriales ->
                        if (cursorMateriales.moveToFirst()) {
                            do {
                                materialesInstalados += MaterialInstalado().apply {
                                    with(cursorMateriales) {
                                        cantidad =
                                            getInt(getColumnIndexOrThrow("cantidad"))
                                        descripcion =
                                            getString(getColumnIndexOrThrow("descripcion"))
                                    }
                                }
                            } while (cursorMateriales.moveToNext())
                            // The list is assigned only when the join returned at least one row. A
                            // positive count whose codes match no article leaves the field at its
                            // earlier value.
                            generalInfo.materialesInstalados = materialesInstalados
                        }
                        cursorMateriales.close()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Closed only after the nested material cursor has already been closed inside the block
        // above.
        cursor.close()

        // ---------------------------| CLAVE ORDEN |---------------------------------------------------------
        appDatabaseManager.realizarQuery(
            "SELECT clave FROM " +
                    DatabaseInstancesHelper.TABLE_CLAVE_ORDEN +
                    " WHERE num_orden = ?",
            arrayOf(orden)
        ).also { cursor = it }

        // Only the first row's clave is used if the order has several.
        if (cursor.moveToFirst()) {
            try {
                with(generalInfo) {
                    clave =
                        cursor.getString(cursor.getColumnIndexOrThrow("clave"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()


        // These helpers run after generalInfo is complete, and each opens and closes its own
        // cursors. Most of them catch their own errors and return an empty list or null, so the
        // OrdenInfo below is still built when one part fails.
        val medidorEncontrado = getMedidorEncontrado()
        val sellosEncontrados = getSellos(OrdenInfo.TipoSello.FOUND)
        val sellosInstalados = getSellos(OrdenInfo.TipoSello.INSTALLED)
        val censo = getCenso()
        val irregularidades = getIrregularidades()
        val trabajosEjecutados = getTrabajosEjecutados()
        val materialesInstalados = getMaterialInstalado()
        // The technician's signature path comes straight from the database manager. The client and
        // witness paths instead go through getFirma's file-name check below.
        val rutaFirmaTecnico = appDatabaseManager.getRutaFirmaTecnico(orden)
        val firmaCliente = getFirma(OrdenInfo.NombreFirma.CLIENT)
        val firmaTestigo = getFirma(OrdenInfo.NombreFirma.WITNESS)
        // context is a constructor parameter, not a property, so the logged-in user can only be
        // looked up here in init.
        val usuario = ManagerLogin.getUsuarioLogueado(context)

        // The arguments are positional. sellosEncontrados and sellosInstalados share a type, as do
        // firmaCliente and firmaTestigo, so swapping either pair would still compile but print the
        // data under the wrong heading.
        ordenInfo = OrdenInfo(
            generalInfo,
            medidorEncontrado,
            sellosEncontrados,
            sellosInstalados,
            censo,
            irregularidades,
            trabajosEjecutados,
            materialesInstalados,
            rutaFirmaTecnico,
            firmaCliente,
            firmaTestigo,
            usuario
        )
    }

    /**
     * Builds census rows from two tables: catalog equipment first, then free-text "other"
     * equipment. It computes watts per row, then kilowatts for every row. Any exception discards
     * the partial list and returns an empty one.
     */
    private fun getCenso(): List<OrdenInfo.Censo> {
        return try {
            val listaCenso = mutableListOf<OrdenInfo.Censo>()

            // 1. Censo General
            appDatabaseManager.realizarQuery(
                "SELECT c.equipo, p.cantidad, p.vatios FROM principal_censo_datos as p " +
                        "JOIN principal_censo as c ON c.codigo = p.cod_equipo " +
                        " WHERE p.ca_orden = ?",
                arrayOf(orden)
            ).also { cursorCenso ->
                if (cursorCenso.moveToFirst()) {
                    do {
                        val cantidadStr = cursorCenso.getString(cursorCenso.getColumnIndexOrThrow("cantidad")) ?: ""
                        val vatiosStr = cursorCenso.getString(cursorCenso.getColumnIndexOrThrow("vatios")) ?: ""

                        // Text that is not a whole number, such as "2.5" or "", counts as 0 in the
                        // product, while the original text still prints. Cantidad "3" and vatios
                        // "60" give wTotal "180".
                        val cantidad = cantidadStr.toIntOrNull() ?: 0
                        val vatios = vatiosStr.toIntOrNull() ?: 0
                        val total = cantidad * vatios

                        OrdenInfo.Censo(
                            electrodomestico = cursorCenso.getString(cursorCenso.getColumnIndexOrThrow("equipo")),
                            cantidad = cantidadStr,
                            wUnidad = vatiosStr,
                            wTotal = total.toString()
                        ).let { listaCenso.add(it) }

                    } while (cursorCenso.moveToNext())
                }
                // Closed before the second query so that only one census cursor is open at a time.
                cursorCenso.close()
            }

            // 2. Censo Otros
            appDatabaseManager.realizarQuery(
                "SELECT descripcion, cantidad, vatios FROM principal_censo_otros_datos WHERE ca_orden = ?",
                arrayOf(orden)
            ).also { cursorOrplus ->
                if (cursorOrplus.moveToFirst()) {
                    // Same computation as the general census, but the equipment name comes from
                    // descripcion instead of the catalog join.
                    do {
                        val cantidadStr = cursorOrplus.getString(cursorOrplus.getColumnIndexOrThrow("cantidad")) ?: ""
                        val vatiosStr = cursorOrplus.getString(cursorOrplus.getColumnIndexOrThrow("vatios")) ?: ""

                        val cantidad = cantidadStr.toIntOrNull() ?: 0
                        val vatios = vatiosStr.toIntOrNull() ?: 0
                        val total = cantidad * vatios

                        OrdenInfo.Censo(
                            electrodomestico = cursorOrplus.getString(cursorOrplus.getColumnIndexOrThrow("descripcion")),
                            cantidad = cantidadStr,
                            wUnidad = vatiosStr,
                            wTotal = total.toString()
                        ).let { listaCenso.add(it) }

                    } while (cursorOrplus.moveToNext())
                }
                cursorOrplus.close()
            }

            // 3. Calcular KW_Total para todos
            listaCenso.forEach { censoItem ->
                val totalWatts = censoItem.wTotal.toDoubleOrNull() ?: 0.0
                // Divides by 1000 and keeps Double's text form, so wTotal "180" becomes kwTotal
                // "0.18" and "0" becomes "0.0".
                censoItem.kwTotal = (totalWatts / 1000.0).toString()
            }

            listaCenso
        } catch (e: Exception) {
            e.printStackTrace()
            mutableListOf()
        }
    }

    /**
     * Lists each irregularity of the order with its catalog description and the observation
     * recorded for it. The inner join drops rows whose codigo_irreg has no catalog match, and any
     * exception yields an empty list.
     */
    private fun getIrregularidades(): List<OrdenInfo.Irregularidad> {
        return try {
            val listaIrregularidades = mutableListOf<OrdenInfo.Irregularidad>()
            appDatabaseManager.realizarQuery(
                "SELECT it.descripcion, pi.observacion FROM principal_irregularidades as pi JOIN irregularidades_tipo as it ON it.id = pi.codigo_irreg WHERE pi.numorden = ?",
                arrayOf(orden)
            ).also { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val descripcion = cursor.getString(cursor.getColumnIndexOrThrow("descripcion"))
                        val observacion = cursor.getString(cursor.getColumnIndexOrThrow("observacion"))

                        val irregularidad = OrdenInfo.Irregularidad(descripcion, observacion)
                        listaIrregularidades.add(irregularidad)
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
            listaIrregularidades
        } catch (e: Exception) {
            e.printStackTrace()
            mutableListOf()
        }
    }

    /**
     * Collects executed activities from two step tables, regular steps first and flow steps after.
     * DISTINCT applies within each query only, so a code found in both tables appears twice.
     */
    private fun getTrabajosEjecutados(): List<OrdenInfo.TrabajoRealizado> {
        return try {
            val listaTrabajosRealizados = mutableListOf<OrdenInfo.TrabajoRealizado>()
            // Actividades Ejecutados
            appDatabaseManager.realizarQuery(
                "SELECT DISTINCT op.COD_AV, oo.DESC_COD FROM openr_pasos as op JOIN open_osaccion as oo ON oo.CO_ACCEJE = op.COD_AV WHERE op.NUM_OS = ?",
                arrayOf(orden)
            ).also { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val codigoTrabajo = cursor.getString(cursor.getColumnIndexOrThrow("COD_AV"))
                        val descripcion = cursor.getString(cursor.getColumnIndexOrThrow("DESC_COD"))

                        val trabajoRealizado = OrdenInfo.TrabajoRealizado(codigoTrabajo, descripcion)
                        listaTrabajosRealizados.add(trabajoRealizado)
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
            // Actividades Flujo Ejecutados
            appDatabaseManager.realizarQuery(
                "SELECT DISTINCT onf.COD_AV, oo.DESC_COD FROM openr_nuevoflujopasos as onf JOIN open_osaccionflujo as oo ON oo.CO_ACCEJE = onf.COD_AV WHERE onf.NUM_OS = ?",
                arrayOf(orden)
            ).also { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val codigoTrabajo = cursor.getString(cursor.getColumnIndexOrThrow("COD_AV"))
                        val descripcion = cursor.getString(cursor.getColumnIndexOrThrow("DESC_COD"))

                        val trabajoRealizado = OrdenInfo.TrabajoRealizado(codigoTrabajo, descripcion)
                        listaTrabajosRealizados.add(trabajoRealizado)
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
            listaTrabajosRealizados
        } catch (e: Exception) {
            e.printStackTrace()
            mutableListOf()
        }
    }

    /**
     * Unlike the DATO MATERIAL section in init, this query does not filter by acta, so it lists
     * every material row of the order across all actas.
     */
    private fun getMaterialInstalado(): List<OrdenInfo.MaterialInstalado> {
        return try {
            val listaMaterialesInstalados = mutableListOf<OrdenInfo.MaterialInstalado>()
            appDatabaseManager.realizarQuery(
                "SELECT a.referencia, a.descripcion, a.descripcion_corta, dm.dm_cantmat, dm.dm_cobrable " +
                        "FROM dato_material as dm " +
                        "JOIN articulos as a ON a.codarticulo = dm.dm_codigo " +
                        "WHERE dm.dm_orden = ?",
                arrayOf(orden)
            ).also { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val cobrable = cursor.getInt(cursor.getColumnIndexOrThrow("dm_cobrable"))
                        val descripcion = cursor.getString(cursor.getColumnIndexOrThrow("descripcion"))
                        val descripcionCorta = cursor.getString(cursor.getColumnIndexOrThrow("descripcion_corta"))
                        val referencia = cursor.getString(cursor.getColumnIndexOrThrow("referencia"))

                        // Seleccionar el campo a imprimir. Utiliza descripcion_corto sino
                        // descripcion
                        val descripcionMostrar = if (descripcionCorta.isNullOrEmpty()) descripcion else descripcionCorta

                        val cantidad = cursor.getString(cursor.getColumnIndexOrThrow("dm_cantmat"))
                        // Only dm_cobrable 1 prints "SI"; 0 or any other value prints "NO".
                        val cobrableTexto = if (cobrable == 1) "SI" else "NO"

                        val materialInstalado = OrdenInfo.MaterialInstalado(
                            referencia = referencia,
                            descripcion = descripcionMostrar, // descripcion_corto por defecto
                            cantidad = cantidad,
                            cobrable = cobrableTexto
                        )
                        listaMaterialesInstalados.add(materialInstalado)
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
            listaMaterialesInstalados
        } catch (e: Exception) {
            e.printStackTrace()
            mutableListOf()
        }
    }

    /**
     * Selects seals whose aparato equals the enum's ordinal as text. FOUND and INSTALLED therefore
     * map to values fixed by their declaration order, and reordering OrdenInfo.TipoSello would
     * change which seals each call returns.
     */
    private fun getSellos(tipoSello: OrdenInfo.TipoSello): List<OrdenInfo.Sello> {
        var listaSellos = mutableListOf<OrdenInfo.Sello>()

        appDatabaseManager.realizarQuery(
            "SELECT * FROM principal_sellos2 WHERE ca_orden = ? AND aparato = ?",
            arrayOf(orden, tipoSello.ordinal.toString())
        ).also { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    // Each row is caught on its own, so a failure is printed and the loop moves on
                    // to the next row. The seals already added are kept.
                    try {
                        val serie = cursor.getString(cursor.getColumnIndexOrThrow("serial"))
                        // Position codes 1 to 3 and type codes 1 to 5 map to fixed labels. Any
                        // other code, including 0, prints empty text without dropping the seal.
                        val ubicacion: String = when (cursor.getInt(cursor.getColumnIndexOrThrow("posicion"))) {
                            1 -> "Caja"
                            2 -> "Tapa"
                            3 -> "Bornera"
                            else -> ""
                        }
                        val tipo: String = when (cursor.getInt(cursor.getColumnIndexOrThrow("tipo"))) {
                            1 -> "Rotoseal de pinzas"
                            2 -> "Rotoseal sin herramientas"
                            3 -> "Sello metalico de plomo"
                            4 -> "Sello de fatiga de aluminio"
                            5 -> "Sello fases ancla plastico"
                            else -> ""
                        }

                        val sello = OrdenInfo.Sello(
                            serie = serie,
                            tipo = tipo,
                            posicion = ubicacion
                        )
                        listaSellos.add(sello)
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                } while (cursor.moveToNext())
            }
            // The isClosed check keeps the close call harmless if the cursor was already closed.
            if (!cursor.isClosed) cursor.close()
        }

        // Only the installed list gets custody bags. Series of this order whose article is in
        // family "2" and whose description contains BOLSA are appended after the seals, each
        // labeled as a bag. SQLite's LIKE ignores ASCII case by default, so "Bolsa" also matches.
        if (tipoSello == OrdenInfo.TipoSello.INSTALLED) {
            // Bolsa suministrada
            appDatabaseManager.realizarQuery(
                "SELECT DISTINCT s.serie " +
                        "FROM series AS s " +
                        " JOIN articulos as a ON a.codarticulo = s.codarticulo " +
                        "WHERE a.codfamilia = ? " +
                        "AND s.orden = ? " +
                        "AND a.descripcion LIKE ?",
                arrayOf("2", orden, "%BOLSA%")
            ).also { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        try {
                            // Column 0 is the only selected column, s.serie.
                            val serie = cursor.getString(0)
                            val bolsa = OrdenInfo.Sello(
                                serie = serie,
                                tipo = "Bolsa de Custodia",
                                posicion = "Bolsa"
                            )

                            listaSellos.add(bolsa)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } while (cursor.moveToNext())
                }
                if (!cursor.isClosed) cursor.close()
            }
        }
        return listaSellos
    }

    /**
     * Returns null only when neither principal nor principal_2 has a row for the order. Brand,
     * number and reading come from principal, with null columns turned into "". digitos is set
     * from principal_2 afterwards, so a principal_2 row without a principal row gives an object
     * whose only non-empty value can be the digits.
     */
    private fun getMedidorEncontrado(): OrdenInfo.MedidorEncontrado? {
        var medidorEncontrado: OrdenInfo.MedidorEncontrado? = null
        try {
            // 1. Primero obtenemos la información principal del medidor
            appDatabaseManager.realizarQuery(
                "SELECT med_num, lectura, med_marca FROM principal WHERE ca_orden = ?",
                arrayOf(orden)
            ).also { cursorPrincipal ->
                if (cursorPrincipal.moveToFirst()) {
                    val marca = cursorPrincipal.getString(cursorPrincipal.getColumnIndexOrThrow("med_marca")) ?: ""
                    val numero = cursorPrincipal.getString(cursorPrincipal.getColumnIndexOrThrow("med_num")) ?: ""
                    val lectura = cursorPrincipal.getString(cursorPrincipal.getColumnIndexOrThrow("lectura")) ?: ""

                    // Creamos el objeto con los datos principales
                    medidorEncontrado = OrdenInfo.MedidorEncontrado(marca, numero, "", lectura)
                }
                cursorPrincipal.close()
            }

            // 2. Luego obtenemos los dígitos de la tabla secundaria
            appDatabaseManager.realizarQuery(
                "SELECT med_digitos FROM principal_2 WHERE ca_orden = ?",
                arrayOf(orden)
            ).also { cursorSecundario ->
                if (cursorSecundario.moveToFirst()) {
                    // Si aún no hay un objeto iniciado, se crea uno vacío
                    if (medidorEncontrado == null) {
                        medidorEncontrado = OrdenInfo.MedidorEncontrado("", "", "", "")
                    }

                    val digitos: String = cursorSecundario.getString(cursorSecundario.getColumnIndexOrThrow("med_digitos")) ?: ""
                    medidorEncontrado?.digitos = digitos
                }
                cursorSecundario.close()
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return medidorEncontrado
    }

    /**
     * Returns the path of the first image row for this order and signer name, skipping rows whose
     * estado is "ruta_nula" or "enviada_y_enviada". The path is returned only when the number
     * embedded in its file name equals orden. Otherwise the result is null, as it is when no row
     * exists.
     */
    private fun getFirma(nombreFirma: OrdenInfo.NombreFirma): String? {
        var rutaFirma: String? = null
        try {
            appDatabaseManager.realizarQuery(
                "SELECT ruta FROM imagenes WHERE estado != ? AND estado != ? AND num_orden = ? AND nombre = ?",
                arrayOf("ruta_nula", "enviada_y_enviada", orden, nombreFirma.descripcion)
            ).also { cursor ->
                if (cursor.moveToFirst()) {
                    val ruta = cursor.getString(cursor.getColumnIndexOrThrow("ruta"))

                    // Extraer numero_orden después del último '-' que esté antes del último '.'
                    val ultimoPunto = ruta.lastIndexOf('.')
                    val ultimaBarra = ruta.lastIndexOf('/')
                    // The file name is the text between the last '/' and the last '.'. With no '/'
                    // in the path, lastIndexOf gives -1, so the name starts at index 0.
                    val nombreArchivo = ruta.substring(ultimaBarra + 1, ultimoPunto)
                    val ultimoGuion = nombreArchivo.lastIndexOf('-')
                    // The name is "f-<orden><signer digit>", so "/f/f-5001.jpg" gives "500".
                    val numeroOrden = nombreArchivo.substring(ultimoGuion + 1).dropLast(1)

                    // Verificamos que coincida con la orden esperada
                    if (numeroOrden == orden) {
                        rutaFirma = ruta
                    }
                }
                cursor.close()
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return rutaFirma
    }

    /**
     * Runs no query; it returns the object assembled in init. Changes saved to the database after
     * construction show up only in a new instance.
     */
    override fun getOrderInfo(): OrdenInfo {
        return ordenInfo
    }

}
