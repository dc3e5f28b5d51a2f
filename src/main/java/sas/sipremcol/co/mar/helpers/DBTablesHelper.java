/*
 * Holds the SQL text for the app's local SQLite schema as string constants. Each table constant
 * joins a table name taken from DatabaseInstancesHelper with a parenthesised column list, and
 * three separate constants hold multi-row INSERT statements that seed lookup tables. getTables
 * gathers 104 of the table definitions into one list in a fixed order; the seed statements are not
 * in that list, and each can only succeed once its target table exists. Many column names are also
 * read from DatabaseInstancesHelper, so renaming one of those constants renames the column in
 * every table built from it.
 */
package sas.sipremcol.co.mar.helpers;

import java.util.ArrayList;

/**
 * Has only static final strings and one static method, so nothing here is instantiated and no
 * mutable state is kept; each constant is fixed once, when the class is initialised, including the
 * parts read from DatabaseInstancesHelper.
 */
public class DBTablesHelper {

    //Tabla excepciones
    public static final String TABLE_EXCEPCIONES = DatabaseInstancesHelper.TABLE_EXCEPCIONES
            + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "usuario TEXT,"
            + "empresa TEXT,"
            + "fecha TEXT,"
            + "hora TEXT,"
            + "clase TEXT,"
            + "mensaje TEXT,"
            + "observacion TEXT,"
            + "datos_adicionales TEXT"
            + ");";

    /**
     * codigo is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid alias: its values
     * must be unique, and a row inserted without a codigo gets one assigned. Because of that key,
     * INSERTAR_DATOS_TABLA_CENSO succeeds only once against this table. A second run hits codigo 1
     * again, and the whole INSERT aborts with a uniqueness error, leaving the rows from the first
     * run as they were.
     */
    public static final String TABLE_CENSO = DatabaseInstancesHelper.TABLE_CENSO
            + " (codigo INTEGER PRIMARY KEY,"
            + "equipo TEXT,"
            + "watunidad INTEGER"
            + ");";

    /**
     * Seeds 73 rows, codigo 1 through 73, in one multi-row INSERT; SQLite accepts the
     * backtick-quoted names. The table is written as the literal `censo` rather than through
     * DatabaseInstancesHelper.TABLE_CENSO, so these rows reach the table built by TABLE_CENSO only
     * while that constant reads censo. Its values differ from LLENAR_TABLA_PRINCIPAL_CENSO: codigo
     * 3 gets watunidad 710 here and 1300 there, so the table a reader queries decides the figure
     * returned.
     */
    public static final String INSERTAR_DATOS_TABLA_CENSO = "INSERT INTO `censo` (`codigo`, `equipo`, `watunidad`) VALUES (1, 'ABANICO DE TECHO', 167), (2, 'ABANICO DE MESA', 57), (3, 'AIRE ACOND 3/4 HP', 710), (4, 'AIRE ACOND 1 HP', 1700), (5, 'AIRE ACOND 1.5 HP', 2251), (6, 'AIRE ACOND 2 HP', 2654), (7, 'ASADOR', 1500), (8, 'ASPIRADORA ', 435), (9, 'BATIDORA', 151), (10, 'BRILLADORA', 150), (11, 'BOTELLERO GDE 19 PIES', 493), (12, 'BOTELLERO MED 10 PIES', 464), (13, 'BOTELLERO PQÑ 7 PIES', 303), (14, 'CAFETERA', 625), (15, 'CALENTADOR', 1755), (16, 'COMPUTADOR', 100), (17, 'CONGELADOR GRANDE', 417), (18, 'CONGELADOR PQÑ', 250), (19, 'EQUIPO DE SONIDO', 60), (20, 'ESTUFA 1 HORNILLA', 1085), (21, 'ESTUFA 2 HORNILLA', 2170), (22, 'ESTUFA 3 HORNILLA', 3255), (23, 'ESTUFA 4 HORNILLA', 4340), (24, 'ENFRIADOR 2 CUERPOS (COOLER BANK)', 987), (25, 'ENFRIADOR 3 CUERPOS (COOLER BANK)', 2831), (26, 'FOCO (BONBILLO) 60W', 60), (27, 'FOCO (BONBILLO) 100W', 100), (28, 'FOTOCOPIADORA PEQUEÑA', 700), (29, 'FOTOCOPIADORA GRANDE', 1102), (30, 'GRABADORA', 22), (31, 'HORNO ELECTRICO', 2400), (32, 'HORNO MICROONDAS', 770), (33, 'LAMPARA FLUORES 20 W', 20), (34, 'LAMPARA FLUORES 40 W', 40), (35, 'LAMPARA FLUORES 96 W', 75), (36, 'LAVADORA DE ROPA PQÑ', 330), (37, 'LAVADORA DE ROPA GDE', 450), (38, 'LAVADOR PLATOS AUT.', 450), (39, 'LICUADORA', 100), (40, 'MAQUINA DE COSER', 110), (41, 'ELECTROBOMBA 1 HP', 746), (42, 'ELECTROBOMBA 1.5 HP', 1200), (43, 'ELECTROBOMBA 2 HP', 1500), (44, 'NEVERA MOSTRADOR DOBLE', 776), (45, 'NEVERA MOSTRADOR SENCILLA', 426), (46, 'NEVERA GRANDE', 227), (47, 'NEVERA MEDIANA', 189), (48, 'NEVERA PEQUEÑA', 140), (49, 'PLANCHA', 1100), (50, 'RADIO', 22), (51, 'REPRODUCTOR DE DVD', 25), (52, 'REGISTRADORA', 40), (53, 'SECADOR DE PELO', 516), (54, 'SECADOR DE ROPA', 1500), (55, 'SOLDADOR', 2000), (56, 'TALADRO', 150), (57, 'TOSTADORA DE PAN', 750), (58, 'TRITURADORA', 550), (59, 'TELEVISOR GRANDE', 100), (60, 'TELEVISOR PEQUEÑO', 55), (61, 'TELEVISOR LCD 19pg', 100), (62, 'TELEVISOR LCD 26pg', 124), (63, 'TELEVISOR LCD 32pg', 155), (64, 'TELEVISOR PLASMA 32pg', 190), (65, 'TELEVISOR PLASMA 42pg', 330), (66, 'VENTILADOR PATTON PQÑ', 160), (67, 'VENTILADOR PATTON GND', 240), (68, 'VITRINA CALENADORA', 100), (69, 'VITRINA ENFRIADORA ', 278), (70, 'VIDEO', 60), (71, 'WAFLERA', 1100), (72, 'ESPRIMIDOR', 125), (73, 'IMPRESORA RESIDENCIAL', 180);";

    /**
     * id is an AUTOINCREMENT rowid alias, so SQLite hands out increasing ids and never reuses one
     * freed by a delete. id_country and code are plain integers with no constraint linking them to
     * any other table.
     */
    public static final String TABLE_AND_DEPARTAMENTOS = DatabaseInstancesHelper.TABLE_AND_DEPARTAMENTOS
            + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "id_country INTEGER,"
            + "name TEXT,"
            + "code INTEGER"
            + ");";

    /**
     * department_id is a plain INTEGER with no reference declared, so the schema does not check it
     * against the ids of TABLE_AND_DEPARTAMENTOS; a row carrying any department_id, or none, is
     * stored as given.
     */
    public static final String TABLE_AND_MUNICIPIOS = DatabaseInstancesHelper.TABLE_AND_MUNICIPIOS
            + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "department_id INTEGER,"
            + "name TEXT,"
            + "code INTEGER"
            + ");";

    /**
     * id has no PRIMARY KEY or UNIQUE constraint, and every other column defaults to NULL, so the
     * table accepts repeated ids and rows that carry only an id. LLENAR_TABLA_TIPO_OS fills it
     * with rows keyed by to_codigo values such as TO103.
     */
    public static final String TABLE_TIPO_OS = DatabaseInstancesHelper.TABLE_TIPO_OS
            + " (id INTEGER,"//0
            + "to_codigo TEXT DEFAULT NULL,"//1
            + "to_descripcion TEXT DEFAULT NULL,"//2
            + "to_programa TEXT DEFAULT NULL"//3
            + ");";

    /**
     * Only two columns, id and to_programa, and neither is a key, so the same pair can be stored
     * any number of times. The to_programa column shares its name and TEXT type with the one in
     * TABLE_TIPO_OS, but no constraint joins the two.
     */
    public static final String TABLE_AMARRE_TRAFOS = DatabaseInstancesHelper.TABLE_AMARRE_TRAFOS
            + " (id INTEGER,"//0
            + "to_programa TEXT DEFAULT NULL"//1
            + ");";

    /**
     * Builds its INSERT target from DatabaseInstancesHelper.TABLE_TIPO_OS, the same name
     * TABLE_TIPO_OS uses, so this seed always lands in the table that constant creates. It writes
     * 58 rows: ids 1 to 51, then 53 to 59. Because TABLE_TIPO_OS has no key on id or to_codigo, a
     * second run does not fail; it leaves every row twice, for example two rows with to_codigo
     * TO103, and a lookup by code then returns both.
     */
    public static final String LLENAR_TABLA_TIPO_OS = "INSERT INTO " + DatabaseInstancesHelper.TABLE_TIPO_OS
            + " (`id`, `to_codigo`, `to_descripcion`, `to_programa`) VALUES " +
            "(1, 'TO103', 'SEGUIMIENTO Y REVICION DE LA INSTALACION', 'PQR')," +
            "(2, 'TO111', 'RETIRO DE ACOMETIDA', 'SCR')," +
            "(3, 'TO154', 'INSPECCION NORMALIZACION', 'PQR')," +
            "(4, 'TO155', 'MODIFICACION POTENCIA', 'PQR')," +
            "(5, 'TO250', 'NORMALIZACION REVICION', 'CAMPAÑA')," +
            "(6, 'TO252', 'NOMALIZACION LECTURAS', 'CAMPAÑA')," +
            "(7, 'TO253', 'REVICION SUMINISTRO/MEDIDOR MD (CAMPAÑA)', 'CAMPAÑA')," +
            "(8, 'TO254', 'ADECUACION DE ACOMETIDA', 'CAMPAÑA')," +
            "(9, 'TO256', 'INSPECCION MD CAMPAÑA)', 'CAMPAÑA')," +
            "(10, 'TO279', 'REVICION CON AVM (CAMPAÑA)', 'CAMPAÑA')," +
            "(11, 'TO281', 'INSTALACION/CAMBIO DE MEDIDOR MD', 'ESCRITORIO')," +
            "(12, 'TO283', 'INSTALACION/CAMBIO DE MEDIDOR MD (CAMPAÑ', 'CAMPAÑA')," +
            "(13, 'TO309', 'VERIFICACION TARIFA', 'CAMPAÑA')," +
            "(14, 'TO311', 'INSPECCION MD (FACT)', 'PQR')," +
            "(15, 'TO416', 'REUBICACION DE MDDOR MD (LECT)', 'CAMPAÑA')," +
            "(16, 'TO417', 'MEDIDOR DAÑADO (LEC)', 'CAMPAÑA')," +
            "(17, 'TO429', 'REVISION POR POSIBLE IRREGULARIDAD', 'CAMPAÑA')," +
            "(18, 'TO500', 'SUSPENSION TECNICA MANUAL', 'SCR')," +
            "(19, 'TO501', 'SUSPENSIÓN DEL SERVICIO MD', 'SCR')," +
            "(20, 'TO502', 'RECONEXION SERVICIO MD', 'SCR')," +
            "(21, 'TO503', 'REVISION DE SUSPENSION MD', 'SCR')," +
            "(22, 'TO504', 'SUSPENSIÓN DEL SERVICIO MI/MS', 'SCR')," +
            "(23, 'TO505', 'RECONEXION MI/MS', 'SCR')," +
            "(24, 'TO506', 'REVISION DE SUSPENSION', 'SCR')," +
            "(25, 'TO507', 'REVERSION DE LA SUSPENSION', 'SCR')," +
            "(26, 'TO508', 'SEGUIMIENTO DE LA SUSPENSION MD', 'SCR')," +
            "(27, 'TO510', 'LEVANTAMIENTO DE MEDIDOR/EQUIPODE MEDIDA', 'ESCRITORIO')," +
            "(28, 'TO511', 'INSTALACION DE MEDIDOR MD', 'CAMPAÑA')," +
            "(29, 'TO520', 'INSTALACION DE ACOMETIDA', 'PQR')," +
            "(30, 'TO527', 'CONEX. SUM. TEMPORAL MD SIN MEDIDOR', 'PQR')," +
            "(31, 'TO528', 'BAJA.SUM. TEMPORAL MD SIN MEDIDOR', 'PQR')," +
            "(32, 'TO543', 'CORTE BAJA OTRAS CAUSAS', 'PQR')," +
            "(33, 'TO549', 'CAMBIO DE MEDIDOR MD', 'CAMPAÑA')," +
            "(34, 'TO550', 'VERIFICACION FUNCIONAMIENTO DE MED', 'CAMPAÑA')," +
            "(35, 'TO581', 'SUSPENSION DEL SERVICIO DIRIGIDA MD', 'SCR')," +
            "(36, 'TO583', 'RECONEXION DIRIGIDA MANUAL MD', 'SCR')," +
            "(37, 'TO584', 'SUSPENSION DEL SERVICIO DIRIGIDA MI/MS', 'SCR')," +
            "(38, 'TO586', 'RECONEXION DIRIGIDA MANUAL MI/MS', 'SCR')," +
            "(39, 'TO600', 'REVICION DIRIGIDA DE LA SUSPENSIÓN MD', 'SCR')," +
            "(40, 'TO801', 'REVICION SUMINISTRO/MEDIDOR MD (PQR)', 'PQR')," +
            "(41, 'TO802', 'REV SUM C/MED POR RECLAMO MI/MS', 'CAMPAÑA')," +
            "(42, 'TO804', 'INSPECCION MD (PQR)', 'PQR')," +
            "(43, 'TO806', 'INSTALACION DE MEDIDOOR Y/O ACOMETIDA BT', 'PQR')," +
            "(44, 'TO811', 'DAÑO MEDIDOR Y/O ACOMETIDA', 'PQR')," +
            "(45, 'TO816', 'CAMBIO DE MEDIDOR MD (PETICION)', 'CAMPAÑA')," +
            "(46, 'TO818', 'REUBICACION DE MDDOR MD (PQR)', 'PQR')," +
            "(47, 'TO821', 'RECLAMACION POR TARIFA', 'PQR')," +
            "(48, 'TO823', 'FACTURACION INVERTIDA', 'CAMPAÑA')," +
            "(49, 'TO824', 'INSTALACION DE MEDIDOR MD', 'CAMPAÑA')," +
            "(50, 'TO827', 'DIAGNOSTICO ENERGETICO', 'CAMPAÑA')," +
            "(51, 'TO833', 'INSTALACION/CAMBIO DE MEDIDOR MD (PQR)', 'PQR')," +
            "(53, 'TO418', 'Adecuacion caja portamedidor', 'PQR')," +
            "(54, 'TO313', 'Revision Suministro/medidor MD (FACT)', 'PQR')," +
            "(55, 'TO812', 'Reclamacion de daños por siniestros', 'PQR')," +
            "(56, 'TO419', 'Medidor no identificado - No encontrado (', 'PQR')," +
            "(57, 'TO162', 'VIGILANTE PCI', 'CAMPAÑA')," +
            "(58, 'TO591', 'REVISION OP COBRO', 'SCR')," +
            "(59, 'TO590', 'SUSPENSION OP COBROS', 'SCR');";

    //Tabla de imagenes
    public static final String TABLE_IMAGENES = DatabaseInstancesHelper.TABLE_IMAGENES + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "nombre TEXT, "
            + "paso TEXT, "
            + "ruta TEXT, "
            + "ruta_comprimida TEXT, "
            + "estado TEXT, "
            + "fecha_guardada TEXT, "
            + "fecha_borrada TEXT, "
            + "num_orden TEXT);";

    //Tabla de posiciones tomadas por gps
    public static final String TABLE_POSICIONES = DatabaseInstancesHelper.TABLE_POSICIONES + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "latitud TEXT NOT NULL,"                                 //1
            + "longitud TEXT DEFAULT NULL,"                            //2
            + "fecha TEXT DEFAULT NULL,"                               //3
            + "hora TEXT,"                                             //4
            + "usuario TEXT,"                                          //5
            + "imei TEXT,"                                              //6
            + "bd TEXT"                                               //7
            + ");";

    //Tabla de irregularidades
    public static final String TABLE_IRREGULARIDADES = DatabaseInstancesHelper.TABLE_IRREGULARIDADES + " (id INTEGER,irregularidad TEXT,mostrar_form INTEGER DEFAULT 0);";

    //Tabla de tipos de irregularidades
    public static final String TABLE_IRREGULARIDADES_TIPO = DatabaseInstancesHelper.TABLE_IRREGULARIDADES_TIPO + " (id TEXT DEFAULT '', "
            + "cod_irreg INTEGER, "
            + "descripcion TEXT, "
            + "codhgi TEXT);";

    //Tabla de irregularidades principal
    public static final String TABLE_PRINCIPAL_IRREGULARIDADES = DatabaseInstancesHelper.TABLE_PRINCIPAL_IRREGULARIDADES + " (id TEXT DEFAULT '', "
            + "numorden INTEGER, "
            + "codigo_irreg INTEGER, "
            + "observacion TEXT"
            + " )";


    //Tabla de pruebas mecanicas
    public static final String TABLE_PRINCIPAL_PRUEBASMEC = DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBASMEC + " (id TEXT DEFAULT '', "
            + "ca_orden TEXT, "
            + "cn TEXT, "
            + "cfn TEXT, "
            + "vnt TEXT, "
            + "vrs TEXT, "
            + "vst TEXT, "
            + "vrt TEXT"
            + " )";

    //tabla de mediciones y anomalias
    public static final String TABLE_PRINCIPAL_MEDANIMALIA = DatabaseInstancesHelper.TABLE_PRINCIPAL_MEDANOMALIA + " (id TEXT DEFAULT '', "
            + "numorden INTEGER, "
            + "v1 TEXT, "
            + "v2 TEXT, "
            + "v3 TEXT, "
            + "i1 TEXT, "
            + "i2 TEXT, "
            + "i3 TEXT, "
            + "med_anomalia INTEGER"
            + " )";

    /**
     * As in TABLE_PRINCIPAL_3 and TABLE_PRINCIPAL_PRUEBAS, id is TEXT defaulting to an empty
     * string rather than a generated key. Rows that omit id therefore all share the same empty id,
     * and nothing stops two rows with the same ca_orden and serial. The string ends with a closing
     * parenthesis and no semicolon; SQLite runs a single statement either way. estado, posicion,
     * tipo, color and aparato are INTEGER, so numeric strings written to them are stored as
     * integers.
     */
    public static final String TABLE_PRINCIPAL_SELLOS_2 = DatabaseInstancesHelper.TABLE_PRINCIPAL_SELLOS2 + " ( id TEXT DEFAULT '', "
            + "ca_orden TEXT, "
            + "serial TEXT, "
            + "estado INTEGER, "
            + "posicion INTEGER, "
            + "tipo INTEGER, "
            + "color INTEGER, "
            + "aparato INTEGER"
            + " )";

    //Tabla de ordenes
    public static final String TABLE_PRINCIPAL_3 = DatabaseInstancesHelper.TABLE_PRINCIPAL_3 + " (id TEXT DEFAULT '', "
            + "ca_orden TEXT, "
            + "relacion_persona INTEGER, "
            + "nom_tecnico TEXT, "
            + "ape1_tecnico TEXT, "
            + "ape2_tecnico TEXT, "
            + "cedula_tecnico TEXT, "
            + "comte_tecnico TEXT, "
            + "tipo_rev INTEGER, "
            + "num_fases INTEGER, "
            + "tecnologia INTEGER, "
            + "propiedad INTEGER, "
            + "cert_calibracion TEXT, "
            + "laboratorio TEXT, "
            + "protocolo TEXT, "
            + "resol_acreditacion TEXT, "
            + "kdkh INTEGER, "
            + "valor_kdkh TEXT, "
            + "c_max INTEGER, "
            + "c_min INTEGER, "
            + "retiro_medidor INTEGER, "
            + "dest_medidor INTEGER, "
            + "tipo_pago INTEGER, "
            + "num_cuotas INTEGER, "
            + "tipo_censo INTEGER, "
            + "decimales TEXT, "
            + "voltaje_nominal INTEGER"
            + " )";

    //Tabla de pruebas de las ordenes
    public static final String TABLE_PRINCIPAL_PRUEBAS = DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBAS + " (id TEXT DEFAULT '', "
            + "id_prueba INTEGER, "
            + "ca_orden TEXT, "
            + "r TEXT, "
            + "s TEXT, "
            + "t TEXT"
            + " )";


    /**
     * Twenty-nine columns, numbered 0 to 28 in the trailing comments, with no key, so codarticulo
     * can repeat. Several columns are NOT NULL with a quoted default, so an insert may leave them
     * out but cannot set them to NULL. codproveedor1 gets '1', which NUMERIC affinity stores as
     * the integer 1. aviso_minimo, precio_ticket, modificar_ticket and borrado keep the text '0',
     * and fecha_alta gets the literal text '0000-00-00' rather than NULL. The five precio_ columns
     * are NUMERIC and stay NULL when left out.
     */
    public static final String TABLE_ARTICULOS = DatabaseInstancesHelper.TABLE_ARTICULOS + " ("
            + "codarticulo INTEGER,"                                //0
            + "codfamilia INTEGER,"                                 //1
            + "referencia TEXT,"                                    //2
            + "descripcion TEXT,"                                   //3
            + "impuesto NUMERIC,"                                   //4
            + "codproveedor1 NUMERIC NOT NULL DEFAULT '1',"         //5
            + "codproveedor2 NUMERIC,"                              //6
            + "descripcion_corta TEXT,"                             //7
            + "codubicacion INTEGER,"                               //8
            + "stock INTEGER,"                                      //9
            + "stock_minimo INTEGER,"                               //10
            + "aviso_minimo TEXT NOT NULL DEFAULT '0',"             //11
            + "datos_producto TEXT,"                                //12
            + "fecha_alta TEXT NOT NULL DEFAULT '0000-00-00',"        //13
            + "codembalaje INTEGER,"                                //14
            + "unidades_caja INTEGER,"                              //15
            + "precio_ticket TEXT NOT NULL DEFAULT '0',"            //16
            + "modificar_ticket TEXT NOT NULL DEFAULT '0',"         //17
            + "observaciones TEXT,"                                 //18
            + "precio_compra NUMERIC DEFAULT NULL,"                 //19
            + "precio_almacen NUMERIC DEFAULT NULL,"                //20
            + "precio_tienda NUMERIC DEFAULT NULL,"                 //21
            + "precio_pvp NUMERIC DEFAULT NULL,"                    //22
            + "precio_iva NUMERIC DEFAULT NULL,"                    //23
            + "iva NUMERIC,"                                        //24
            + "imagen TEXT,"                                        //25
            + "borrado TEXT NOT NULL DEFAULT '0',"                  //26
            + "serie INTEGER,"                                      //27
            + "codigoucc TEXT"                                      //28
            + ");";

    /**
     * id is a plain INTEGER, not a key, so the table keeps whatever id and descripcion pairs are
     * written, duplicates included; a lookup by id can return more than one row.
     */
    public static final String TABLE_ALARMAS = DatabaseInstancesHelper.TABLE_ALARMAS + " (id INTEGER,"//0
            + "descripcion TEXT"//1
            + ");";

    /**
     * The second column takes its name from DatabaseInstancesHelper.U_NIC, so both this definition
     * and any query that reads the column depend on that constant. id is TEXT with a NULL default,
     * so rows inserted without it have no id at all. id_alarma is an integer with no constraint
     * tying it to TABLE_ALARMAS or TABLE_PRINCIPAL_ALARMAS.
     */
    public static final String TABLE_ALARMAS_SUMINISTROS = DatabaseInstancesHelper.TABLE_ALARMAS_SUMINISTROS + " (id TEXT DEFAULT NULL,"//0
            + DatabaseInstancesHelper.U_NIC + " TEXT,"//1
            + "id_alarma INTEGER,"//2
            + "orden TEXT,"//3
            + "estado INTEGER,"//4
            + "fecha TEXT"//5
            + ");";

    /**
     * Four integer columns and no key. Under INTEGER affinity, a value given as the text '3' for
     * cantidad_material is stored as the integer 3, whereas TABLE_DATO_MATERIAL keeps its quantity
     * in a NUMERIC column.
     */
    public static final String TABLE_ARTICULOSCLIENTE = DatabaseInstancesHelper.TABLE_ARTICULOSCLIENTE + " ("
            + "id INTEGER,"                                //0
            + "codigo_tecnico INTEGER,"                                 //1
            + "codigo_material INTEGER,"                                    //2
            + "cantidad_material INTEGER"                                    //3
            + ");";

    /**
     * Forty-four columns, 0 to 43 in the trailing comments, with no key on codcliente. codarea,
     * codprovincia, codentidad and borrado default to '0', which INTEGER affinity stores as 0, but
     * they remain nullable, so an explicit NULL is still kept. sueldo is NUMERIC, while
     * fecha_ingreso, fecha_nacimiento, fecha_contrato and fecha_retiro are TEXT, so those values
     * sort and compare as strings.
     */
    public static final String TABLE_CLIENTES = DatabaseInstancesHelper.TABLE_CLIENTES + " ("
            + "codcliente INTEGER,"                                //0
            + "nombre TEXT,"                                 //1
            + "nif TEXT,"                                     //2
            + "direccion TEXT,"                                    //3
            + "codarea INTEGER DEFAULT '0',"                                    //4
            + "localidad TEXT,"                                    //5
            + "codprovincia INTEGER DEFAULT '0',"                                    //6
            + "codentidad INTEGER DEFAULT '0',"                                    //7
            + "cuentabancaria TEXT,"                                    //8
            + "codpostal TEXT,"//9
            + "telefono TEXT,"//10
            + "movil TEXT,"//11
            + "email TEXT,"//12
            + "web TEXT,"//13
            + "borrado INTEGER DEFAULT '0',"//14
            + "codsupervisor INTEGER,"//15
            + "tpo TEXT,"//16
            + "fecha_ingreso TEXT,"//17
            + "brigada TEXT,"//18
            + "operador_ingresa TEXT,"//19
            + "operador_modifica TEXT,"//20
            + "rh TEXT,"//21
            + "nic TEXT,"//22
            + "caja_compensacion TEXT,"//23
            + "tarjeta_profesional TEXT,"//24
            + "fecha_nacimiento TEXT,"//25
            + "sexo TEXT,"//26
            + "sueldo NUMERIC,"//27
            + "contrato TEXT,"//28
            + "fecha_contrato TEXT,"//29
            + "fecha_retiro TEXT,"//30
            + "estado_civil TEXT,"//31
            + "hijos INTEGER,"//32
            + "codprofesion INTEGER,"//33
            + "codeps INTEGER,"//34
            + "codfondo INTEGER,"//35
            + "codarl INTEGER,"//36
            + "talla_camisa TEXT,"//37
            + "talla_pantalon TEXT,"//38
            + "talla_zapato TEXT,"//39
            + "codcargo INTEGER,"//40
            + "vehiculo TEXT,"//41
            + "anexo1 TEXT,"//42
            + "anexo2 TEXT"//43
            + ");";

    /**
     * borrado is TEXT here, so its default is the string '0' rather than the integer 0 stored by
     * the INTEGER borrado of TABLE_CLIENTES and TABLE_MARCAS. nombre defaults to NULL, and
     * codfamilia is not a key.
     */
    public static final String TABLE_FAMILIAS = DatabaseInstancesHelper.TABLE_FAMILIAS + " ("
            + "codfamilia INTEGER,"//0
            + "nombre TEXT DEFAULT NULL,"//1
            + "borrado TEXT DEFAULT '0'"//2
            + ");";

    /**
     * The third column is named by DatabaseInstancesHelper.U_COD, the same constant that names a
     * column in TABLE_OPENR_ANOMALIA, TABLE_OPEN_ANOM, TABLE_OPEN_ANOM_R and TABLE_OPEN_CODIGOS.
     * Changing that constant renames the column in all of them. The trailing numbers here start at
     * 1 on id, and borrado is INTEGER with no default, so a row inserted without it holds NULL.
     */
    public static final String TABLE_MARCAS = DatabaseInstancesHelper.TABLE_MARCAS + " (id INTEGER, " //1
            + "descripcion TEXT, " //2
            + DatabaseInstancesHelper.U_COD + " TEXT, " //3
            + "borrado INTEGER" //4
            + ");";

    /**
     * Thirteen columns with no key. codmarca, serie, actalega, orden and usuariolega are TEXT, so
     * their values keep leading zeros or letters exactly as written. codarticulo, codproveedor,
     * codalbaranalta, codalbaranbaja and the other code columns are INTEGER, so '0042' given for
     * them is stored as 42.
     */
    public static final String TABLE_SERIES = DatabaseInstancesHelper.TABLE_SERIES + " ("
            + "id INTEGER,"//0
            + "codarticulo INTEGER,"//1
            + "serie TEXT,"//2
            + "codmarca TEXT,"//3
            + "codproveedor INTEGER,"//4
            + "codalbaranalta INTEGER,"//5
            + "id_linea_albaranalta INTEGER,"//6
            + "codtecnico INTEGER,"//7
            + "codmovinterno INTEGER,"//8
            + "actalega TEXT,"//9
            + "orden TEXT,"//10
            + "usuariolega TEXT,"//11
            + "codalbaranbaja INTEGER"//12
            + ");";

    /**
     * id_mr is a plain INTEGER. TABLE_DATO_MATERIAL_RET has a column of the same name and type,
     * but no constraint links them, so a value stored there need not exist here.
     */
    public static final String TABLE_MATERIAL_RETIRADO = DatabaseInstancesHelper.TABLE_MATERIAL_RETIRADO + " ("
            + "id_mr INTEGER,"//1
            + "codigoucc TEXT,"//2
            + "descripcion TEXT"//3
            + ");";

    /**
     * id INTEGER PRIMARY KEY without AUTOINCREMENT: SQLite requires unique ids and, when id is
     * omitted, uses one more than the largest current id. An id can therefore be handed out again
     * after the row holding the highest id is deleted. This differs from the AUTOINCREMENT tables
     * in this class.
     */
    public static final String TABLE_MENSAJES_SIPREM = DatabaseInstancesHelper.TABLE_MENSAJES_SIPREM + " (id INTEGER PRIMARY KEY, "
            + "titulo TEXT, "
            + "subtitulo TEXT, "
            + "contenido TEXT, "
            + "fecha TEXT, "
            + "hora TEXT);";


    /**
     * id is a rowid alias without AUTOINCREMENT, with the same reuse rule as
     * TABLE_MENSAJES_SIPREM. estado is INTEGER with no default, so a row inserted without it holds
     * NULL, not 0, and a filter such as estado = 0 skips that row. tecnico's DEFAULT NULL gives
     * the same result as leaving out a default.
     */
    public static final String TABLE_ORDENES = DatabaseInstancesHelper.TABLE_ORDENES + " (id INTEGER PRIMARY KEY,"
            + "orden TEXT,"//1
            + "tipo_os TEXT,"//2
            + "lote TEXT,"//3
            + "fecha_ingreso TEXT,"//4
            + "fecha_proceso TEXT,"//5
            + "tecnico TEXT DEFAULT NULL,"//6
            + "estado INTEGER"//7
            + ");";

    /**
     * No space separates the table name from the opening parenthesis; SQLite's parser does not
     * need one. The AUTOINCREMENT id gives each stored row a number that is not reused after
     * deletes. fecha and datos are TEXT, so the stored content is kept exactly as written.
     */
    public static final String TABLE_PAQUETESJSON_ENVIADOS = DatabaseInstancesHelper.TABLE_PAQUETESJSON_ENVIADOS + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "fecha TEXT,"
            + "datos TEXT"
            + " );";

    /**
     * Every column name here is wrapped in single quotes. SQLite accepts a single-quoted string
     * where a column name is expected, so the columns are named NUM_OS and so on without the
     * quotes. Five of the six names come from DatabaseInstancesHelper. All columns except the
     * U_COD one are NOT NULL with no default, so an insert must give the lote, NUM_OS, U_FECHA,
     * U_HORA and U_OBSERVACION values or it fails.
     */
    public static final String TABLE_OPENR_ANOMALIA = DatabaseInstancesHelper.TABLE_OPENR_ANOMALIA + " ('" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'NUM_OS' TEXT NOT NULL,"// 2
            + "'" + DatabaseInstancesHelper.U_COD + "' TEXT DEFAULT NULL,"// 3
            + "'" + DatabaseInstancesHelper.U_FECHA + "' TEXT NOT NULL,"// 4
            + "'" + DatabaseInstancesHelper.U_HORA + "' TEXT NOT NULL,"// 5
            + "'" + DatabaseInstancesHelper.U_OBSERVACION + "' TEXT NOT NULL"// 6
            + ");";

    /**
     * Shares most meter fields with TABLE_OPENR_LECTUAPA, but none of these ten columns is NOT
     * NULL, so partial rows are accepted. NUM_RUEDAS is INTEGER, and COEF_PERDIDAS and CONSTANTE
     * are NUMERIC, whereas LECTUAPA keeps NUM_RUEDAS and CONSTANTE as TEXT. A CONSTANTE written as
     * '1.0' is therefore stored as the integer 1 here but stays the string '1.0' there, and the
     * two do not compare equal as stored.
     */
    public static final String TABLE_OPENR_CONAPANU = DatabaseInstancesHelper.TABLE_OPENR_CONAPANU + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT,"// 1
            + "'NUM_OS' TEXT,"// 2
            + "'" + DatabaseInstancesHelper.U_NIC + "' TEXT,"// 3
            + "'NUM_APA' TEXT,"// 4
            + "'CO_MARCA' TEXT,"// 5
            + "'TIP_CSMO' TEXT,"// 6
            + "'NUM_RUEDAS' INTEGER,"// 7
            + "'COEF_PERDIDAS' NUMERIC,"// 8
            + "'CONSTANTE' NUMERIC,"// 9
            + "'LECTURA' TEXT"// 10
            + ");";

    /**
     * All ten columns are NOT NULL without defaults, so a row is stored only when every field is
     * given; one missing value makes the insert fail. The brand column is named from U_MARCA here,
     * whereas TABLE_OPENR_CONAPANU and TABLE_OPENR_NUEVOAPA name it 'CO_MARCA'. Queries that span
     * these tables have to use both names.
     */
    public static final String TABLE_OPENR_LECTUAPA = DatabaseInstancesHelper.TABLE_OPENR_LECTUAPA + " ('" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'NUM_OS' TEXT NOT NULL,"// 2
            + "'" + DatabaseInstancesHelper.U_NIC + "' TEXT NOT NULL,"// 3
            + "'NUM_APA' TEXT NOT NULL,"// 4
            + "'" + DatabaseInstancesHelper.U_MARCA + "' TEXT NOT NULL,"// 5
            + "'TIP_CSMO' TEXT NOT NULL,"// 6
            + "'TIP_APA' TEXT NOT NULL,"// 7
            + "'NUM_RUEDAS' TEXT NOT NULL,"// 8
            + "'CONSTANTE' TEXT NOT NULL,"// 9
            + "'LECTURA' TEXT NOT NULL"// 10
            + ");";

    /**
     * Twenty-two columns, all nullable. CONS_APARAT, LONGITUD_CONEXION and DIAMETRO are NUMERIC,
     * so numeric strings given for them are stored as numbers, while every FECHA_ column and the
     * remaining columns stay TEXT.
     */
    public static final String TABLE_OPENR_NUEVOAPA = DatabaseInstancesHelper.TABLE_OPENR_NUEVOAPA + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT,"// 1
            + "'NUM_OS' TEXT,"// 2
            + "'" + DatabaseInstancesHelper.U_NIC + "' TEXT,"// 3
            + "'NUM_APA' TEXT,"// 4
            + "'CO_MARCA' TEXT,"// 5
            + "'TIP_APA' TEXT,"// 6
            + "'PROP_APA' TEXT,"// 7
            + "'AOL_APA' TEXT,"// 8
            + "'TIP_FASE' TEXT,"// 9
            + "'TIP_TENSION' TEXT,"// 10
            + "'FECHA_INSTA' TEXT,"// 11
            + "'TIP_INTENSIDAD' TEXT,"// 12
            + "'CONS_APARAT' NUMERIC,"// 13
            + "'FECHA_FABR' TEXT,"// 14
            + "'FECHA_ULT_REVISI' TEXT,"// 15
            + "'TIPO_REGULADOR' TEXT,"// 16
            + "'LONGITUD_CONEXION' NUMERIC,"// 17
            + "'FECHA_PROXIMA_CALIBRAC' TEXT,"// 18
            + "'FECHA_PROX_VERIFICAC' TEXT,"// 19
            + "'TIPO_MATERIAL' TEXT,"// 20
            + "'TIPO_NATURALEZA' TEXT,"// 21
            + "'DIAMETRO' NUMERIC"// 22
            + ");";

    /**
     * Same nine NOT NULL columns as TABLE_OPENR_PASOS, except that NO_PASO is TEXT here and
     * INTEGER there. Ordering by NO_PASO therefore sorts as text in this table, putting '10'
     * before '2', but numerically in the other.
     */
    public static final String TABLE_OPENR_NUEVOFLUJOPASOS = DatabaseInstancesHelper.TABLE_OPENR_NUEVOFLUJOPASOS + " ('" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'NUM_OS' TEXT NOT NULL,"// 2
            + "'NO_PASO' TEXT NOT NULL,"// 3
            + "'OPCOND' TEXT NOT NULL,"// 4
            + "'" + DatabaseInstancesHelper.U_PASO + "' TEXT NOT NULL,"// 5
            + "'CONDICION' TEXT NOT NULL,"// 6
            + "'CUMPLIDO' TEXT NOT NULL,"// 7
            + "'IND_AV' TEXT NOT NULL,"// 8
            + "'COD_AV' TEXT NOT NULL"// 9
            + ");";

    /**
     * Five NOT NULL columns without defaults. An insert must supply both NO_PASO and the column
     * named by U_PASO, along with the lote, NUM_OS and the U_OBSERVACION value.
     */
    public static final String TABLE_OPENR_OBSERVA = DatabaseInstancesHelper.TABLE_OPENR_OBSERVA + " ('" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'NUM_OS' TEXT NOT NULL,"// 2
            + "'NO_PASO' TEXT NOT NULL,"// 3
            + "'" + DatabaseInstancesHelper.U_OBSERVACION + "' TEXT NOT NULL,"// 4
            + "'" + DatabaseInstancesHelper.U_PASO + "' TEXT NOT NULL"// 5
            + ");";
    /**
     * Plain three-column table with no key, so repeated ids are kept. fecha is TEXT, so its values
     * compare as strings.
     */
    public static final String TABLE_MOTIVO_FIRMA = DatabaseInstancesHelper.TABLE_MOTIVO_FIRMA + " (id INTEGER,"//0
            + "descripcion TEXT,"//1
            + "fecha TEXT"//2
            + ");";

    /**
     * NO_PASO has INTEGER affinity, so a step given as the string '7' is stored as the integer 7
     * and sorts numerically. All nine columns are NOT NULL without defaults, and OPCOND, CONDICION
     * and CUMPLIDO are TEXT even though TABLE_OPEN_PASOS stores them as INTEGER.
     */
    public static final String TABLE_OPENR_PASOS = DatabaseInstancesHelper.TABLE_OPENR_PASOS + " ('" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'NUM_OS' TEXT NOT NULL,"// 2
            + "'NO_PASO' INTEGER NOT NULL,"// 3
            + "'OPCOND' TEXT NOT NULL,"// 4
            + "'" + DatabaseInstancesHelper.U_PASO + "' TEXT NOT NULL,"// 5
            + "'CONDICION' TEXT NOT NULL,"// 6
            + "'CUMPLIDO' TEXT NOT NULL,"// 7
            + "'IND_AV' TEXT NOT NULL,"// 8
            + "'COD_AV' TEXT NOT NULL"// 9
            + ");";

    /**
     * NUMAPA, spelled without the underscore that NUM_APA has elsewhere, is the only nullable
     * column. The lote, NUM_OS, U_MARCA, SELLO and U_FECHA values must all be given, or the insert
     * fails.
     */
    public static final String TABLE_OPENR_PRECIREL = DatabaseInstancesHelper.TABLE_OPENR_PRECIREL + " ('" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'NUM_OS' TEXT NOT NULL,"// 2
            + "'NUMAPA' TEXT,"// 3
            + "'" + DatabaseInstancesHelper.U_MARCA + "' TEXT NOT NULL,"// 4
            + "'SELLO' TEXT NOT NULL,"// 5
            + "'" + DatabaseInstancesHelper.U_FECHA + "' TEXT NOT NULL"// 6
            + ");";

    /**
     * Seven NOT NULL columns with no defaults, including both NIS_RAD and the U_NIC column, so a
     * row can be written only when every identifier and F_ESTM_REST, HORA_CITA and COD_EMP_ASIG
     * are all present.
     */
    public static final String TABLE_OPENR_RESULORD = DatabaseInstancesHelper.TABLE_OPENR_RESULORD + " ('" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'NUM_OS' TEXT NOT NULL,"// 2
            + "'NIS_RAD' TEXT NOT NULL,"// 3
            + "'" + DatabaseInstancesHelper.U_NIC + "' TEXT NOT NULL,"// 4
            + "'F_ESTM_REST' TEXT NOT NULL,"// 5
            + "'HORA_CITA' TEXT NOT NULL,"// 6
            + "'COD_EMP_ASIG' TEXT NOT NULL"// 7
            + ");";

    /**
     * The quantity column, named by U_CANTIDAD, is TEXT NOT NULL, so values are kept as strings. A
     * SQL SUM over it converts each string at query time, and a value that does not read as a
     * number counts as 0 in that sum. COBRABLE is TEXT as well.
     */
    public static final String TABLE_OPENR_SCONSTR = DatabaseInstancesHelper.TABLE_OPENR_SCONSTR + " ('" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'NUM_OS' TEXT NOT NULL,"// 2
            + "'CO_ACCEJE' TEXT NOT NULL,"// 3
            + "'CO_ELEMENTO' TEXT NOT NULL,"// 4
            + "'" + DatabaseInstancesHelper.U_CANTIDAD + "' TEXT NOT NULL,"// 5
            + "'COBRABLE' TEXT NOT NULL"// 6
            + ");";

    /**
     * NUM_CUOTAS is INTEGER NOT NULL, so every row must carry it. The type column comes from
     * U_TIPO, the same constant that names the type column of TABLE_OPEN_TIPOS.
     */
    public static final String TABLE_OPENR_TIPOPAGO = DatabaseInstancesHelper.TABLE_OPENR_TIPOPAGO + " ('" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'NUM_OS' TEXT NOT NULL,"// 2
            + "'" + DatabaseInstancesHelper.U_TIPO + "' TEXT NOT NULL,"// 3
            + "'NUM_CUOTAS' INTEGER NOT NULL"// 4
            + ");";


    /**
     * Eight NOT NULL columns without defaults. HORA_INICIO and HORA_FIN are TEXT, so they compare
     * as strings: '9:05' sorts after '10:00' unless times are zero-padded to the same width.
     */
    public static final String TABLE_OPENR_VISITA = DatabaseInstancesHelper.TABLE_OPENR_VISITA + " ('" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'NUM_OS' TEXT NOT NULL,"// 2
            + "'" + DatabaseInstancesHelper.U_FECHA + "' TEXT NOT NULL,"// 3
            + "'" + DatabaseInstancesHelper.U_PASO + "' TEXT NOT NULL,"// 4
            + "'HORA_INICIO' TEXT NOT NULL,"// 5
            + "'HORA_FIN' TEXT NOT NULL,"// 6
            + "'COD_EMP_ASIG' TEXT NOT NULL,"// 7
            + "'IRREG_MEDIDOR' TEXT NOT NULL"// 8
            + ");";


    /**
     * The key column's name comes from DatabaseInstancesHelper.U_ID. Because its type is INTEGER
     * PRIMARY KEY, it becomes the rowid alias whatever that name is, and quoting does not change
     * this. The other five columns, also named from DatabaseInstancesHelper, are NOT NULL without
     * defaults, so an insert must supply each one.
     */
    public static final String TABLE_OPEN_ACTA = DatabaseInstancesHelper.TABLE_OPEN_ACTA + " ("
            + "'" + DatabaseInstancesHelper.U_ID + "' INTEGER PRIMARY KEY, " //1
            + "'" + DatabaseInstancesHelper.U_FECHA + "' TEXT NOT NULL, " //2
            + "'" + DatabaseInstancesHelper.U_HORA + "' TEXT NOT NULL, " //3
            + "'" + DatabaseInstancesHelper.U_ACTA + "' TEXT NOT NULL, " //4
            + "'" + DatabaseInstancesHelper.U_ORDEN + "' TEXT NOT NULL, " //5
            + "'" + DatabaseInstancesHelper.U_TECNICO + "' TEXT NOT NULL"//6
            + ");";


    /**
     * Same three columns as TABLE_OPEN_ANOM, but the lote column here defaults to NULL, while
     * TABLE_OPEN_ANOM rejects a row without it.
     */
    public static final String TABLE_OPEN_ANOM_R = DatabaseInstancesHelper.TABLE_OPEN_ANOM_REPROGRAMADA + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT DEFAULT NULL, "// 1
            + "'" + DatabaseInstancesHelper.U_COD + "' TEXT DEFAULT NULL, "// 2
            + "'DESC_COD' TEXT DEFAULT NULL"// 3
            + ");";

    /**
     * The lote column is NOT NULL; the U_COD column and DESC_COD default to NULL. There is no key,
     * so repeated code rows for one lote are all kept.
     */
    public static final String TABLE_OPEN_ANOM = DatabaseInstancesHelper.TABLE_OPEN_ANOM + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL, "// 1
            + "'" + DatabaseInstancesHelper.U_COD + "' TEXT DEFAULT NULL, "// 2
            + "'DESC_COD' TEXT DEFAULT NULL"// 3
            + ");";

    /**
     * CTE has REAL affinity, so an integer given for it is stored as a floating-point value: 5
     * becomes 5.0. NUM_RUE is INTEGER, while LECT, F_LECT, CSMO and NIS_RAD stay TEXT. The double
     * space before DEFAULT in NUM_RUE is ignored by the parser.
     */
    public static final String TABLE_OPEN_APACONEN = DatabaseInstancesHelper.TABLE_OPEN_APACONEN + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'NUM_OS' TEXT DEFAULT NULL,"// 2
            + "'CO_MARCA' TEXT DEFAULT NULL,"// 3
            + "'NUM_APA' TEXT DEFAULT NULL,"// 4
            + "'TIP_CSMO' TEXT DEFAULT NULL,"// 5
            + "'NUM_RUE' INTEGER  DEFAULT NULL,"// 6
            + "'CTE' REAL DEFAULT NULL,"// 7
            + "'LECT' TEXT DEFAULT NULL,"// 8
            + "'F_LECT' TEXT DEFAULT NULL,"// 9
            + "'CSMO' TEXT DEFAULT NULL,"// 10
            + "'NIS_RAD' TEXT DEFAULT NULL"// 11
            + ");";

    /**
     * Fourteen columns, and only the lote column is required. Every column after it, including
     * F_INST, F_FABRIC and CSMO_PROM, is TEXT defaulting to NULL, so numeric-looking values keep
     * their original text and compare as strings.
     */
    public static final String TABLE_OPEN_APARATOS = DatabaseInstancesHelper.TABLE_OPEN_APARATOS + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL, "// 1
            + "'NUM_OS' TEXT DEFAULT NULL, "// 2
            + "'NIS_RAD' TEXT DEFAULT NULL, "// 3
            + "'NUM_APA' TEXT DEFAULT NULL, "// 4
            + "'CO_MARCA' TEXT DEFAULT NULL, "// 5
            + "'TIP_APA' TEXT DEFAULT NULL, "// 6
            + "'EST_APA' TEXT DEFAULT NULL, "// 7
            + "'AOL_APA' TEXT DEFAULT NULL, "// 8
            + "'TIP_INTENSIDAD' TEXT DEFAULT NULL, "// 9
            + "'TIP_FASE' TEXT DEFAULT NULL, "// 10
            + "'TIP_TENSION' TEXT DEFAULT NULL, "// 11
            + "'F_INST' TEXT DEFAULT NULL, "// 12
            + "'F_FABRIC' TEXT DEFAULT NULL, "// 13
            + "'CSMO_PROM' TEXT DEFAULT NULL"// 14
            + ");";

    /**
     * Column for column identical to TABLE_OPEN_CLASES_R; the two differ only in the table name
     * each takes from DatabaseInstancesHelper. NUM_PASO and NUEVO_FLUJO are INTEGER and the rest
     * TEXT, with only the lote column required.
     */
    public static final String TABLE_OPEN_CLASES_I = DatabaseInstancesHelper.TABLE_OPEN_CLASES_I + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL, "// 1
            + "'NUM_PASO' INTEGER  DEFAULT NULL, "// 2
            + "'CO_ACCEJE' TEXT DEFAULT NULL, "// 3
            + "'COD_CLASE' TEXT DEFAULT NULL, "// 4
            + "'DESC_CLASE' TEXT DEFAULT NULL, "// 5
            + "'NUEVO_FLUJO' INTEGER DEFAULT NULL"// 6
            + ");";

    /**
     * Because its column list matches TABLE_OPEN_CLASES_I item for item, a UNION ALL of the two
     * lines up by position without naming columns.
     */
    public static final String TABLE_OPEN_CLASES_R = DatabaseInstancesHelper.TABLE_OPEN_CLASES_R + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL, "// 1
            + "'NUM_PASO' INTEGER DEFAULT NULL, "// 2
            + "'CO_ACCEJE' TEXT DEFAULT NULL, "// 3
            + "'COD_CLASE' TEXT DEFAULT NULL, "// 4
            + "'DESC_CLASE' TEXT DEFAULT NULL, "// 5
            + "'NUEVO_FLUJO' INTEGER DEFAULT NULL"// 6
            + ");";

    /**
     * No lote column and no key: unlike most OPEN tables, rows here are not tied to a lote. Both
     * the U_COD column and DESC_COD may be NULL.
     */
    public static final String TABLE_OPEN_CODIGOS = DatabaseInstancesHelper.TABLE_OPEN_CODIGOS + " ("
            + "'" + DatabaseInstancesHelper.U_COD + "' TEXT DEFAULT NULL, "// 1
            + "'DESC_COD' TEXT DEFAULT NULL"// 2
            + ");";

    /**
     * The lote column plus three TEXT columns, all of them nullable. IND_BAJA_TEN is TEXT, so a
     * value stored as '1' is compared as a string, and an integer 1 compared against it is
     * converted to text first.
     */
    public static final String TABLE_OPEN_CONSUAPA = DatabaseInstancesHelper.TABLE_OPEN_CONSUAPA + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL, "// 1
            + "'TIP_CSMO' TEXT DEFAULT NULL, "// 2
            + "'TIP_APA' TEXT DEFAULT NULL, "// 3
            + "'IND_BAJA_TEN' TEXT DEFAULT NULL"// 4
            + ");";

    /**
     * Thirty-four columns, all TEXT, and only the lote column is NOT NULL. Since POT, NUM_PUERTA
     * and the other values are TEXT, they keep leading zeros, and ordering is lexical: '100' sorts
     * before '20'. Four names come from DatabaseInstancesHelper: U_NUM_LOTE, U_NIC, U_DEPARTAMENTO
     * and U_DIRECCION.
     */
    public static final String TABLE_OPEN_DATOSUM = DatabaseInstancesHelper.TABLE_OPEN_DATOSUM + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL, "// 1
            + "'NIS_RAD' TEXT DEFAULT NULL, "// 2
            + "'SEC_NIS' TEXT DEFAULT NULL, "// 3
            + "'" + DatabaseInstancesHelper.U_NIC + "' TEXT DEFAULT NULL, "// 4
            + "'TIP_SERV' TEXT DEFAULT NULL, "// 5
            + "'TIP_SUMINISTRO' TEXT DEFAULT NULL, "// 6
            + "'COD_TAR' TEXT DEFAULT NULL, "// 7
            + "'TIP_CONEXION' TEXT DEFAULT NULL, "// 8
            + "'TIP_TENSION' TEXT DEFAULT NULL, "// 9
            + "'POT' TEXT DEFAULT NULL, "// 10
            + "'NUM_EXP' TEXT DEFAULT NULL, "// 11
            + "'NUM_RE' TEXT DEFAULT NULL, "// 12
            + "'RUTA' TEXT DEFAULT NULL, "// 13
            + "'NUM_ITIN' TEXT DEFAULT NULL, "// 14
            + "'MUNICIPIO' TEXT DEFAULT NULL, "// 15
            + "'LOCALIDAD' TEXT DEFAULT NULL, "// 16
            + "'" + DatabaseInstancesHelper.U_DEPARTAMENTO + "' TEXT DEFAULT NULL, "// 17
            + "'TIP_VIA' TEXT DEFAULT NULL, "// 18
            + "'CALLE' TEXT DEFAULT NULL, "// 19
            + "'NUM_PUERTA' TEXT DEFAULT NULL, "// 20
            + "'DUPLICADOR' TEXT DEFAULT NULL, "// 21
            + "'CGV_SUM' TEXT DEFAULT NULL, "// 22
            + "'NOM_FINCA' TEXT DEFAULT NULL, "// 23
            + "'REF_DIR' TEXT DEFAULT NULL, "// 24
            + "'ACC_FINCA' TEXT DEFAULT NULL, "// 25
            + "'APART_POSTAL' TEXT DEFAULT NULL, "// 26
            + "'APE1_CLI' TEXT DEFAULT NULL, "// 27
            + "'APE2_CLI' TEXT DEFAULT NULL, "// 28
            + "'NOM_CLI' TEXT DEFAULT NULL, "// 29
            + "'TFNO_CLI' TEXT DEFAULT NULL, "// 30
            + "'TIP_CLI' TEXT DEFAULT NULL, "// 31
            + "'" + DatabaseInstancesHelper.U_DIRECCION + "' TEXT DEFAULT NULL, "// 32
            + "'TIP_CONEXION_SGD' TEXT DEFAULT NULL, "// 33
            + "'MATRICULA_SGD' TEXT DEFAULT NULL"// 34
            + ");";

    /**
     * Same four columns as TABLE_OPEN_DESC_MR. NUEVO_FLUJO is the only INTEGER column, and only
     * the lote is required.
     */
    public static final String TABLE_OPEN_DESC_MI = DatabaseInstancesHelper.TABLE_OPEN_DESC_MI + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL, "// 1
            + "'CO_ELEMENTO' TEXT DEFAULT NULL, "// 2
            + "'DESC_ELEMENTO' TEXT DEFAULT NULL, "// 3
            + "'NUEVO_FLUJO' INTEGER DEFAULT NULL"// 4
            + ");";

    /**
     * Matches TABLE_OPEN_DESC_MI column for column, so the same insert shape serves both.
     */
    public static final String TABLE_OPEN_DESC_MR = DatabaseInstancesHelper.TABLE_OPEN_DESC_MR + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL, "// 1
            + "'CO_ELEMENTO' TEXT DEFAULT NULL, "// 2
            + "'DESC_ELEMENTO' TEXT DEFAULT NULL, "// 3
            + "'NUEVO_FLUJO' INTEGER DEFAULT NULL"// 4
            + ");";

    /**
     * The lote, the column named by U_ESTADO, and DESC_EST. The U_ESTADO column is TEXT here, as
     * it is in TABLE_OPEN_ORDENES, which also carries a separate INTEGER ESTADO2.
     */
    public static final String TABLE_OPEN_ESTADOS = DatabaseInstancesHelper.TABLE_OPEN_ESTADOS + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL, "// 1
            + "'" + DatabaseInstancesHelper.U_ESTADO + "' TEXT DEFAULT NULL, "// 2
            + "'DESC_EST' TEXT DEFAULT NULL"// 3
            + ");";

    /**
     * Two columns, and DESC_ETIQ may be NULL. With no key, several rows per lote are kept.
     */
    public static final String TABLE_OPEN_ETIQUETA = DatabaseInstancesHelper.TABLE_OPEN_ETIQUETA + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL, "// 1
            + "'DESC_ETIQ' TEXT DEFAULT NULL"// 2
            + ");";

    /**
     * Uses unquoted lower-case names and id INTEGER PRIMARY KEY without AUTOINCREMENT, so an id
     * can be reused once the highest row is deleted. The other five columns are NOT NULL with no
     * default. num_lote here is a literal name rather than U_NUM_LOTE, so it shares a name with
     * the lote columns of the OPEN tables only if that constant reads num_lote.
     */
    public static final String TABLE_OPEN_LOTES = DatabaseInstancesHelper.TABLE_OPEN_LOTES + " (id INTEGER PRIMARY KEY, fecha TEXT NOT NULL, num_lote TEXT NOT NULL,"// 1
            + " observa TEXT NOT NULL,"// 2
            + " estado INTEGER NOT NULL,"// 3
            + " usuario TEXT NOT NULL);";// 4

    /**
     * Eight columns, identical to TABLE_OPEN_MATER_R. Only the lote column is required;
     * NUEVO_FLUJO is INTEGER and the rest TEXT.
     */
    public static final String TABLE_OPEN_MATER_I = DatabaseInstancesHelper.TABLE_OPEN_MATER_I + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL, "// 1
            + "'COD_CLASE' TEXT DEFAULT NULL, "// 2
            + "'CO_ACCEJE' TEXT DEFAULT NULL, "// 3
            + "'CO_ELEMENTO' TEXT DEFAULT NULL, "// 4
            + "'TIP_ELEMENTO' TEXT DEFAULT NULL, "// 5
            + "'PREF_ELEMENTO' TEXT DEFAULT NULL, "// 6
            + "'IND_FORMATO' TEXT DEFAULT NULL, "// 7
            + "'NUEVO_FLUJO' INTEGER DEFAULT NULL"// 8
            + ");";

    /**
     * Matches TABLE_OPEN_MATER_I column for column.
     */
    public static final String TABLE_OPEN_MATER_R = DatabaseInstancesHelper.TABLE_OPEN_MATER_R + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL, "// 1
            + "'COD_CLASE' TEXT DEFAULT NULL, "// 2
            + "'CO_ACCEJE' TEXT DEFAULT NULL, "// 3
            + "'CO_ELEMENTO' TEXT DEFAULT NULL, "// 4
            + "'TIP_ELEMENTO' TEXT DEFAULT NULL, "// 5
            + "'PREF_ELEMENTO' TEXT DEFAULT NULL, "// 6
            + "'IND_FORMATO' TEXT DEFAULT NULL, "// 7
            + "'NUEVO_FLUJO' INTEGER DEFAULT NULL"// 8
            + ");";

    /**
     * Twenty-four columns with no key, so the same NUM_OS can appear more than once. The only NOT
     * NULL columns are the one named by U_USUARIO and ESTADO2, both without defaults, so every
     * insert must supply them; NUM_OS and the lote may be NULL. ESTADO2 is INTEGER and the
     * U_ESTADO column is TEXT, so ESTADO2 = '1' matches a stored 1, while a stored text '01' under
     * U_ESTADO does not equal 1.
     */
    public static final String TABLE_OPEN_ORDENES = DatabaseInstancesHelper.TABLE_OPEN_ORDENES + " ("
            + "'NUM_OS' TEXT DEFAULT NULL,"// 1
            + "'TIP_OS' TEXT DEFAULT NULL,"// 2
            + "'TIP_SERV' TEXT DEFAULT NULL,"// 3
            + "'F_GEN' TEXT DEFAULT NULL,"// 4
            + "'F_ESTM_REST' TEXT DEFAULT NULL,"// 5
            + "'HORA_CITA' TEXT DEFAULT NULL,"// 6
            + "'CO_PRIOR_ORD' TEXT DEFAULT NULL,"// 7
            + "'NIS_RAD' TEXT DEFAULT NULL,"// 8
            + "'" + DatabaseInstancesHelper.U_NIC + "' TEXT DEFAULT NULL,"// 9
            + "'SEC_NIS' TEXT DEFAULT NULL,"// 10
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT DEFAULT NULL,"// 11
            + "'COD_EMP_ASIG' TEXT DEFAULT NULL,"// 12
            + "'NUM_CAMP' TEXT DEFAULT NULL,"// 13
            + "'IND_MAT_UUCC' TEXT DEFAULT NULL,"// 14
            + "'IND_ACTA' TEXT DEFAULT NULL,"// 15
            + "'COMENT_OS' TEXT DEFAULT NULL,"// 16
            + "'COMENT_OS2' TEXT DEFAULT NULL,"// 17
            + "'DESC_TIPO_ORDEN' TEXT DEFAULT NULL,"// 18
            + "'DESC_COD_PRIORIDAD' TEXT DEFAULT NULL,"// 19
            + "'" + DatabaseInstancesHelper.U_DIRECCION + "' TEXT DEFAULT NULL,"// 20
            + "'RUTAITIN' TEXT DEFAULT NULL,"// 21
            + "'" + DatabaseInstancesHelper.U_ESTADO + "' TEXT DEFAULT NULL,"// 22
            + "'" + DatabaseInstancesHelper.U_USUARIO + "' TEXT NOT NULL,"// 23
            + "'ESTADO2' INTEGER NOT NULL"// 24
            + ");";

    /**
     * Six columns; TABLE_OPEN_OSACCIONFLUJO repeats them in the same order and adds TIP_FLUJO as a
     * seventh.
     */
    public static final String TABLE_OPEN_OSACCION = DatabaseInstancesHelper.TABLE_OPEN_OSACCION + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'TIP_OS' TEXT DEFAULT NULL,"// 2
            + "'NUM_PASO' INTEGER  DEFAULT NULL,"// 3
            + "'CO_ACCEJE' TEXT DEFAULT NULL,"// 4
            + "'IND_LIQUIDABLE' TEXT DEFAULT NULL,"// 5
            + "'DESC_COD' TEXT DEFAULT NULL"// 6
            + ");";

    /**
     * The first six columns line up with TABLE_OPEN_OSACCION, so rows from that table can be
     * copied here by position, with TIP_FLUJO left NULL if not given.
     */
    public static final String TABLE_OPEN_OSACCIONFLUJO = DatabaseInstancesHelper.TABLE_OPEN_OSACCIONFLUJO + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'TIP_OS' TEXT DEFAULT NULL,"// 2
            + "'NUM_PASO' INTEGER  DEFAULT NULL,"// 3
            + "'CO_ACCEJE' TEXT DEFAULT NULL,"// 4
            + "'IND_LIQUIDABLE' TEXT DEFAULT NULL,"// 5
            + "'DESC_COD' TEXT DEFAULT NULL,"// 6
            + "'TIP_FLUJO' TEXT DEFAULT NULL"// 7
            + ");";

    /**
     * Four columns, TIP_FLUJO, TIP_OS and CO_ACCEJE after the lote, all nullable except the lote.
     */
    public static final String TABLE_OPEN_OSFLUJO = DatabaseInstancesHelper.TABLE_OPEN_OSFLUJO + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'TIP_FLUJO' TEXT DEFAULT NULL,"// 2
            + "'TIP_OS' TEXT DEFAULT NULL,"// 3
            + "'CO_ACCEJE' TEXT DEFAULT NULL"// 4
            + ");";

    /**
     * Ten columns. OPCOND, CONDICION, ELSEACCION, CUMPLIDO and IND_DECISOR are INTEGER, whereas
     * TABLE_OPENR_PASOS stores OPCOND, CONDICION and CUMPLIDO as TEXT NOT NULL. Copying a step
     * from this table into that one turns each value into its text form, so 1 becomes '1'. A NULL
     * here cannot be copied there.
     */
    public static final String TABLE_OPEN_PASOS = DatabaseInstancesHelper.TABLE_OPEN_PASOS + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'NUM_OS' TEXT DEFAULT NULL,"// 2
            + "'NUM_PASO' INTEGER  DEFAULT NULL,"// 3
            + "'OPCOND' INTEGER  DEFAULT NULL,"// 4
            + "'" + DatabaseInstancesHelper.U_DESCRIPCION + "' TEXT DEFAULT NULL,"// 5
            + "'CONDICION' INTEGER  DEFAULT NULL,"// 6
            + "'ELSEACCION' INTEGER  DEFAULT NULL,"// 7
            + "'CUMPLIDO' INTEGER  DEFAULT NULL,"// 8
            + "'CO_ACCEJE' TEXT DEFAULT NULL,"// 9
            + "'IND_DECISOR' INTEGER  DEFAULT NULL"// 10
            + ");";

    /**
     * Differs from TABLE_OPEN_PASOS by having TIP_FLUJO where that table has NUM_OS, and by
     * lacking CUMPLIDO and IND_DECISOR; eight columns in all.
     */
    public static final String TABLE_OPEN_PASOSFLUJO = DatabaseInstancesHelper.TABLE_OPEN_PASOSFLUJO + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'TIP_FLUJO' TEXT DEFAULT NULL,"// 2
            + "'NUM_PASO' INTEGER  DEFAULT NULL,"// 3
            + "'OPCOND' INTEGER  DEFAULT NULL,"// 4
            + "'" + DatabaseInstancesHelper.U_DESCRIPCION + "' TEXT DEFAULT NULL,"// 5
            + "'CONDICION' INTEGER  DEFAULT NULL,"// 6
            + "'ELSEACCION' INTEGER  DEFAULT NULL,"// 7
            + "'CO_ACCEJE' TEXT DEFAULT NULL"// 8
            + ");";

    /**
     * Five columns after the same lote rule as the other OPEN tables; NUM_PRECIN is TEXT, so
     * values keep leading zeros.
     */
    public static final String TABLE_OPEN_PRECIN = DatabaseInstancesHelper.TABLE_OPEN_PRECIN + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'NUM_OS' TEXT DEFAULT NULL,"// 2
            + "'NUM_APA' TEXT DEFAULT NULL,"// 3
            + "'CO_MARCA' TEXT DEFAULT NULL,"// 4
            + "'NUM_PRECIN' TEXT DEFAULT NULL"// 5
            + ");";

    /**
     * IMP_TOT_REC and IMP_CTA are NUMERIC, so a value given as the text '1500.50' is stored as the
     * number 1500.5. F_FACT, F_VCTO_FACT, SEC_REC and the other columns stay TEXT.
     */
    public static final String TABLE_OPEN_RECIBOS = DatabaseInstancesHelper.TABLE_OPEN_RECIBOS + " ("
            + "'" + DatabaseInstancesHelper.U_NUM_LOTE + "' TEXT NOT NULL,"// 1
            + "'NUM_OS' TEXT DEFAULT NULL,"// 2
            + "'NIS_RAD' TEXT DEFAULT NULL,"// 3
            + "'SEC_REC' TEXT DEFAULT NULL,"// 4
            + "'SEC_NIS' TEXT DEFAULT NULL,"// 5
            + "'F_FACT' TEXT DEFAULT NULL,"// 6
            + "'SIMBOLO_VAR' TEXT DEFAULT NULL,"// 7
            + "'F_VCTO_FACT' TEXT DEFAULT NULL,"// 8
            + "'IMP_TOT_REC' NUMERIC DEFAULT NULL,"// 9
            + "'IMP_CTA' NUMERIC DEFAULT NULL"// 10
            + ");";

    /**
     * No lote column. COD_TAR shares its name with the COD_TAR column of TABLE_OPEN_DATOSUM, but
     * no key or constraint links them, so a code there need not appear here.
     */
    public static final String TABLE_OPEN_TARIFAS = DatabaseInstancesHelper.TABLE_OPEN_TARIFAS + " ("
            + "'COD_TAR' TEXT DEFAULT NULL,"// 1
            + "'DESC_TAR' TEXT DEFAULT NULL"// 2
            + ");";

    /**
     * The type column is named by U_TIPO, the same constant TABLE_OPENR_TIPOPAGO uses. No lote
     * column and no key.
     */
    public static final String TABLE_OPEN_TIPOS = DatabaseInstancesHelper.TABLE_OPEN_TIPOS + " ("
            + "'" + DatabaseInstancesHelper.U_TIPO + "' TEXT DEFAULT NULL,"// 1
            + "'DESC_TIPO' TEXT DEFAULT NULL"// 2
            + ");";


    /**
     * AUTOINCREMENT id. do_codigo and do_codtec are INTEGER, while do_acta and do_orden are TEXT,
     * so a code sent as '0042' becomes 42 but an acta value keeps its leading zeros.
     */
    public static final String TABLE_DATO_MANOOBRA = DatabaseInstancesHelper.TABLE_DATO_MANOOBRA + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"// 1
            + "do_acta TEXT DEFAULT NULL,"// 2
            + "do_codigo INTEGER DEFAULT NULL,"// 3
            + "do_orden TEXT DEFAULT NULL,"// 4
            + "do_codtec INTEGER DEFAULT NULL);";// 5

    /**
     * All six columns are TEXT, mo_valor included, so values compare as strings: '900' sorts after
     * '1000'. mo_codigo and mo_codigo_ are two distinct columns that differ only by the trailing
     * underscore.
     */
    public static final String TABLE_MANO_OBRAS = DatabaseInstancesHelper.TABLE_MANO_OBRAS + " (mo_codigo TEXT, "// 1
            + "mo_coducc TEXT DEFAULT NULL, "// 2
            + "mo_codigo_ TEXT DEFAULT NULL, "// 3
            + "mo_tipo TEXT DEFAULT NULL, "// 4
            + "mo_descrip TEXT, " +// 5
            "mo_valor TEXT DEFAULT NULL" +// 6
            ");";


    /**
     * dm_cobrable is the one NOT NULL column and has no default, so every insert must give it.
     * dm_cantmat is NUMERIC, so a quantity of 2.5 stays 2.5 while 3.0 is stored as the integer 3.
     */
    public static final String TABLE_DATO_MATERIAL = DatabaseInstancesHelper.TABLE_DATO_MATERIAL + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"// 1
            + "dm_acta TEXT DEFAULT NULL,"// 2
            + "dm_codigo INTEGER DEFAULT NULL,"// 3
            + "dm_cantmat NUMERIC DEFAULT NULL,"// 4
            + "dm_orden TEXT DEFAULT NULL,"// 5
            + "dm_codtec INTEGER DEFAULT NULL,"// 6
            + "dm_cobrable INTEGER NOT NULL);";// 7

    /**
     * Unlike TABLE_DATO_MATERIAL, these column names carry no prefix, and cantidad is INTEGER. No
     * column is NOT NULL and the id is generated, so a row can be stored with every other value
     * NULL.
     */
    public static final String TABLE_DATO_MATERIAL_RET = DatabaseInstancesHelper.TABLE_DATO_MATERIAL_RET + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"// 1
            + "acta TEXT DEFAULT NULL,"// 2
            + "id_mr INTEGER DEFAULT NULL,"// 3
            + "cantidad INTEGER DEFAULT NULL,"// 4
            + "orden TEXT DEFAULT NULL,"// 5
            + "codtecnico INTEGER DEFAULT NULL);";// 6


    /**
     * Thirty columns, numbered 1 to 30 in the trailing comments with id as 1, under an
     * AUTOINCREMENT id. ca_cod_tec, ca_codsup, ca_envioacta, ca_codirregularidad and lectura are
     * INTEGER. The rest are TEXT, latitud and longitud included, so coordinates keep the exact
     * text they were written with.
     */
    public static final String TABLE_PRINCIPAL = DatabaseInstancesHelper.TABLE_PRINCIPAL + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"// 1
            + "ca_acta TEXT DEFAULT NULL,"// 2
            + "ca_nic TEXT DEFAULT NULL,"// 3
            + "ca_orden TEXT DEFAULT NULL,"// 4
            + "ca_cod_tec INTEGER DEFAULT NULL,"// 5
            + "ca_codsup INTEGER DEFAULT NULL,"// 6
            + "ca_lineaac TEXT DEFAULT NULL,"// 7
            + "ca_usugraba TEXT DEFAULT NULL,"// 8
            + "ca_usumodifica TEXT DEFAULT NULL,"// 9
            + "ca_f_codifica TEXT DEFAULT NULL,"// 10
            + "ca_f_ejecucion TEXT DEFAULT NULL,"// 11
            + "ca_f_legalizacion TEXT DEFAULT NULL,"// 12
            + "ca_codingeniero TEXT DEFAULT NULL,"// 13
            + "ca_hora_legaliza TEXT DEFAULT NULL,"// 14
            + "ca_f_modif TEXT DEFAULT NULL,"// 15
            + "ca_f_resolucion TEXT DEFAULT NULL,"// 16
            + "ca_tipoacc TEXT DEFAULT NULL,"// 17
            + "ca_campa TEXT DEFAULT NULL,"// 18
            + "ca_placa TEXT DEFAULT NULL,"// 19
            + "ca_cambiouso TEXT DEFAULT NULL,"// 20
            + "ca_envioacta INTEGER DEFAULT NULL,"// 21
            + "ca_codirregularidad INTEGER DEFAULT NULL,"// 22
            + "ca_observacion TEXT,"// 23
            + "lectura INTEGER,"// 24
            + "censo TEXT DEFAULT NULL,"// 25
            + "med_num TEXT,"// 26
            + "med_tipo TEXT,"// 27
            + "med_marca TEXT,"// 28
            + "latitud TEXT,"// 29
        + "longitud TEXT);";// 30

    /**
     * Thirty-five columns. INT gives the same integer affinity as INTEGER. alarma and med_digitos
     * are NOT NULL DEFAULT '0': they are stored as 0 when left out but rejected if set to NULL.
     * solicita_asesoria, carga_kva, es_predio and es_servicio accept NULL, and the four sello_
     * columns plus sello_4 and sello_5 are TEXT.
     */
    public static final String TABLE_PRINCIPAL_2 = DatabaseInstancesHelper.TABLE_PRINCIPAL_2 + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"// 1
            + "ca_orden TEXT,"// 2
            + "cliente TEXT,"// 3
            + "tarifa TEXT DEFAULT NULL,"// 4
            + "ciudad TEXT,"// 5
            + "direccion TEXT,"// 6
            + "barrio TEXT,"// 7
            + "hora_inicio TEXT DEFAULT NULL,"// 8
            + "hora_final TEXT DEFAULT NULL,"// 9
            + "obser_irreg TEXT,"// 10
            + "solicita_asesoria INT DEFAULT NULL,"// 11
            + "alarma INT NOT NULL DEFAULT '0',"// 12
            + "med_digitos INT NOT NULL DEFAULT '0',"// 13
            + "med_kh TEXT DEFAULT NULL,"// 14
            + "med_kd TEXT DEFAULT NULL,"// 15
            + "med_corriente TEXT DEFAULT NULL,"// 16
            + "med_fases TEXT DEFAULT NULL,"// 17
            + "sello_tapa TEXT DEFAULT NULL,"// 18
            + "sello_bornera TEXT DEFAULT NULL,"// 19
            + "sello_caja TEXT DEFAULT NULL,"// 20
            + "sello_custodia TEXT DEFAULT NULL,"// 21
            + "obser_sellos TEXT,"// 22
            + "carga_kva INT DEFAULT NULL,"// 23
            + "es_predio INT DEFAULT NULL,"// 24
            + "es_servicio INT DEFAULT NULL,"// 25
            + "usuario TEXT,"// 26
            + "cc_usuario TEXT,"// 27
            + "tecnico TEXT,"// 28
            + "cc_tecnico TEXT,"// 29
            + "testigo TEXT,"// 30
            + "cc_testigo TEXT,"// 31
            + "ct TEXT DEFAULT NULL,"// 32
            + "mt TEXT DEFAULT NULL,"// 33
            + "sello_4 TEXT,"// 34
            + "sello_5 TEXT);";// 35

    /**
     * The key column is id_alarma, an AUTOINCREMENT rowid alias. TABLE_ALARMAS_SUMINISTROS also
     * has an id_alarma column, but no constraint joins the two.
     */
    public static final String TABLE_PRINCIPAL_ALARMAS = DatabaseInstancesHelper.TABLE_PRINCIPAL_ALARMAS + " (id_alarma INTEGER PRIMARY KEY AUTOINCREMENT,"// 1
            + "alarma TEXT);";// 2

    /**
     * Same three columns as TABLE_CENSO, but codigo is not a key here.
     * LLENAR_TABLA_PRINCIPAL_CENSO can therefore run again without error and then leaves every
     * codigo twice, and a lookup by codigo returns two rows.
     */
    public static final String TABLE_PRINCIPAL_CENSO = DatabaseInstancesHelper.TABLE_PRINCIPAL_CENSO + " (codigo INTEGER,"// 1
            + "equipo TEXT,"//2
            + "watunidad INTEGER"//3
            + ");";

    /**
     * Seeds 71 rows, codigo 1 to 71, two fewer than INSERTAR_DATOS_TABLA_CENSO, which also has
     * codigos 72 and 73. The target name comes from DatabaseInstancesHelper.TABLE_PRINCIPAL_CENSO,
     * so it follows TABLE_PRINCIPAL_CENSO if that constant changes. Names and watunidad differ
     * from the other seed for several codes: codigo 41 is 'MOTOBOMBA 1 HP' with 820 here, against
     * 'ELECTROBOMBA 1 HP' with 746 there.
     */
    public static final String LLENAR_TABLA_PRINCIPAL_CENSO = "INSERT INTO " + DatabaseInstancesHelper.TABLE_PRINCIPAL_CENSO
            + " (`codigo`, `equipo`, `watunidad`) VALUES " +
            "(1, 'ABANICO DE TECHO', 167)," +
            "(2, 'ABANICO DE MESA', 57)," +
            "(3, 'AIRE ACOND 3/4 HP', 1300)," +
            "(4, 'AIRE ACOND 1 HP', 1700)," +
            "(5, 'AIRE ACOND 1.5 HP', 2534)," +
            "(6, 'AIRE ACOND 2 HP', 3400)," +
            "(7, 'ASADOR', 1400)," +
            "(8, 'ASPIRADORA ', 615)," +
            "(9, 'BATIDORA', 138)," +
            "(10, 'BRILLADORA', 330)," +
            "(11, 'BOTELLERO GDE 19 PIES', 493)," +
            "(12, 'BOTELLERO MED 10 PIES', 464)," +
            "(13, 'BOTELLERO PQÑ 7 PIES', 303)," +
            "(14, 'CAFETERA', 625)," +
            "(15, 'CALENTADOR', 1755)," +
            "(16, 'COMPUTADOR', 100)," +
            "(17, 'CONGELADOR GRANDE', 417)," +
            "(18, 'CONGELADOR PQÑ', 250)," +
            "(19, 'EQUIPO DE SONIDO', 60)," +
            "(20, 'ESTUFA 1 HORNILLA', 1885)," +
            "(21, 'ESTUFA 2 HORNILLA', 2170)," +
            "(22, 'ESTUFA 3 HORNILLA', 3255)," +
            "(23, 'ESTUFA 4 HORNILLA', 4340)," +
            "(24, 'ENFRIADOR 2 CUERPOS (COOLER BANK)', 987)," +
            "(25, 'ENFRIADOR 3 CUERPOS (COOLER BANK)', 2831)," +
            "(26, 'FOCO (BONBILLO) 60W', 60)," +
            "(27, 'FOCO (BONBILLO) 100W', 100)," +
            "(28, 'FOTOCOPIADORA PEQUEÑA', 700)," +
            "(29, 'FOTOCOPIADORA GRANDE', 1102)," +
            "(30, 'GRABADORA', 22)," +
            "(31, 'HORNO ELECTRICO', 2400)," +
            "(32, 'HORNO MICROONDAS', 770)," +
            "(33, 'LAMPARA FLUORES 20 W', 20)," +
            "(34, 'LAMPARA FLUORES 40 W', 40)," +
            "(35, 'LAMPARA FLUORES 96 W', 75)," +
            "(36, 'LAVADORA DE ROPA PQÑ', 330)," +
            "(37, 'LAVADORA DE ROPA GDE', 450)," +
            "(38, 'LAVADOR PLATOS AUT.', 450)," +
            "(39, 'LICUADORA', 300)," +
            "(40, 'MAQUINA DE COSER', 110)," +
            "(41, 'MOTOBOMBA 1 HP', 820)," +
            "(42, 'MOTOBOMBA 1.5 HP', 1231)," +
            "(43, 'MOTOBOMBA 2 HP', 1641)," +
            "(44, 'NEVERA MOSTRADOR DOBLE', 1035)," +
            "(45, 'NEVERA MOSTRADOR SENCILLA', 345)," +
            "(46, 'NEVERA GRANDE', 250)," +
            "(47, 'NEVERA MEDIANA', 194)," +
            "(48, 'NEVERA PEQUEÑA', 156)," +
            "(49, 'PLANCHA', 1100)," +
            "(50, 'RADIO', 22)," +
            "(51, 'REPRODUCTOR DE DVD', 25)," +
            "(52, 'REGISTRADORA', 40)," +
            "(53, 'SECADOR DE PELO', 800)," +
            "(54, 'SECADOR DE ROPA', 1760)," +
            "(55, 'SOLDADOR', 2000)," +
            "(56, 'TALADRO', 374)," +
            "(57, 'TOSTADORA DE PAN', 900)," +
            "(58, 'TRITURADORA', 550)," +
            "(59, 'TELEVISOR GRANDE', 100)," +
            "(60, 'TELEVISOR PEQUEÑO', 55)," +
            "(61, 'TELEVISOR LCD 19pg', 100)," +
            "(62, 'TELEVISOR LCD 25pg', 124)," +
            "(63, 'TELEVISOR LCD 32pg', 190)," +
            "(64, 'TELEVISOR PLASMA 32pg', 190)," +
            "(65, 'TELEVISOR PLASMA 42pg', 330)," +
            "(66, 'VENTILADOR PATTON PQÑ', 160)," +
            "(67, 'VENTILADOR PATTON GND', 240)," +
            "(68, 'VITRINA CALENADORA', 100)," +
            "(69, 'VITRINA ENFRIADORA ', 278)," +
            "(70, 'VIDEO', 60)," +
            "(71, 'WAFLERA', 1100);";

    /**
     * cod_equipo, cantidad and vatios are NOT NULL DEFAULT '0', so a row written with only
     * ca_orden gets 0 in each, and an explicit NULL is rejected. No constraint ties cod_equipo to
     * a codigo in either census table.
     */
    public static final String TABLE_PRINCIPAL_CENSO_DATOS = DatabaseInstancesHelper.TABLE_PRINCIPAL_CENSO_DATOS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"// 1
            + "ca_orden TEXT,"// 2
            + "cod_equipo INTEGER NOT NULL DEFAULT '0',"// 3
            + "cantidad INTEGER NOT NULL DEFAULT '0',"// 4
            + "vatios INTEGER NOT NULL DEFAULT '0'"// 5
            + ");";

    /**
     * Holds a free-text descripcion instead of a cod_equipo. cantidad and vatios are nullable with
     * no default, unlike in TABLE_PRINCIPAL_CENSO_DATOS, so a missing value stays NULL and SUM
     * skips it rather than adding 0.
     */
    public static final String TABLE_PRINCIPAL_CENSO_OTROS_DATOS = DatabaseInstancesHelper.TABLE_PRINCIPAL_CENSO_OTROS_DATOS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "// 1
            + "ca_orden TEXT, "// 2
            + "descripcion TEXT, "// 3
            + "cantidad INTEGER, "// 4
            + "vatios INTEGER"// 5
            + ");";

    /**
     * con1 to con4 are NOT NULL DEFAULT '0', so each reads 0 until set and cannot be cleared to
     * NULL. The leading spaces in each fragment do not affect parsing.
     */
    public static final String TABLE_PRINCIPAL_CONTROL = DatabaseInstancesHelper.TABLE_PRINCIPAL_CONTROL + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"// 1
            + " ca_orden TEXT,"// 2
            + " con1 INTEGER NOT NULL DEFAULT '0',"// 3
            + " con2 INTEGER NOT NULL DEFAULT '0',"// 4
            + " con3 INTEGER NOT NULL DEFAULT '0',"// 5
            + " con4 INTEGER NOT NULL DEFAULT '0'"// 6
            + ");";

    /**
     * pregunta is NOT NULL, so a row needs text. id is not a key, so question ids can repeat.
     */
    public static final String TABLE_PRINCIPAL_CONTROL_PREGUNTAS = DatabaseInstancesHelper.TABLE_PRINCIPAL_CONTROL_PREGUNTAS + " (id INTEGER,"// 1
            + "pregunta TEXT NOT NULL"// 2
            + ");";

    /**
     * Eleven answer columns, pre1 to pre11, each NOT NULL DEFAULT '0', followed by a nullable
     * observacion; fourteen columns counting id and ca_orden. The constant is spelled ENCUENTAS
     * while its table name comes from TABLE_PRINCIPAL_ENCUESTA.
     */
    public static final String TABLE_PRINCIPAL_ENCUENTAS = DatabaseInstancesHelper.TABLE_PRINCIPAL_ENCUESTA + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"// 1
            + "ca_orden TEXT,"// 2
            + "pre1 INTEGER NOT NULL DEFAULT '0',"// 3
            + "pre2 INTEGER NOT NULL DEFAULT '0',"// 4
            + "pre3 INTEGER NOT NULL DEFAULT '0',"// 5
            + "pre4 INTEGER NOT NULL DEFAULT '0',"// 6
            + "pre5 INTEGER NOT NULL DEFAULT '0',"// 7
            + "pre6 INTEGER NOT NULL DEFAULT '0',"// 8
            + "pre7 INTEGER NOT NULL DEFAULT '0',"// 9
            + "pre8 INTEGER NOT NULL DEFAULT '0',"// 10
            + "pre9 INTEGER NOT NULL DEFAULT '0',"// 11
            + "pre10 INTEGER NOT NULL DEFAULT '0',"// 12
            + "pre11 INTEGER NOT NULL DEFAULT '0',"// 13
            + "observacion TEXT"// 14
            + ");";

    /**
     * cam1 to cam10 are ten NOT NULL columns defaulting to 0, after id and ca_orden; twelve
     * columns in all.
     */
    public static final String TABLE_PRINCIPAL_NORMAL = DatabaseInstancesHelper.TABLE_PRINCIPAL_NORMAL + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"// 1
            + "ca_orden TEXT,"// 2
            + "cam1 INTEGER NOT NULL DEFAULT '0',"// 3
            + "cam2 INTEGER NOT NULL DEFAULT '0',"// 4
            + "cam3 INTEGER NOT NULL DEFAULT '0',"// 5
            + "cam4 INTEGER NOT NULL DEFAULT '0',"// 6
            + "cam5 INTEGER NOT NULL DEFAULT '0',"// 7
            + "cam6 INTEGER NOT NULL DEFAULT '0',"// 8
            + "cam7 INTEGER NOT NULL DEFAULT '0',"// 9
            + "cam8 INTEGER NOT NULL DEFAULT '0',"// 10
            + "cam9 INTEGER NOT NULL DEFAULT '0',"// 11
            + "cam10 INTEGER NOT NULL DEFAULT '0'"// 12
            + ");";

    /**
     * lectura and digitos are NOT NULL DEFAULT '0' integers, and every other column after ca_orden
     * defaults to NULL. A row inserted with only ca_orden therefore has lectura 0, digitos 0 and
     * numero NULL.
     */
    public static final String TABLE_PRINCIPAL_NUEVO_MEDIDOR = DatabaseInstancesHelper.TABLE_PRINCIPAL_NUEVO_MEDIDOR + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"// 1
            + "ca_orden TEXT,"// 2
            + "numero TEXT DEFAULT NULL,"// 3
            + "marca TEXT DEFAULT NULL,"// 4
            + "laboratorio TEXT DEFAULT NULL,"// 5
            + "protocolo TEXT DEFAULT NULL,"// 6
            + "tipo TEXT DEFAULT NULL,"// 7
            + "lectura INTEGER NOT NULL DEFAULT '0',"// 8
            + "digitos INTEGER NOT NULL DEFAULT '0',"// 9
            + "fases TEXT DEFAULT NULL,"// 10
            + "rango TEXT DEFAULT NULL"// 11
            + ");";


    /**
     * opcion is TEXT here, holding the pipe-separated strings written by
     * LLENAR_TABLA_PRINCIPAL_PREGUNTAS. TABLE_PRINCIPAL_PREGUNTAS_SEGURIDAD declares its opcion as
     * INTEGER instead. id is not a key.
     */
    public static final String TABLE_PRINCIPAL_PREGUNTAS = DatabaseInstancesHelper.TABLE_PRINCIPAL_PREGUNTAS + " (id INTEGER,"// 1
            + "pregunta TEXT,"// 2
            + "opcion TEXT"// 3
            + ");";

    /**
     * Inserts 11 rows, ids 1 to 11. Each opcion is three digits joined by '|', such as '0|0|1', so
     * a reader must split on '|' to get the three parts. Because id is not a key, a second run
     * duplicates all eleven rows. The question texts contain no apostrophe; adding one inside
     * these single-quoted SQL literals needs it doubled as ''.
     */
    public static final String LLENAR_TABLA_PRINCIPAL_PREGUNTAS = "INSERT INTO " + DatabaseInstancesHelper.TABLE_PRINCIPAL_PREGUNTAS + " (`id`, `pregunta`, `opcion`) VALUES " +
            "(1, '¿Es posible el acceso al lugar de trabajo?', '0|0|1')," +
            "(2, 'En trabajos a la interperie, ¿Las condiciones climáticas permiten la ejecución con seguridad?', '0|0|0')," +
            "(3, '¿Existe trabajo en altura? ¿Existe riesgo de trabajo en altura?', '0|0|1')," +
            "(4, '¿Se encuentra la instalación en correcto estado antes de iniciar los trabajos?', '0|0|1')," +
            "(5, '¿Es necesaria la supervisión (Auxiliar de brigada) de un recurso preventivo?', '0|0|1')," +
            "(6, '¿Es necesaria la delimitación y/o señalización de la zona de trabajo? ¿El tráfico de vehículos puede incidir en la seguridad a la hora de realizar los trabajos?', '0|0|0')," +
            "(7, '¿Se ha realizado el corte de tensión previo a la realización de los trabajos?', '0|0|0')," +
            "(8, '¿Se ha verificado ausencia de tensión?', '0|0|0')," +
            "(9, '¿Se han tomado medidas para evitar una retroalimentación accidental de la tensión?', '0|0|0')," +
            "(10, 'En trabajos en tensión, ¿se han protegido las partes activas de la instalación? (Entramados, armarios de chapa, ...)', '0|0|0')," +
            "(11, 'En trabajos en tensión, ¿se dispone y porta los equipos de protección individual?', '0|0|0');";

    /**
     * Same shape as TABLE_PRINCIPAL_PREGUNTAS, but opcion is INTEGER. INTEGER affinity converts
     * only strings that read as numbers, so a value such as '0|0|1' written here would be kept as
     * text, while '1' becomes 1.
     */
    public static final String TABLE_PRINCIPAL_PREGUNTAS_SEGURIDAD = DatabaseInstancesHelper.TABLE_PRINCIPAL_PREGUNTAS_SEGURIDAD + " (id INTEGER," // 1
            + "pregunta TEXT," // 2
            + "opcion INTEGER" // 3
            + ");";

    /**
     * Three blocks of eight columns, one per suffix _r, _s and _t (columns 3–10, 11–18 and 19–26),
     * then total_fn, total_ff and total_nt; twenty-nine columns. In each block, voltaje_fn,
     * voltaje_ff, cte_fn, tiempo and vueltas are INTEGER, and voltaje_nt, cte_fase and factor are
     * TEXT. voltaje_nt_r has no DEFAULT clause, which gives the same NULL default as the explicit
     * DEFAULT NULL on its _s and _t counterparts.
     */
    public static final String TABLE_PRINCIPAL_PRUEBAS_ALTA = DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBAS_ALTA + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"// 1
            + "ca_orden TEXT,"// 2
            + "voltaje_fn_r INTEGER DEFAULT NULL,"// 3
            + "voltaje_ff_r INTEGER DEFAULT NULL,"// 4
            + "voltaje_nt_r TEXT,"// 5
            + "cte_fase_r TEXT DEFAULT NULL,"// 6
            + "cte_fn_r INTEGER DEFAULT NULL,"// 7
            + "tiempo_r INTEGER DEFAULT NULL,"// 8
            + "vueltas_r INTEGER DEFAULT NULL,"// 9
            + "factor_r TEXT DEFAULT NULL,"// 10
            + "voltaje_fn_s INTEGER DEFAULT NULL,"// 11
            + "voltaje_ff_s INTEGER DEFAULT NULL,"// 12
            + "voltaje_nt_s TEXT DEFAULT NULL,"// 13
            + "cte_fase_s TEXT DEFAULT NULL,"// 14
            + "cte_fn_s INTEGER DEFAULT NULL,"// 15
            + "tiempo_s INTEGER DEFAULT NULL,"// 16
            + "vueltas_s INTEGER DEFAULT NULL,"// 17
            + "factor_s TEXT DEFAULT NULL,"// 18
            + "voltaje_fn_t INTEGER DEFAULT NULL,"// 19
            + "voltaje_ff_t INTEGER DEFAULT NULL,"// 20
            + "voltaje_nt_t TEXT DEFAULT NULL,"// 21
            + "cte_fase_t TEXT DEFAULT NULL,"// 22
            + "cte_fn_t INTEGER DEFAULT NULL,"// 23
            + "tiempo_t INTEGER DEFAULT NULL,"// 24
            + "vueltas_t INTEGER DEFAULT NULL,"// 25
            + "factor_t TEXT DEFAULT NULL,"// 26
            + "total_fn TEXT DEFAULT NULL,"// 27
            + "total_ff TEXT DEFAULT NULL,"// 28
            + "total_nt TEXT DEFAULT NULL"// 29
            + ");";

    /**
     * continuidad is the only NOT NULL flag. conexiones, puentes, display, integrador and
     * revision_lab default to 0 but still accept an explicit NULL. voltaje, tiempo, vueltas, giro,
     * rozamiento and freno default to NULL, and corriente and factor are TEXT.
     */
    public static final String TABLE_PRINCIPAL_PRUEBAS_BAJA = DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBAS_BAJA + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"// 1
            + "ca_orden TEXT,"// 2
            + "voltaje INTEGER DEFAULT NULL,"// 3
            + "corriente TEXT DEFAULT NULL,"// 4
            + "tiempo INTEGER DEFAULT NULL,"// 5
            + "vueltas INTEGER DEFAULT NULL,"// 6
            + "giro INTEGER DEFAULT NULL,"// 7
            + "rozamiento INTEGER DEFAULT NULL,"// 8
            + "freno INTEGER DEFAULT NULL,"// 9
            + "conexiones INTEGER DEFAULT '0',"// 10
            + "continuidad INTEGER NOT NULL DEFAULT '0',"// 11
            + "puentes INTEGER DEFAULT '0',"// 12
            + "display INTEGER DEFAULT '0',"// 13
            + "integrador INTEGER DEFAULT '0',"// 14
            + "revision_lab INTEGER DEFAULT '0',"// 15
            + "factor TEXT"// 16
            + ");";

    /**
     * Unlike TABLE_PRINCIPAL_SELLOS_2, this table has an AUTOINCREMENT integer id, and it stores
     * sello and tipo as TEXT rather than integer codes.
     */
    public static final String TABLE_PRINCIPAL_SELLOS = DatabaseInstancesHelper.TABLE_PRINCIPAL_SELLOS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"// 1
            + "ca_orden TEXT,"// 2
            + "sello TEXT DEFAULT NULL,"// 3
            + "tipo TEXT DEFAULT NULL,"// 4
            + "observacion TEXT"// 5
            + ");";

    /**
     * Twenty answer columns, p1 to p20, all nullable INTEGER, so an unanswered column reads NULL
     * rather than 0. estado defaults to 0. Rows carry usuario and fecha but no ca_orden.
     */
    public static final String TABLE_RESPUESTAS_SEGURIDAD = DatabaseInstancesHelper.TABLE_PRINCIPAL_RESPUESTAS_SEGURIDAD + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"// 1
            + "usuario TEXT,"// 2
            + "fecha TEXT,"// 3
            + "p1 INTEGER DEFAULT NULL,"// 4
            + "p2 INTEGER DEFAULT NULL,"// 5
            + "p3 INTEGER DEFAULT NULL,"// 6
            + "p4 INTEGER DEFAULT NULL,"// 7
            + "p5 INTEGER DEFAULT NULL,"// 8
            + "p6 INTEGER DEFAULT NULL,"// 9
            + "p7 INTEGER DEFAULT NULL,"// 10
            + "p8 INTEGER DEFAULT NULL,"// 11
            + "p9 INTEGER DEFAULT NULL,"// 12
            + "p10 INTEGER DEFAULT NULL,"// 13
            + "p11 INTEGER DEFAULT NULL,"// 14
            + "p12 INTEGER DEFAULT NULL,"// 15
            + "p13 INTEGER DEFAULT NULL,"// 16
            + "p14 INTEGER DEFAULT NULL,"// 17
            + "p15 INTEGER DEFAULT NULL,"// 18
            + "p16 INTEGER DEFAULT NULL,"// 19
            + "p17 INTEGER DEFAULT NULL,"// 20
            + "p18 INTEGER DEFAULT NULL,"// 21
            + "p19 INTEGER DEFAULT NULL,"// 22
            + "p20 INTEGER DEFAULT NULL,"// 23
            + "estado INTEGER DEFAULT '0',"// 24
            + "observacion TEXT"// 25
            + ");";

    /**
     * The key is contador, an AUTOINCREMENT rowid alias, so every row gets a new number that is
     * never reused. actualizado is INTEGER with no default, so it stays NULL until written. The
     * device and version columns are TEXT.
     */
    public static final String TABLE_LOGIN = DatabaseInstancesHelper.TABLE_LOGIN + " (contador INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " usuario TEXT,"
            + " pass TEXT,"
            + " fecha TEXT,"
            + " hora TEXT,"
            + " empresa TEXT,"
            + " imei TEXT,"
            + " os_version TEXT,"
            + " api_level TEXT,"
            + " device TEXT,"
            + " model TEXT,"
            + " product TEXT,"
            + " accion TEXT,"
            + " actualizado INTEGER"
            + ");";

    /**
     * All six columns are TEXT, codarticulo included, while TABLE_ARTICULOS stores codarticulo as
     * INTEGER. When the two are compared, SQLite applies numeric affinity to the text side, so
     * '12' matches 12 but '12a' does not.
     */
    public static final String TABLE_POSIBLES_MATERIALES = DatabaseInstancesHelper.TABLE_POSIBLES_MATERIALES + " (codarticulo TEXT,"
            + "referencia TEXT,"
            + "descripcion TEXT,"
            + "codigoucc TEXT,"
            + "codmarca TEXT,"
            + "marca TEXT"
            + ");";

    /**
     * num_orden, latitud and longitud, all TEXT and with no key, so several positions for one
     * num_orden are all kept.
     */
    public static final String TABLE_POSICION_ORDEN = DatabaseInstancesHelper.TABLE_POSICION_ORDEN + " (num_orden TEXT,"
            + "latitud TEXT,"
            + "longitud TEXT"
            + ");";

    /**
     * Two TEXT columns and no key, so each num_orden can list many cod_articulo values, duplicates
     * included. The constant ends in APORTES while the name constant is TABLE_ORDEN_APORTE.
     */
    public static final String TABLE_ORDEN_APORTES = DatabaseInstancesHelper.TABLE_ORDEN_APORTE + " (num_orden TEXT,"
            + "cod_articulo TEXT"
            + ");";

    /**
     * id and descripcion_suministro are NOT NULL without defaults, while borrado and fecha default
     * to NULL. TABLE_USO_ENERGIA has the same shape, with descripcion_uso in place of
     * descripcion_suministro.
     */
    public static final String TABLE_TIPO_SUMINISTRO = DatabaseInstancesHelper.TABLE_TIPO_SUMINISTRO + " (id INTEGER NOT NULL,"//1
            + "descripcion_suministro TEXT NOT NULL,"// 2
            + "borrado INTEGER DEFAULT NULL," //3
            + "fecha TEXT DEFAULT NULL" //4
            + ");";

    /**
     * Mirrors TABLE_TIPO_SUMINISTRO: id and descripcion_uso must be given, borrado and fecha may
     * be left out, and id is not a key.
     */
    public static final String TABLE_USO_ENERGIA = DatabaseInstancesHelper.TABLE_USO_ENERGIA + " (id INTEGER NOT NULL,"//1
            + "descripcion_uso TEXT NOT NULL,"// 2
            + "borrado INTEGER DEFAULT NULL," //3
            + "fecha TEXT DEFAULT NULL" //4
            + ");";

    /**
     * Two TEXT columns, num_orden and clave, with no key, so one num_orden can hold several rows.
     */
    public static final String TABLE_CLAVE_ORDEN = DatabaseInstancesHelper.TABLE_CLAVE_ORDEN + " (num_orden TEXT,"
            + "clave TEXT"
            + ");";
    /**
     * id is TEXT defaulting to NULL, and cedula, nombre, telefono and num_orden are TEXT, so
     * numeric-looking values keep leading zeros.
     */
    public static final String TABLE_PERSONA_ATIENDE = DatabaseInstancesHelper.TABLE_PERSONA_ATIENDE + " (id TEXT DEFAULT NULL,"
            + "cedula TEXT,"
            + "nombre TEXT,"
            + "telefono TEXT,"
            + "num_orden TEXT"
            + ");";

    /**
     * The AUTOINCREMENT key is named _id rather than id. fecha, hora, clase, funcion and log are
     * all TEXT.
     */
    public static final String TABLE_LOGGER = DatabaseInstancesHelper.TABLE_LOGGER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "fecha TEXT, "
            + "hora TEXT, "
            + "clase TEXT, "
            + "funcion TEXT, "
            + "log TEXT);";

    /**
     * type, state and read are INTEGER with no default, so an insert that skips read leaves it
     * NULL rather than 0, and a filter read = 0 does not return such rows.
     */
    public static final String TABLE_NOTIFICATIONS = DatabaseInstancesHelper.TABLE_NOTIFICACIONES + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"//0
            + "type INTEGER,"//1
            + "state INTEGER,"//2
            + "content TEXT,"//3
            + "time TEXT,"//4
            + "date TEXT,"//5
            + "read INTEGER"//6
            + ");";

    /**
     * Same columns as TABLE_NOTIFICATIONS without type and read: five columns under an
     * AUTOINCREMENT id.
     */
    public static final String TABLE_NOTIFICATIONS_FORCED_TEMP = DatabaseInstancesHelper.TABLE_NOTIFICACIONES_FORZADAS_TEMP + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"//0
            + "state INTEGER,"//1
            + "content TEXT,"//2
            + "time TEXT,"//3
            + "date TEXT"//4
            + ");";

    /**
     * num_orden is the only required column, and estado defaults to 0. cod and desc_cod are
     * literal names here, while TABLE_OPEN_ANOM_R names its code column through U_COD.
     */
    public static final String TABLE_ORDENES_REPROGRAMADAS = DatabaseInstancesHelper.TABLE_ORDENES_REPROGRAMADAS + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "//0
            + "num_orden TEXT NOT NULL, "//1
            + "acta TEXT DEFAULT NULL,"//2
            + "tipo_os TEXT DEFAULT NULL, "//3
            + "lote TEXT DEFAULT NULL, "//4
            + "fecha_reprogramacion TEXT DEFAULT NULL, "//5
            + "tecnico TEXT DEFAULT NULL, "//6
            + "cod TEXT DEFAULT NULL, "//7
            + "desc_cod TEXT DEFAULT NULL, "//8
            + "observaciones TEXT DEFAULT NULL,"//9
            + "estado INTEGER DEFAULT '0'"//10
            + ");";

    /**
     * A local AUTOINCREMENT id sits next to a separate id_server, so each row has its own id
     * whether or not id_server is set. TABLE_PETICION_ORDEN_IRREGULARIDAD_TIPO points its
     * id_peticion at this id, not at id_server.
     */
    public static final String TABLE_PETICIONES_ORDENES = DatabaseInstancesHelper.TABLE_PETICIONES_ORDENES + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT," //0
            + "id_server INTEGER," //1
            + "orden TEXT,"//2
            + "numero_medidor_marca TEXT," //3
            + "nic TEXT,"//4
            + "nic_referencia TEXT," //5
            + "direccion TEXT," //6
            + "direccion_referencia TEXT,"//7
            + "fecha TEXT," //8
            + "hora TEXT," //9
            + "latitud TEXT," //10
            + "longitud TEXT,"//11
            + "estado INTEGER," //12
            + "observacion_de_analista TEXT"//13
            + ");";

    /**
     * Declares two foreign keys: id_peticion to id in TABLE_PETICIONES_ORDENES, and
     * id_tipo_irregularidad to id in TABLE_IRREGULARIDADES_TIPO. SQLite checks such keys only when
     * foreign key enforcement is switched on for the connection; otherwise rows that point at
     * missing parents are stored as given. There is no key on this table, so the same pairing can
     * be stored twice.
     */
    public static final String TABLE_PETICION_ORDEN_IRREGULARIDAD_TIPO = DatabaseInstancesHelper.TABLE_PETICIONES_ORDEN_IRREGULARIDAD + " ("
            + "id_peticion INTEGER,"
            + " id_tipo_irregularidad TEXT,"
            + " observacion TEXT, "
            + " FOREIGN KEY (id_peticion) REFERENCES " + DatabaseInstancesHelper.TABLE_PETICIONES_ORDENES + " (id),"
            + "  FOREIGN KEY (id_tipo_irregularidad) REFERENCES " + DatabaseInstancesHelper.TABLE_IRREGULARIDADES_TIPO + " (id)"
            + " );";

    /**
     * Eleven columns under an AUTOINCREMENT id. num_lote, num_orden and nic are literal names, not
     * the DatabaseInstancesHelper constants used by the OPEN tables. ct and mt share their names
     * with columns in TABLE_PRINCIPAL_2.
     */
    public static final String TABLE_PRINCIPAL_GPS_TRANSFO = DatabaseInstancesHelper.TABLE_PRINCIPAL_GPS_TRANSFO + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, " //0
            + "num_lote TEXT, "//1
            + "num_orden TEXT, "//2
            + "nic TEXT, " //3
            + "tipo_os TEXT, "//4
            + "tipo TEXT, " //5
            + "latitud TEXT, " //6
            + "longitud TEXT,"//7
            + "direccion TEXT,"//8
            + "ct TEXT,"//9
            + "mt TEXT"//10
            + ");";

    /**
     * id is not a key, and the coordinates are TEXT. longitud is listed before latitud, the
     * reverse of TABLE_POSICIONES and TABLE_PRINCIPAL_GPS_TRANSFO, so an insert without column
     * names must follow this order.
     */
    public static final String TABLE_TRAFOS = DatabaseInstancesHelper.TABLE_TRAFOS + " ("
            + "id INTEGER,"//0
            + "localizacion TEXT,"//1
            + "potencia_nominal TEXT,"//2
            + "matricula_trafo TEXT," //3
            + "matricula_ct TEXT,"//4
            + "longitud TEXT," //5
            + "latitud TEXT"//6
            + ");";

    /**
     * id INTEGER PRIMARY KEY without AUTOINCREMENT. ORDEN_ANOMALA defaults to 0, while
     * ORDEN_EJECUTADA and CARTA_VISITA default to NULL, so a row written without any of the three
     * reads 0, NULL, NULL. usuario_firma is INTEGER; the other columns are TEXT.
     */
    public static final String TABLE_PRINCIPAL_5 = DatabaseInstancesHelper.TABLE_PRINCIPAL_5 + " ("
            + "id INTEGER PRIMARY KEY,"//0
            + "num_orden TEXT DEFAULT NULL,"//1
            + "num_lote TEXT DEFAULT NULL,"//2
            + "usuario_firma INTEGER DEFAULT NULL,"//3
            + "observaciones TEXT DEFAULT NULL,"//4
            + "motivo TEXT DEFAULT NULL,"//5
            + " ORDEN_ANOMALA INTEGER DEFAULT 0," //6
            + " ORDEN_EJECUTADA INTEGER DEFAULT NULL,"//7
            + " CARTA_VISITA INTEGER DEFAULT NULL,"//8
            + "tipo_suministro TEXT DEFAULT NULL,"//9
            + "nombre_comercial TEXT DEFAULT NULL,"//10
            + "otro_suministro TEXT DEFAULT NULL" //11
            + ");";

    /**
     * Each item in the returned list is a table name followed by its column list, the part of a
     * CREATE TABLE statement after those keywords. The INSERT seed constants are kept out of it
     * and have to be run separately, after their tables.
     */
    public static ArrayList<String> getTables() {
        // A fresh ArrayList is built on each call and nothing is cached in a field, so a caller
        // can change the list it gets without affecting later calls.
        ArrayList<String> tables = new ArrayList<>();
        // The list keeps the order of these add calls. TABLE_PETICION_ORDEN_IRREGULARIDAD_TIPO is
        // the only definition here that declares foreign keys, and both tables it references are
        // added before it.
        tables.add(TABLE_EXCEPCIONES);
        // TABLE_CENSO goes in here; INSERTAR_DATOS_TABLA_CENSO can only succeed after this
        // definition has been executed.
        tables.add(TABLE_CENSO);
        // TABLE_TIPO_OS is the table that LLENAR_TABLA_TIPO_OS fills, so it must exist before that
        // seed runs.
        tables.add(TABLE_TIPO_OS);
        tables.add(TABLE_IMAGENES);
        tables.add(TABLE_POSICIONES);
        tables.add(TABLE_IRREGULARIDADES);
        // TABLE_IRREGULARIDADES_TIPO is the parent of id_tipo_irregularidad in
        // TABLE_PETICION_ORDEN_IRREGULARIDAD_TIPO, and it is added well ahead of that table.
        tables.add(TABLE_IRREGULARIDADES_TIPO);
        tables.add(TABLE_PRINCIPAL_IRREGULARIDADES);
        tables.add(TABLE_PRINCIPAL_MEDANIMALIA);
        tables.add(TABLE_PRINCIPAL_SELLOS_2);
        tables.add(TABLE_PRINCIPAL_3);
        tables.add(TABLE_PRINCIPAL_PRUEBAS);
        tables.add(TABLE_PRINCIPAL_PRUEBASMEC);
        tables.add(TABLE_ARTICULOS);
        tables.add(TABLE_ARTICULOSCLIENTE);
        tables.add(TABLE_CLIENTES);
        tables.add(TABLE_FAMILIAS);
        tables.add(TABLE_MARCAS);
        tables.add(TABLE_SERIES);
        tables.add(TABLE_MATERIAL_RETIRADO);
        tables.add(TABLE_ORDENES);
        tables.add(TABLE_MENSAJES_SIPREM);
        tables.add(TABLE_PAQUETESJSON_ENVIADOS);

        // The twelve TABLE_OPENR_ definitions follow as one block.
        tables.add(TABLE_OPENR_ANOMALIA);
        tables.add(TABLE_OPENR_CONAPANU);
        tables.add(TABLE_OPENR_LECTUAPA);
        tables.add(TABLE_OPENR_NUEVOAPA);
        tables.add(TABLE_OPENR_NUEVOFLUJOPASOS);
        tables.add(TABLE_OPENR_OBSERVA);
        tables.add(TABLE_OPENR_PASOS);
        tables.add(TABLE_OPENR_PRECIREL);
        tables.add(TABLE_OPENR_RESULORD);
        tables.add(TABLE_OPENR_SCONSTR);
        tables.add(TABLE_OPENR_TIPOPAGO);
        tables.add(TABLE_OPENR_VISITA);

        // The TABLE_OPEN_ definitions follow in two runs, 18 entries here and 9 after the blank
        // line.
        tables.add(TABLE_OPEN_ACTA);
        tables.add(TABLE_OPEN_ANOM);
        tables.add(TABLE_OPEN_ANOM_R);
        tables.add(TABLE_OPEN_APACONEN);
        tables.add(TABLE_OPEN_APARATOS);
        tables.add(TABLE_OPEN_CLASES_I);
        tables.add(TABLE_OPEN_CLASES_R);
        tables.add(TABLE_OPEN_CODIGOS);
        tables.add(TABLE_OPEN_CONSUAPA);
        tables.add(TABLE_OPEN_DATOSUM);
        tables.add(TABLE_OPEN_DESC_MI);
        tables.add(TABLE_OPEN_DESC_MR);
        tables.add(TABLE_OPEN_ESTADOS);
        tables.add(TABLE_OPEN_ETIQUETA);
        // TABLE_OPEN_LOTES is the only TABLE_OPEN_ definition with a rowid key.
        tables.add(TABLE_OPEN_LOTES);
        tables.add(TABLE_OPEN_MATER_I);
        tables.add(TABLE_OPEN_MATER_R);
        tables.add(TABLE_OPEN_ORDENES);

        tables.add(TABLE_OPEN_OSACCION);
        tables.add(TABLE_OPEN_OSACCIONFLUJO);
        tables.add(TABLE_OPEN_OSFLUJO);
        tables.add(TABLE_OPEN_PASOS);
        tables.add(TABLE_OPEN_PASOSFLUJO);
        tables.add(TABLE_OPEN_PRECIN);
        tables.add(TABLE_OPEN_RECIBOS);
        tables.add(TABLE_OPEN_TARIFAS);
        tables.add(TABLE_OPEN_TIPOS);

        tables.add(TABLE_DATO_MANOOBRA);
        tables.add(TABLE_MANO_OBRAS);
        tables.add(TABLE_DATO_MATERIAL);
        tables.add(TABLE_DATO_MATERIAL_RET);
        // TABLE_PRINCIPAL and TABLE_PRINCIPAL_2 are added one after the other.
        tables.add(TABLE_PRINCIPAL);
        tables.add(TABLE_PRINCIPAL_2);
        tables.add(TABLE_PRINCIPAL_ALARMAS);


        // TABLE_PRINCIPAL_CENSO must be created before LLENAR_TABLA_PRINCIPAL_CENSO runs.
        tables.add(TABLE_PRINCIPAL_CENSO);
        tables.add(TABLE_PRINCIPAL_CENSO_DATOS);
        tables.add(TABLE_PRINCIPAL_CONTROL);
        tables.add(TABLE_PRINCIPAL_CONTROL_PREGUNTAS);
        tables.add(TABLE_PRINCIPAL_ENCUENTAS);
        tables.add(TABLE_PRINCIPAL_NORMAL);
        tables.add(TABLE_PRINCIPAL_NUEVO_MEDIDOR);

        // TABLE_PRINCIPAL_PREGUNTAS is the target of LLENAR_TABLA_PRINCIPAL_PREGUNTAS.
        tables.add(TABLE_PRINCIPAL_PREGUNTAS);
        tables.add(TABLE_PRINCIPAL_PRUEBAS_ALTA);
        tables.add(TABLE_PRINCIPAL_PRUEBAS_BAJA);
        tables.add(TABLE_PRINCIPAL_SELLOS);
        tables.add(TABLE_PRINCIPAL_PREGUNTAS_SEGURIDAD);
        tables.add(TABLE_RESPUESTAS_SEGURIDAD);
        tables.add(TABLE_LOGIN);
        tables.add(TABLE_POSIBLES_MATERIALES);
        tables.add(TABLE_ALARMAS);
        tables.add(TABLE_ALARMAS_SUMINISTROS);
        tables.add(TABLE_POSICION_ORDEN);
        tables.add(TABLE_ORDEN_APORTES);
        tables.add(TABLE_CLAVE_ORDEN);
        tables.add(TABLE_PERSONA_ATIENDE);
        // TABLE_PETICIONES_ORDENES goes in directly before the table whose id_peticion refers to
        // its id.
        tables.add(TABLE_PETICIONES_ORDENES);
        // The child table of both declared foreign keys, placed after both of its parents.
        tables.add(TABLE_PETICION_ORDEN_IRREGULARIDAD_TIPO);
        tables.add(TABLE_LOGGER);
        // TABLE_PRINCIPAL_CENSO_OTROS_DATOS is added here, apart from the other census tables.
        // None of those tables declares a reference, so its position has no bearing on whether it
        // can be created.
        tables.add(TABLE_PRINCIPAL_CENSO_OTROS_DATOS);
        tables.add(TABLE_NOTIFICATIONS);
        tables.add(TABLE_NOTIFICATIONS_FORCED_TEMP);

        tables.add(TABLE_ORDENES_REPROGRAMADAS);
        tables.add(TABLE_PRINCIPAL_GPS_TRANSFO);

        // TABLE_TRAFOS and TABLE_AMARRE_TRAFOS are added together near the end.
        tables.add(TABLE_TRAFOS);
        tables.add(TABLE_AMARRE_TRAFOS);
        // TABLE_PRINCIPAL_5 is added after the other principal tables, even though its name
        // suggests otherwise.
        tables.add(TABLE_PRINCIPAL_5);
        tables.add(TABLE_MOTIVO_FIRMA);
        tables.add(TABLE_TIPO_SUMINISTRO);
        // TABLE_USO_ENERGIA is the last of the 104 entries; appending new definitions after it
        // leaves the index of every existing entry unchanged.
        tables.add(TABLE_USO_ENERGIA);


        // Returns the list itself rather than a copy; since it is new on every call, no state is
        // shared between callers.
        return tables;
    }
}
