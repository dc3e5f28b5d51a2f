/*
 * Central registry of string keys for the program: several hundred final lowercase keys in
 * snake_case, uppercase keys prefixed U_, non-final TABLE_ names, the DATABASE_NAME and
 * DATABASE_VERSION pair, and one method that gathers the TABLE_ values into a list. The class
 * holds no instance state; every member is static. The only behavior is getTablesNames, which
 * reads the TABLE_ fields when it is called and copies them into a fresh list. Referring to these
 * fields instead of retyping literals keeps every key identical wherever it is used, which matters
 * most where an identifier and its value are worded differently.
 */
package sas.sipremcol.co.mar.helpers;

import java.util.ArrayList;

/**
 * Has only static members, so it is used through the class name; the implicit public constructor
 * still allows instances, but they carry no data. Every field declared final with a literal
 * initializer is a compile-time constant, which Java copies into each class that reads it.
 * Changing one of those strings therefore reaches callers only after they are recompiled as well.
 */
public class DatabaseInstancesHelper {

    /**
     * _ID and ID are separate keys with the values "_id" and "id". A lookup made with one never
     * matches a value stored under the other, so the leading underscore must be kept.
     */
    public static final String _ID = "_id";

    /**
     * Keys from here to the database settings mostly follow the ASCII order of their identifiers,
     * in which the underscore sorts after every capital letter. For example, CARGA_KVA precedes
     * CA_ACTA because 'R' comes before '_'. Java rejects a repeated identifier but accepts two
     * identifiers with the same string value, so placing a new key in its sorted position makes
     * such clashes easier to spot.
     */
    public static final String ACCION = "accion";
    public static final String ACCION_MATERIAL = "accion_material";
    public static final String ACTA = "acta";
    public static final String ACTALEGA = "actalega";
    public static final String ACTUALIZADO = "actualizado";
    public static final String ADVERTENCIA = "advertencia";
    public static final String ALARMA = "alarma";
    public static final String ANEXO2 = "anexo2";
    public static final String ANEXO1 = "anexo1";
    public static final String APARATO = "aparato";
    public static final String APE1_TECNICO = "ape1_tecnico";
    public static final String APE2_TECNICO = "ape2_tecnico";
    public static final String API_LEVEL = "api_level";
    public static final String AVISO_MINIMO = "aviso_minimo";
    public static final String BARRIO = "barrio";
    public static final String BD = "bd";
    public static final String BORRADO = "borrado";
    public static final String BRIGADA = "brigada";
    public static final String CAJA_CONPENSACION = "caja_compensacion";
    /**
     * CAM1 through CAM10 form a complete run of ten keys. They are listed in string order, which
     * puts CAM10 right after CAM1 and before CAM2. A loop building "cam" + i for i from 1 to 10
     * produces exactly these ten values.
     */
    public static final String CAM1 = "cam1";
    public static final String CAM10 = "cam10";
    public static final String CAM2 = "cam2";
    public static final String CAM3 = "cam3";
    public static final String CAM4 = "cam4";
    public static final String CAM5 = "cam5";
    public static final String CAM6 = "cam6";
    public static final String CAM7 = "cam7";
    public static final String CAM8 = "cam8";
    public static final String CAM9 = "cam9";
    public static final String CANTIDAD = "cantidad";
    public static final String CANTIDAD_MATERIAL = "cantidad_material";
    public static final String CANT_LIMIT = "cant_limit";
    public static final String CARGA_KVA = "carga_kva";
    /**
     * The CA_ keys, from CA_ACTA through CA_USUMODIFICA, form a prefixed family whose values
     * repeat the prefix in lowercase. For example, CA_NIC is "ca_nic", which differs from the
     * unprefixed NIC value "nic", so choosing the wrong member of such a pair addresses a
     * different key.
     */
    public static final String CA_ACTA = "ca_acta";
    public static final String CA_CAMBIOUSO = "ca_cambiouso";
    public static final String CA_CAMPA = "ca_campa";
    public static final String CA_CODINGENIERO = "ca_codingeniero";
    public static final String CA_CODIRREGULARIDAD = "ca_codirregularidad";
    public static final String CA_CODSUP = "ca_codsup";
    public static final String CA_COD_TEC = "ca_cod_tec";
    public static final String CA_ENVIOACTA = "ca_envioacta";
    public static final String CA_F_CODIFICA = "ca_f_codifica";
    public static final String CA_F_EJECUCION = "ca_f_ejecucion";
    public static final String CA_F_LEGALIZACION = "ca_f_legalizacion";
    public static final String CA_F_MODIF = "ca_f_modif";
    public static final String CA_F_RESOLUCION = "ca_f_resolucion";
    public static final String CA_HORA_LEGALIZA = "ca_hora_legaliza";
    public static final String CA_LINEAAC = "ca_lineaac";
    public static final String CA_NIC = "ca_nic";
    public static final String CA_OBSERVACION = "ca_observacion";
    public static final String CA_ORDEN = "ca_orden";
    public static final String CA_PLACA = "ca_placa";
    public static final String CA_TIPOACC = "ca_tipoacc";
    public static final String CA_USUGRABA = "ca_usugraba";
    public static final String CA_USUMODIFICA = "ca_usumodifica";
    public static final String CC_TECNICO = "cc_tecnico";
    public static final String CC_TESTIGO = "cc_testigo";
    public static final String CC_USUARIO = "cc_usuario";
    public static final String CEDULA = "cedula";
    public static final String CEDULA_TECNICO = "cedula_tecnico";
    public static final String CENSO = "censo";
    public static final String CERT_CALIBRACION = "cert_calibracion";
    public static final String CFN = "cfn";
    public static final String CIUDAD = "ciudad";
    public static final String CLASE = "clase";
    public static final String CLAVE = "clave";
    public static final String CLIENTE = "cliente";
    public static final String CN = "cn";
    /**
     * COD, CODE, CODIGO, COD_ARTICULO and CODARTICULO hold five separate values: "cod", "code",
     * "codigo", "cod_articulo" and "codarticulo". The forms with and without an underscore read
     * alike but are not interchangeable, and the same is true of COD_IRREG against CODIGO_IRREG.
     */
    public static final String COD = "cod";
    public static final String CODALBARANALTA = "codalbaranalta";
    public static final String CODALBARANBAJA = "codalbaranbaja";
    public static final String CODAREA = "codarea";
    public static final String CODARL = "codarl";
    public static final String CODARTICULO = "codarticulo";
    public static final String CODCARGO = "codcargo";
    public static final String CODCLIENTE = "codcliente";
    public static final String CODE = "code";
    public static final String CODEMBALAJE = "codembalaje";
    public static final String CODENTIDAD = "codentidad";
    public static final String CODEPS = "codeps";
    public static final String CODFAMILIA = "codfamilia";
    public static final String CODFONDO = "codfondo";
    public static final String CODHGI = "codhgi";
    public static final String CODIGO = "codigo";
    public static final String CODIGOUCC = "codigoucc";
    public static final String CODIGO_IRREG = "codigo_irreg";
    public static final String CODIGO_MATERIAL = "codigo_material";
    /**
     * CODIGO_TECNICO, CODTECNICO, CA_COD_TEC, DM_CODTEC and DO_CODTEC are five distinct strings
     * built from similar parts. The exact spelling comes only from the field, so new code should
     * reference the constant rather than rebuild the text.
     */
    public static final String CODIGO_TECNICO = "codigo_tecnico";
    public static final String CODMARCA = "codmarca";
    public static final String CODMOVINTERNO = "codmovinterno";
    public static final String CODPOSTAL = "codpostal";
    public static final String CODPROFESION = "codprofesion";
    public static final String CODPROVEEDOR = "codproveedor";
    /**
     * CODPROVEEDOR1 and CODPROVEEDOR2 exist alongside the unnumbered CODPROVEEDOR, giving three
     * separate keys: "codproveedor", "codproveedor1" and "codproveedor2".
     */
    public static final String CODPROVEEDOR1 = "codproveedor1";
    public static final String CODPROVEEDOR2 = "codproveedor2";
    public static final String CODPROVINCIA = "codprovincia";
    public static final String CODSUPERVISOR = "codsupervisor";
    public static final String CODTECNICO = "codtecnico";
    public static final String CODUBICACION = "codubicacion";
    public static final String COD_ARTICULO = "cod_articulo";
    public static final String COD_EQUIPO = "cod_equipo";
    public static final String COD_IRREG = "cod_irreg";
    public static final String COLOR = "color";
    public static final String COMTE_TECNICO = "comte_tecnico";
    public static final String CONTENIDO = "contenido";
    /**
     * CON1 to CON4 are a four-key run with the values "con1" to "con4". They share the leading
     * "con" with CONTENIDO, CONTADOR and the other CON keys, so a prefix test on "con" alone
     * matches far more than these four.
     */
    public static final String CON1 = "con1";
    public static final String CON2 = "con2";
    public static final String CON3 = "con3";
    public static final String CON4 = "con4";
    public static final String CONEXIONES = "conexiones";
    public static final String CONTADOR = "contador";
    public static final String CONTENT = "content";
    public static final String CONTINUIDAD = "continuidad";
    public static final String CONTRATO = "contrato";
    public static final String CORRIENTE = "corriente";
    public static final String CT = "ct";
    /**
     * The CTE_FASE_ and CTE_FN_ keys come in triples suffixed _R, _S and _T, such as "cte_fn_s".
     * The same three-suffix pattern repeats in FACTOR_, TIEMPO_, VUELTAS_ and the VOLTAJE_ groups.
     * Adding a new entry together with its two siblings keeps each group complete.
     */
    public static final String CTE_FASE_R = "cte_fase_r";
    public static final String CTE_FASE_S = "cte_fase_s";
    public static final String CTE_FASE_T = "cte_fase_t";
    public static final String CTE_FN_R = "cte_fn_r";
    public static final String CTE_FN_S = "cte_fn_s";
    public static final String CTE_FN_T = "cte_fn_t";
    public static final String CUENTABANCARIA = "cuentabancaria";
    public static final String C_MAX = "c_max";
    public static final String C_MIN = "c_min";
    /**
     * Unlike the keys around it, DATABASE_NAME is not final, so any code can reassign it at run
     * time. Because it is not a compile-time constant, every read goes to this field rather than
     * to a copy made at compile time. Its initial value carries a .sqlite extension.
     */
    public static String DATABASE_NAME = "dbsiprem.sqlite";
    /**
     * This field is also mutable and read live. It holds 19 when the class initializes, and any
     * assignment elsewhere changes the value that later readers see in the same running process.
     */
    public static int DATABASE_VERSION = 19;

    public static final String DATE = "date";
    public static final String DATOS = "datos";
    public static final String DATOS_ADICIONALES = "datos_adicionales";
    public static final String DATOS_PRODUCTO = "datos_producto";
    public static final String DECIMALES = "decimales";
    public static final String DEPARTAMENTO = "departamento";
    public static final String DEPARTMENT_ID = "department_id";
    public static final String DESCRIPCION = "descripcion";
    public static final String DESCRIPCION_CORTA = "descripcion_corta";
    public static final String DESCRIPCION_SUMINISTRO = "descripcion_suministro";
    public static final String DESCRIPCION_USO = "descripcion_uso";
    public static final String DESC_COD = "desc_cod";
    public static final String DEST_MEDIDOR = "dest_medidor";
    public static final String DEVICE = "device";

    public static final String DIGITOS = "digitos";
    public static final String DIRECCION = "direccion";
    public static final String DIRECCION_REFERENCIA = "direccion_referencia";
    public static final String DISPLAY = "display";
    /**
     * DM_ and DO_ are prefixed families like CA_. DM_ORDEN ("dm_orden") and DO_ORDEN ("do_orden")
     * differ from each other, from CA_ORDEN and from plain ORDEN, so each prefix marks its own set
     * of keys.
     */
    public static final String DM_ACTA = "dm_acta";
    public static final String DM_CANTMAT = "dm_cantmat";
    public static final String DM_COBRABLE = "dm_cobrable";
    public static final String DM_CODIGO = "dm_codigo";
    public static final String DM_CODTEC = "dm_codtec";
    public static final String DM_ORDEN = "dm_orden";
    public static final String DO_ACTA = "do_acta";
    public static final String DO_CODIGO = "do_codigo";
    public static final String DO_CODTEC = "do_codtec";
    public static final String DO_ORDEN = "do_orden";
    public static final String EMAIL = "email";
    public static final String EMPRESA = "empresa";
    public static final String EQUIPO = "equipo";
    public static final String ESTADO = "estado";
    public static final String ESTADO_CIVIL = "estado_civil";
    public static final String ES_PREDIO = "es_predio";
    public static final String ES_SERVICIO = "es_servicio";
    public static final String FACTOR = "factor";
    public static final String FACTOR_R = "factor_r";
    public static final String FACTOR_S = "factor_s";
    public static final String FACTOR_T = "factor_t";
    public static final String FASES = "fases";
    public static final String FECHA = "fecha";
    /**
     * Each FECHA_ key adds a suffix to "fecha"; for example, FECHA_INICIO is "fecha_inicio". Plain
     * FECHA stays a separate key, and its uppercase form U_FECHA is derived further down from this
     * same value.
     */
    public static final String FECHA_ALTA = "fecha_alta";
    public static final String FECHA_BORRADA = "fecha_borrada";
    public static final String FECHA_CONTRATO = "fecha_contrato";
    public static final String FECHA_FIN = "fecha_fin";
    public static final String FECHA_GUARDADA = "fecha_guardada";
    public static final String FECHA_INGRESO = "fecha_ingreso";
    public static final String FECHA_INICIO = "fecha_inicio";
    public static final String FECHA_NACIMIENTO = "fecha_nacimiento";
    public static final String FECHA_PROCESO = "fecha_proceso";
    public static final String FECHA_REPROGRAMACION = "fecha_reprogramacion";
    public static final String FECHA_RETIRO = "fecha_retiro";
    public static final String FRENO = "freno";
    public static final String FUNCION = "funcion";

    public static final String GIRO = "giro";
    public static final String HIJOS = "hijos";
    public static final String HORA = "hora";
    public static final String HORA_FINAL = "hora_final";
    public static final String HORA_INICIO = "hora_inicio";
    public static final String I1 = "i1";
    public static final String I2 = "i2";
    public static final String I3 = "i3";
    /**
     * Each ID_ key puts "id_" before a name; for example, ID_SERVER is "id_server". These keys are
     * separate from ID and _ID. The reverse wording also occurs, as in IRREGULARIDADES_ID and
     * DEPARTMENT_ID, with the "id" at the end.
     */
    public static final String ID = "id";
    public static final String ID_ALARMA = "id_alarma";
    public static final String ID_COUNTRY = "id_country";
    public static final String ID_LINEA_ALBARANALTA = "id_linea_albaranalta";
    public static final String ID_MR = "id_mr";
    public static final String ID_PETICION = "id_peticion";
    public static final String ID_PRUEBA = "id_prueba";
    public static final String ID_SERVER = "id_server";
    public static final String ID_TIPO_IRREGULARIDAD = "id_tipo_irregularidad";
    public static final String IMAGEN = "imagen";
    public static final String IMEI = "imei";
    public static final String IMPUESTO = "impuesto";
    public static final String INTEGRADOR = "integrador";
    public static final String IRREGULARIDAD = "irregularidad";
    /**
     * IRREGULARIDADES holds the same string as TABLE_IRREGULARIDADES, so String.equals cannot tell
     * the two apart. This field is final while the TABLE_ field can be reassigned, so the two can
     * hold different values at run time.
     */
    public static final String IRREGULARIDADES = "irregularidades";
    public static final String IRREGULARIDADES_ID = "irregularidades_id";
    public static final String IVA = "iva";

    public static final String KDKH = "kdkh";

    public static final String LABORATORIO = "laboratorio";
    public static final String LATITUD = "latitud";
    public static final String LECTURA = "lectura";
    public static final String LOCALIDAD = "localidad";
    public static final String LOCALIZACION = "localizacion";
    public static final String LOG = "log";
    public static final String LONGITUD = "longitud";
    public static final String LOTE = "lote";
    public static final String MANO_OBRA_ID = "mano_obra_id";
    public static final String MARCA = "marca";
    /**
     * MATERIAL_CANT, MATERIAL_CODFAMILIA and MATERIAL_CODUCC put "material_" first, while
     * CANTIDAD_MATERIAL and CODIGO_MATERIAL put it last. Both orders are in use, so a key cannot
     * be reliably rebuilt from its parts.
     */
    public static final String MATERIAL_CANT = "material_cant";
    public static final String MATERIAL_CODFAMILIA = "material_codfamilia";
    public static final String MATERIAL_CODUCC = "material_coducc";
    public static final String MATRICULA_CT = "matricula_ct";
    public static final String MATRICULA_TRAFO = "matricula_trafo";
    /**
     * Each MED_ key puts "med_" before a name. MED_DIGITOS ("med_digitos") and MED_FASES
     * ("med_fases") are therefore distinct from DIGITOS, FASES and NUM_FASES.
     */
    public static final String MED_ANOMALIA = "med_anomalia";
    public static final String MED_CORRIENTE = "med_corriente";
    public static final String MED_DIGITOS = "med_digitos";
    public static final String MED_FASES = "med_fases";
    public static final String MED_KD = "med_kd";
    public static final String MED_KH = "med_kh";
    public static final String MED_MARCA = "med_marca";
    public static final String MED_NUM = "med_num";
    public static final String MED_TIPO = "med_tipo";
    public static final String MENSAJE = "mensaje";
    public static final String MODEL = "model";
    public static final String MODIFICAR_TICKET = "modificar_ticket";
    public static final String MOSTRAR_FORM = "mostrar_form";
    public static final String MOTIVO = "motivo";
    public static final String MOVIL = "movil";
    /**
     * MO_CODIGO and MO_CODIGO_ differ only by a trailing underscore, in the identifier and in the
     * value ("mo_codigo" against "mo_codigo_"). They name two separate keys, and neither can stand
     * in for the other.
     */
    public static final String MO_CODIGO = "mo_codigo";
    public static final String MO_CODIGO_ = "mo_codigo_";
    public static final String MO_CODUCC = "mo_coducc";
    public static final String MO_DESCRIP = "mo_descrip";
    public static final String MO_TIPO = "mo_tipo";
    public static final String MO_VALOR = "mo_valor";
    public static final String MT = "mt";
    public static final String NAME = "name";
    public static final String NIC = "nic";
    public static final String NIC_REFERENCIA = "nic_referencia";
    public static final String NIF = "nif";
    public static final String NOMBRE = "nombre";
    public static final String NOMBRE_COMERCIAL = "nombre_comercial";
    public static final String NOM_TECNICO = "nom_tecnico";
    public static final String NUMERO = "numero";
    public static final String NUMERO_MEDIDOR_MARCA = "numero_medidor_marca";
    /**
     * NUMORDEN ("numorden") and NUM_ORDEN ("num_orden") are separate strings because the
     * underscore is part of the key. The same holds for NUM_LOTE against LOTE and for NUM_CUOTAS
     * against its uppercase literal U_NUM_CUOTAS.
     */
    public static final String NUMORDEN = "numorden";
    public static final String NUM_CUOTAS = "num_cuotas";
    public static final String NUM_FASES = "num_fases";
    public static final String NUM_LOTE = "num_lote";
    public static final String NUM_ORDEN = "num_orden";

    /**
     * OBSERVA, OBSERVACION and OBSERVACIONES are three different keys that share a prefix. A match
     * such as startsWith("observa") would hit all three plus OBSERVACION_DE_ANALISTA, but not
     * OBSER_IRREG or OBSER_SELLOS, whose values begin "obser_".
     */
    public static final String OBSERVA = "observa";
    public static final String OBSERVACION = "observacion";
    public static final String OBSERVACIONES = "observaciones";
    public static final String OBSERVACION_DE_ANALISTA = "observacion_de_analista";
    public static final String OBSER_IRREG = "obser_irreg";
    public static final String OBSER_SELLOS = "obser_sellos";
    public static final String OPCION = "opcion";
    public static final String OPERADOR_INGRESA = "operador_ingresa";
    public static final String OPERADOR_MODIFICA = "operador_modifica";
    public static final String ORDEN = "orden";
    public static final String OS_VERSION = "os_version";
    public static final String OTRO_SUMINISTRO = "otro_suministro";


    /**
     * P1 to P20 are a complete run of twenty keys in string order. P10 to P19 therefore sit
     * between P1 and P2, and P20 sits between P2 and P3. A loop building "p" + i for i from 1 to
     * 20 yields exactly these values.
     */
    public static final String P1 = "p1";
    public static final String P10 = "p10";
    public static final String P11 = "p11";
    public static final String P12 = "p12";
    public static final String P13 = "p13";
    public static final String P14 = "p14";
    public static final String P15 = "p15";
    public static final String P16 = "p16";
    public static final String P17 = "p17";
    public static final String P18 = "p18";
    public static final String P19 = "p19";
    public static final String P2 = "p2";
    public static final String P20 = "p20";
    public static final String P3 = "p3";
    public static final String P4 = "p4";
    public static final String P5 = "p5";
    public static final String P6 = "p6";
    public static final String P7 = "p7";
    public static final String P8 = "p8";
    public static final String P9 = "p9";
    public static final String PASO = "paso";
    public static final String PASS = "pass";
    public static final String POSICION = "posicion";
    public static final String POTENCIA_NOMINAL = "potencia_nominal";
    /**
     * PRE1 to PRE11 follow the same string ordering: PRE10 and PRE11 come right after PRE1. The
     * values "pre" + i for i from 1 to 11 are exactly these eleven keys.
     */
    public static final String PRE1 = "pre1";
    public static final String PRE10 = "pre10";
    public static final String PRE11 = "pre11";
    public static final String PRE2 = "pre2";
    public static final String PRE3 = "pre3";
    public static final String PRE4 = "pre4";
    public static final String PRE5 = "pre5";
    public static final String PRE6 = "pre6";
    public static final String PRE7 = "pre7";
    public static final String PRE8 = "pre8";
    public static final String PRE9 = "pre9";
    public static final String PRECIO_ALMACEN = "precio_almacen";
    public static final String PRECIO_COMPRA = "precio_compra";
    public static final String PRECIO_IVA = "precio_iva";
    public static final String PRECIO_PVP = "precio_pvp";
    public static final String PRECIO_TICKET = "precio_ticket";
    public static final String PRECIO_TIENDA = "precio_tienda";
    public static final String PREGUNTA = "pregunta";
    public static final String PRODUCT = "product";
    public static final String PROPIEDAD = "propiedad";
    public static final String PROTOCOLO = "protocolo";
    public static final String PUENTES = "puentes";
    public static final String R = "r";
    public static final String RANGO = "rango";
    public static final String READ = "read";
    public static final String REFERENCIA = "referencia";
    public static final String RELACION_PERSONA = "relacion_persona";
    public static final String RESOL_ACREDITACION = "resol_acreditacion";
    public static final String RETIRO_MEDIDOR = "retiro_medidor";
    public static final String REVISION_LAB = "revision_lab";
    public static final String RH = "rh";
    public static final String ROZAMIENTO = "rozamiento";
    public static final String RUTA = "ruta";
    public static final String RUTA_COMPRIMIDA = "ruta_comprimida";

    public static final String S = "s";
    public static final String SELLO = "sello";
    /**
     * SELLO_4 and SELLO_5 carry numbered suffixes, while the other SELLO_ keys carry named ones.
     * Plain SELLO is "sello", and its uppercase counterpart, the literal U_SELLO, is "SELLO".
     */
    public static final String SELLO_4 = "sello_4";
    public static final String SELLO_5 = "sello_5";
    public static final String SELLO_BORNERA = "sello_bornera";
    public static final String SELLO_CAJA = "sello_caja";
    public static final String SELLO_CUSTODIA = "sello_custodia";
    public static final String SELLO_TAPA = "sello_tapa";
    public static final String SERIAL = "serial";
    public static final String SERIE = "serie";
    public static final String SEXO = "sexo";
    public static final String SOLICITA_ASESORIA = "solicita_asesoria";
    public static final String STATE = "state";
    public static final String STOCK = "stock";
    public static final String STOCK_MINIMO = "stock_minimo";
    public static final String SUBTITULO = "subtitulo";
    public static final String SUELDO = "sueldo";
    public static final String T = "t";
    /**
     * TABLE_ fields are declared without final, unlike the keys. Each can be reassigned at run
     * time and is always read from the field rather than inlined. getTablesNames picks up whatever
     * values these fields hold at the moment it runs. The block is only roughly alphabetical; for
     * example, TABLE_PRINCIPAL_5 is declared before _2 and _3.
     */
    public static String TABLE_ALARMAS = "alarmas";
    public static String TABLE_ALARMAS_SUMINISTROS = "alarmas_suministros";
    /**
     * The identifier and the value differ here: the stored name is "tipo_os_trafos". A text search
     * for the identifier's wording will not find this value, and the value begins with the same
     * "tipo_os" text as TABLE_TIPO_OS.
     */
    public static String TABLE_AMARRE_TRAFOS = "tipo_os_trafos";
    public static String TABLE_AND_DEPARTAMENTOS = "and_departamentos";
    public static String TABLE_AND_MUNICIPIOS = "and_municipios";
    public static String TABLE_ARTICULOS = "articulos";
    public static String TABLE_ARTICULOSCLIENTE = "articuloscliente";
    /**
     * This field holds the same string as the key CENSO, and the TABLE_PRINCIPAL_CENSO family also
     * contains the text "censo". Since this field is mutable and CENSO is final, reassigning it
     * would make the two values differ.
     */
    public static String TABLE_CENSO = "censo";
    public static String TABLE_CLAVE_ORDEN = "clave_orden";
    public static String TABLE_CLIENTES = "clientes";
    public static String TABLE_DATO_MANOOBRA = "dato_manoobra";
    public static String TABLE_DATO_MATERIAL = "dato_material";
    public static String TABLE_DATO_MATERIAL_RET = "dato_material_ret";
    public static String TABLE_EXCEPCIONES = "excepciones";
    public static String TABLE_FAMILIAS = "familias";
    public static String TABLE_IMAGENES = "imagenes";
    public static String TABLE_IRREGULARIDADES = "irregularidades";
    public static String TABLE_IRREGULARIDADES_TIPO = "irregularidades_tipo";
    public static String TABLE_LOGGER = "logger";
    public static String TABLE_LOGIN = "login";
    public static String TABLE_MANO_OBRAS = "mano_obras";
    public static String TABLE_MARCAS = "marcas";
    public static String TABLE_MATERIAL_RETIRADO = "material_retirado";
    public static String TABLE_MENSAJES_SIPREM = "mensajes_siprem";
    /**
     * The value is plural ("motivos_firma") where the identifier is singular.
     * TABLE_PETICIONES_ORDEN_IRREGULARIDAD shows the opposite gap, with a value that begins
     * "peticion_". In both cases the field, not its name, gives the stored string.
     */
    public static String TABLE_MOTIVO_FIRMA = "motivos_firma";
    public static String TABLE_NOTIFICACIONES = "notificaciones";
    public static String TABLE_NOTIFICACIONES_FORZADAS_TEMP = "notificaciones_forzadas_temp";
    /**
     * TABLE_OPENR_ values start with "openr_" and TABLE_OPEN_ values start with "open_". Because
     * "openr_" also begins with "open", a prefix test on "open" alone matches both families, while
     * "open_" matches only the second.
     */
    public static String TABLE_OPENR_ANOMALIA = "openr_anomalia";
    public static String TABLE_OPENR_CONAPANU = "openr_conapanu";
    public static String TABLE_OPENR_LECTUAPA = "openr_lectuapa";
    public static String TABLE_OPENR_NUEVOAPA = "openr_nuevoapa";
    public static String TABLE_OPENR_NUEVOFLUJOPASOS = "openr_nuevoflujopasos";
    public static String TABLE_OPENR_OBSERVA = "openr_observa";
    public static String TABLE_OPENR_PASOS = "openr_pasos";
    public static String TABLE_OPENR_PRECIREL = "openr_precirel";
    public static String TABLE_OPENR_RESULORD = "openr_resulord";
    public static String TABLE_OPENR_SCONSTR = "openr_sconstr";
    public static String TABLE_OPENR_TIPOPAGO = "openr_tipopago";
    public static String TABLE_OPENR_VISITA = "openr_visita";
    public static String TABLE_OPEN_ACTA = "open_acta";
    public static String TABLE_OPEN_ANOM = "open_anom";
    public static String TABLE_OPEN_ANOM_REPROGRAMADA = "open_anom_reprogramada";
    public static String TABLE_OPEN_APACONEN = "open_apaconen";
    public static String TABLE_OPEN_APARATOS = "open_aparatos";
    /**
     * TABLE_OPEN_CLASES_I and _R, TABLE_OPEN_MATER_I and _R, and TABLE_OPEN_DESC_MI and _MR come
     * in pairs whose values differ only in their final letters, so one wrong character selects the
     * other table of the pair.
     */
    public static String TABLE_OPEN_CLASES_I = "open_clases_i";
    public static String TABLE_OPEN_CLASES_R = "open_clases_r";
    public static String TABLE_OPEN_CODIGOS = "open_codigos";
    public static String TABLE_OPEN_CONSUAPA = "open_consuapa";
    public static String TABLE_OPEN_DATOSUM = "open_datosum";
    public static String TABLE_OPEN_DESC_MI = "open_desc_mi";
    public static String TABLE_OPEN_DESC_MR = "open_desc_mr";
    public static String TABLE_OPEN_ESTADOS = "open_estados";
    public static String TABLE_OPEN_ETIQUETA = "open_etiqueta";
    public static String TABLE_OPEN_LOTES = "open_lotes";
    public static String TABLE_OPEN_MATER_I = "open_mater_i";
    public static String TABLE_OPEN_MATER_R = "open_mater_r";
    public static String TABLE_OPEN_ORDENES = "open_ordenes";
    public static String TABLE_OPEN_OSACCION = "open_osaccion";
    public static String TABLE_OPEN_OSACCIONFLUJO = "open_osaccionflujo";
    public static String TABLE_OPEN_OSFLUJO = "open_osflujo";
    public static String TABLE_OPEN_PASOS = "open_pasos";
    public static String TABLE_OPEN_PASOSFLUJO = "open_pasosflujo";
    public static String TABLE_OPEN_PRECIN = "open_precin";
    public static String TABLE_OPEN_RECIBOS = "open_recibos";
    public static String TABLE_OPEN_TARIFAS = "open_tarifas";
    public static String TABLE_OPEN_TIPOS = "open_tipos";
    public static String TABLE_ORDENES = "ordenes";
    public static String TABLE_ORDENES_REPROGRAMADAS = "ordenes_reprogramadas";
    public static String TABLE_ORDEN_APORTE = "orden_aporte";
    public static String TABLE_PAQUETESJSON_ENVIADOS = "paquetesjson_enviados";
    public static String TABLE_PERSONA_ATIENDE = "persona_atiende";
    public static String TABLE_PETICIONES_ORDENES = "peticiones_ordenes";
    public static String TABLE_PETICIONES_ORDEN_IRREGULARIDAD = "peticion_orden_irregularidad";
    public static String TABLE_POSIBLES_MATERIALES = "posibles_materiales";
    public static String TABLE_POSICIONES = "posiciones";
    public static String TABLE_POSICION_ORDEN = "posicion_orden";
    /**
     * TABLE_PRINCIPAL heads a family whose values all start with "principal". The numbered entries
     * are exactly _2, _3 and _5, so building a name as "principal_" + n matches this list only for
     * those three values of n.
     */
    public static String TABLE_PRINCIPAL = "principal";
    public static String TABLE_PRINCIPAL_5 = "principal_5";
    public static String TABLE_PRINCIPAL_2 = "principal_2";
    public static String TABLE_PRINCIPAL_3 = "principal_3";
    public static String TABLE_PRINCIPAL_GPS_TRANSFO = "principal_gps_transfo";
    public static String TABLE_PRINCIPAL_ALARMAS = "principal_alarmas";
    public static String TABLE_PRINCIPAL_CENSO = "principal_censo";
    public static String TABLE_PRINCIPAL_CENSO_DATOS = "principal_censo_datos";
    public static String TABLE_PRINCIPAL_CENSO_OTROS_DATOS = "principal_censo_otros_datos";
    public static String TABLE_PRINCIPAL_CONTROL = "principal_control";
    public static String TABLE_PRINCIPAL_CONTROL_PREGUNTAS = "principal_control_preguntas";
    public static String TABLE_PRINCIPAL_ENCUESTA = "principal_encuesta";
    public static String TABLE_PRINCIPAL_IRREGULARIDADES = "principal_irregularidades";
    public static String TABLE_PRINCIPAL_MEDANOMALIA = "principal_medanomalia";
    public static String TABLE_PRINCIPAL_NORMAL = "principal_normal";
    public static String TABLE_PRINCIPAL_NUEVO_MEDIDOR = "principal_nuevo_medidor";
    public static String TABLE_PRINCIPAL_PREGUNTAS = "principal_preguntas";
    public static String TABLE_PRINCIPAL_PREGUNTAS_SEGURIDAD = "principal_preguntas_seguridad";
    public static String TABLE_PRINCIPAL_PRUEBAS = "principal_pruebas";
    public static String TABLE_PRINCIPAL_PRUEBASMEC = "principal_pruebasmec";
    public static String TABLE_PRINCIPAL_PRUEBAS_ALTA = "principal_pruebas_alta";
    public static String TABLE_PRINCIPAL_PRUEBAS_BAJA = "principal_pruebas_baja";
    public static String TABLE_PRINCIPAL_RESPUESTAS_SEGURIDAD = "principal_respuestas_seguridad";
    public static String TABLE_PRINCIPAL_SELLOS = "principal_sellos";
    public static String TABLE_PRINCIPAL_SELLOS2 = "principal_sellos2";
    public static String TABLE_SERIES = "series";
    public static String TABLE_TRAFOS = "trafos";
    /**
     * TABLE_TIPO_OS and TABLE_TIPO_SUMINISTRO hold the same strings as the final keys TIPO_OS and
     * TIPO_SUMINISTRO. Those values compare equal by String.equals unless some code reassigns
     * these table fields.
     */
    public static String TABLE_TIPO_OS = "tipo_os";
    public static String TABLE_TIPO_SUMINISTRO = "tipo_suministro";
    public static String TABLE_USO_ENERGIA = "uso_energia";
    /**
     * Final compile-time keys resume here after the table block, so the inlining rule described on
     * the class applies to them again.
     */
    public static final String TALLA_CAMISA = "talla_camisa";
    public static final String TALLA_PANTALON = "talla_pantalon";
    public static final String TALLA_ZAPATO = "talla_zapato";
    public static final String TARIFA = "tarifa";
    public static final String TARJETA_PROFESIONAL = "tarjeta_profesional";
    public static final String TECNICO = "tecnico";
    public static final String TECNOLOGIA = "tecnologia";
    public static final String TELEFONO = "telefono";
    public static final String TESTIGO = "testigo";
    public static final String TIEMPO = "tiempo";
    public static final String TIEMPO_R = "tiempo_r";
    public static final String TIEMPO_S = "tiempo_s";
    public static final String TIEMPO_T = "tiempo_t";
    public static final String TIME = "time";
    public static final String TIPO = "tipo";
    public static final String TIPO_CENSO = "tipo_censo";
    public static final String TIPO_OS = "tipo_os";
    public static final String TIPO_PAGO = "tipo_pago";
    public static final String TIPO_REV = "tipo_rev";
    public static final String TIPO_SUMINISTRO = "tipo_suministro";
    public static final String TITULO = "titulo";
    /**
     * Unlike the other unprefixed keys, TO holds an uppercase value, "TO". It is distinct from the
     * lowercase TO_ keys below, such as TO_CODIGO ("to_codigo"), and from TPO ("tpo").
     */
    public static final String TO = "TO";
    public static final String TOTAL_FF = "total_ff";
    public static final String TOTAL_FN = "total_fn";
    public static final String TOTAL_NT = "total_nt";
    public static final String TO_CODIGO = "to_codigo";
    public static final String TO_DESCRIPCION = "to_descripcion";
    public static final String TO_PROGRAMA = "to_programa";
    public static final String TPO = "tpo";
    public static final String TYPE = "type";
    public static final String UNIDADES_CAJA = "unidades_caja";

    public static final String USUARIO = "usuario";
    public static final String USUARIOLEGA = "usuariolega";
    public static final String USUARIO_FIRMA = "usuario_firma";
    /**
     * The U_ keys from here through U_TIP_VIA are uppercase literals and therefore compile-time
     * constants, usable as case labels in a switch on a String. Several equal the uppercase form
     * of a lowercase key above; for example, U_LOCALIDAD is "LOCALIDAD" and LOCALIDAD is
     * "localidad". String.equals treats such a pair as different, while equalsIgnoreCase treats it
     * as the same.
     */
    public static final String U_ACC_FINCA = "ACC_FINCA";
    public static final String U_AOL_APA = "AOL_APA";
    public static final String U_APART_POSTAL = "APART_POSTAL";
    public static final String U_APE1_CLI = "APE1_CLI";
    public static final String U_APE2_CLI = "APE2_CLI";
    public static final String U_CALLE = "CALLE";
    public static final String U_CARTA_VISITA = "CARTA_VISITA";
    public static final String U_CGV_SUM = "CGV_SUM";
    public static final String U_COBRABLE = "COBRABLE";
    public static final String U_COD_AV = "COD_AV";
    public static final String U_COD_CLASE = "COD_CLASE";
    public static final String U_COD_EMP_ASIG = "COD_EMP_ASIG";
    public static final String U_COD_TAR = "COD_TAR";
    public static final String U_COEF_PERDIDAS = "COEF_PERDIDAS";
    public static final String U_COMENT_OS = "COMENT_OS";
    public static final String U_COMENT_OS2 = "COMENT_OS2";
    public static final String U_CONDICION = "CONDICION";
    public static final String U_CONSTANTE = "CONSTANTE";
    public static final String U_CONS_APARAT = "CONS_APARAT";
    public static final String U_CO_ACCEJE = "CO_ACCEJE";
    public static final String U_CO_ELEMENTO = "CO_ELEMENTO";
    public static final String U_CO_MARCA = "CO_MARCA";
    public static final String U_CO_PRIOR_ORD = "CO_PRIOR_ORD";
    public static final String U_CSMO = "CSMO";
    public static final String U_CSMO_PROM = "CSMO_PROM";
    public static final String U_CTE = "CTE";
    public static final String U_CUMPLIDO = "CUMPLIDO";
    public static final String U_DESC_CLASE = "DESC_CLASE";
    public static final String U_DESC_COD = "DESC_COD";
    public static final String U_DESC_COD_PRIORIDAD = "DESC_COD_PRIORIDAD";
    public static final String U_DESC_ELEMENTO = "DESC_ELEMENTO";
    public static final String U_DESC_EST = "DESC_EST";
    public static final String U_DESC_ETIQ = "DESC_ETIQ";
    public static final String U_DESC_TAR = "DESC_TAR";
    public static final String U_DESC_TIPO = "DESC_TIPO";
    public static final String U_DESC_TIPO_ORDEN = "DESC_TIPO_ORDEN";
    public static final String U_DIAMETRO = "DIAMETRO";
    public static final String U_DUPLICADOR = "DUPLICADOR";
    public static final String U_ELSEACCION = "ELSEACCION";
    public static final String U_ESTADO2 = "ESTADO2";
    public static final String U_EST_APA = "EST_APA";
    public static final String U_FECHA_FABR = "FECHA_FABR";
    public static final String U_FECHA_INSTA = "FECHA_INSTA";
    public static final String U_FECHA_PROXIMA_CALIBRAC = "FECHA_PROXIMA_CALIBRAC";
    public static final String U_FECHA_PROX_VERIFICAC = "FECHA_PROX_VERIFICAC";
    public static final String U_FECHA_ULT_REVISI = "FECHA_ULT_REVISI";
    public static final String U_F_ESTM_REST = "F_ESTM_REST";
    public static final String U_F_FABRIC = "F_FABRIC";
    public static final String U_F_FACT = "F_FACT";
    public static final String U_F_GEN = "F_GEN";
    public static final String U_F_INST = "F_INST";
    public static final String U_F_LECT = "F_LECT";
    public static final String U_F_VCTO_FACT = "F_VCTO_FACT";
    public static final String U_HORA_CITA = "HORA_CITA";
    public static final String U_HORA_FIN = "HORA_FIN";
    public static final String U_HORA_INICIO = "HORA_INICIO";
    public static final String U_IMP_CTA = "IMP_CTA";
    public static final String U_IMP_TOT_REC = "IMP_TOT_REC";
    public static final String U_IND_ACTA = "IND_ACTA";
    public static final String U_IND_AV = "IND_AV";
    public static final String U_IND_BAJA_TEN = "IND_BAJA_TEN";
    public static final String U_IND_DECISOR = "IND_DECISOR";
    public static final String U_IND_FORMATO = "IND_FORMATO";
    public static final String U_IND_LIQUIDABLE = "IND_LIQUIDABLE";
    public static final String U_IND_MAT_UUCC = "IND_MAT_UUCC";
    public static final String U_IRREG_MEDIDOR = "IRREG_MEDIDOR";
    public static final String U_LECT = "LECT";
    public static final String U_LECTURA = "LECTURA";
    public static final String U_LOCALIDAD = "LOCALIDAD";
    public static final String U_LONGITUD_CONEXION = "LONGITUD_CONEXION";
    public static final String U_MATRICULA_SGD = "MATRICULA_SGD";
    public static final String U_MUNICIPIO = "MUNICIPIO";
    public static final String U_NIS_RAD = "NIS_RAD";
    public static final String U_NOM_CLI = "NOM_CLI";
    public static final String U_NOM_FINCA = "NOM_FINCA";
    public static final String U_NO_PASO = "NO_PASO";
    public static final String U_NUEVO_FLUJO = "NUEVO_FLUJO";
    /**
     * U_NUMAPA and U_NUM_APA are separate values, "NUMAPA" and "NUM_APA", as are U_NUM_RUE and
     * U_NUM_RUEDAS further on. Both the underscore and the suffix are part of each key.
     */
    public static final String U_NUMAPA = "NUMAPA";
    public static final String U_NUM_APA = "NUM_APA";
    public static final String U_NUM_CAMP = "NUM_CAMP";
    public static final String U_NUM_CUOTAS = "NUM_CUOTAS";
    public static final String U_NUM_EXP = "NUM_EXP";
    public static final String U_NUM_ITIN = "NUM_ITIN";
    public static final String U_NUM_OS = "NUM_OS";
    public static final String U_NUM_PASO = "NUM_PASO";
    public static final String U_NUM_PRECIN = "NUM_PRECIN";
    public static final String U_NUM_PUERTA = "NUM_PUERTA";
    public static final String U_NUM_RE = "NUM_RE";
    public static final String U_NUM_RUE = "NUM_RUE";
    public static final String U_NUM_RUEDAS = "NUM_RUEDAS";
    public static final String U_OPCOND = "OPCOND";
    public static final String U_ORDEN_ANOMALA = "ORDEN_ANOMALA";
    public static final String U_ORDEN_EJECUTADA = "ORDEN_EJECUTADA";
    public static final String U_POT = "POT";
    public static final String U_PREF_ELEMENTO = "PREF_ELEMENTO";
    public static final String U_PROP_APA = "PROP_APA";
    public static final String U_REF_DIR = "REF_DIR";
    public static final String U_RUTA = "RUTA";
    public static final String U_RUTAITIN = "RUTAITIN";
    public static final String U_SEC_NIS = "SEC_NIS";
    public static final String U_SEC_REC = "SEC_REC";
    public static final String U_SELLO = "SELLO";
    public static final String U_SIMBOLO_VAR = "SIMBOLO_VAR";
    public static final String U_TFNO_CLI = "TFNO_CLI";
    public static final String U_TIPO_MATERIAL = "TIPO_MATERIAL";
    public static final String U_TIPO_NATURALEZA = "TIPO_NATURALEZA";
    public static final String U_TIPO_REGULADOR = "TIPO_REGULADOR";
    public static final String U_TIP_APA = "TIP_APA";
    public static final String U_TIP_CLI = "TIP_CLI";
    public static final String U_TIP_CONEXION = "TIP_CONEXION";
    public static final String U_TIP_CONEXION_SGD = "TIP_CONEXION_SGD";
    public static final String U_TIP_CSMO = "TIP_CSMO";
    public static final String U_TIP_ELEMENTO = "TIP_ELEMENTO";
    public static final String U_TIP_FASE = "TIP_FASE";
    public static final String U_TIP_FLUJO = "TIP_FLUJO";
    public static final String U_TIP_INTENSIDAD = "TIP_INTENSIDAD";
    public static final String U_TIP_OS = "TIP_OS";
    public static final String U_TIP_SERV = "TIP_SERV";
    public static final String U_TIP_SUMINISTRO = "TIP_SUMINISTRO";
    public static final String U_TIP_TENSION = "TIP_TENSION";
    public static final String U_TIP_VIA = "TIP_VIA";
    /**
     * From here to U_USUARIO, the uppercase keys are computed by toUpperCase() on the lowercase
     * keys during class initialization; for example, ACTA "acta" becomes U_ACTA "ACTA". A method
     * call's result is not a compile-time constant, so these fields cannot be switch case labels
     * and are read from this class rather than copied into callers.
     */
    public static final String U_ACTA = ACTA.toUpperCase();
    public static final String U_CANTIDAD = CANTIDAD.toUpperCase();
    public static final String U_COD = COD.toUpperCase();
    public static final String U_DEPARTAMENTO = DEPARTAMENTO.toUpperCase();
    public static final String U_DESCRIPCION = DESCRIPCION.toUpperCase();
    public static final String U_DIRECCION = DIRECCION.toUpperCase();
    public static final String U_ESTADO = ESTADO.toUpperCase();
    public static final String U_FECHA = FECHA.toUpperCase();
    public static final String U_HORA = HORA.toUpperCase();
    /**
     * toUpperCase() without a Locale argument follows the default locale in effect when the class
     * loads. Under a Turkish default locale, "id" becomes "İD" with a dotted capital I, which does
     * not equal the literal "ID". With an English default locale, the result is "ID".
     */
    public static final String U_ID = ID.toUpperCase();
    public static final String U_MARCA = MARCA.toUpperCase();
    public static final String U_NIC = NIC.toUpperCase();
    public static final String U_NUM_LOTE = NUM_LOTE.toUpperCase();
    public static final String U_OBSERVACION = OBSERVACION.toUpperCase();
    public static final String U_ORDEN = ORDEN.toUpperCase();
    public static final String U_PASO = PASO.toUpperCase();
    public static final String U_TECNICO = TECNICO.toUpperCase();
    public static final String U_TIPO = TIPO.toUpperCase();
    public static final String U_USUARIO = USUARIO.toUpperCase();
    /**
     * V1 to V3 form a three-key run whose values are "v1" to "v3". The three-letter keys VRS, VRT
     * and VST further down are separate keys with their own values.
     */
    public static final String V1 = "v1";
    public static final String V2 = "v2";
    public static final String V3 = "v3";
    public static final String VALOR = "valor";
    public static final String VALOR_KDKH = "valor_kdkh";
    public static final String VATIOS = "vatios";
    public static final String VEHICULO = "vehiculo";
    public static final String VNT = "vnt";
    public static final String VOLTAJE = "voltaje";
    /**
     * The VOLTAJE_ keys form three triples, FF, FN and NT, each suffixed _R, _S and _T, giving
     * nine values such as "voltaje_fn_s". The TOTAL_ keys above reuse the same FF, FN and NT parts
     * in "total_ff", "total_fn" and "total_nt".
     */
    public static final String VOLTAJE_FF_R = "voltaje_ff_r";
    public static final String VOLTAJE_FF_S = "voltaje_ff_s";
    public static final String VOLTAJE_FF_T = "voltaje_ff_t";
    public static final String VOLTAJE_FN_R = "voltaje_fn_r";
    public static final String VOLTAJE_FN_S = "voltaje_fn_s";
    public static final String VOLTAJE_FN_T = "voltaje_fn_t";
    public static final String VOLTAJE_NOMINAL = "voltaje_nominal";
    public static final String VOLTAJE_NT_R = "voltaje_nt_r";
    public static final String VOLTAJE_NT_S = "voltaje_nt_s";
    public static final String VOLTAJE_NT_T = "voltaje_nt_t";
    public static final String VRS = "vrs";
    public static final String VRT = "vrt";
    public static final String VST = "vst";
    /**
     * VUELTAS has a plain key plus the usual _R, _S and _T triple, so the plain "vueltas" and, for
     * example, "vueltas_r" are four distinct keys.
     */
    public static final String VUELTAS = "vueltas";
    public static final String VUELTAS_R = "vueltas_r";
    public static final String VUELTAS_S = "vueltas_s";
    public static final String VUELTAS_T = "vueltas_t";
    public static final String WATUNIDAD = "watunidad";
    public static final String WEB = "web";

    /**
     * Builds a new ArrayList on each call and adds every TABLE_ field exactly once, 106 entries in
     * the order of the add calls. Because the fields are read when the method runs, a reassigned
     * TABLE_ value is returned in its new form, and a field set to null would appear as a null
     * entry, which ArrayList accepts. The caller owns the returned list, so adding, removing or
     * sorting its entries changes nothing here or in later calls.
     */
    public static ArrayList<String> getTablesNames() {
        ArrayList<String> tables_names = new ArrayList<>();
        // The list order mostly follows the identifiers alphabetically, with exceptions:
        // TABLE_PRINCIPAL_GPS_TRANSFO comes right after TABLE_IRREGULARIDADES_TIPO,
        // TABLE_MOTIVO_FIRMA sits between TABLE_OPENR_OBSERVA and TABLE_OPENR_PASOS, and
        // TABLE_AMARRE_TRAFOS follows TABLE_TIPO_OS. Any caller that indexes into the list relies
        // on this exact sequence.
        tables_names.add(TABLE_ALARMAS);
        tables_names.add(TABLE_ALARMAS_SUMINISTROS);
        tables_names.add(TABLE_AND_DEPARTAMENTOS);
        tables_names.add(TABLE_AND_MUNICIPIOS);
        tables_names.add(TABLE_ARTICULOS);
        tables_names.add(TABLE_ARTICULOSCLIENTE);
        tables_names.add(TABLE_CENSO);
        tables_names.add(TABLE_CLAVE_ORDEN);
        tables_names.add(TABLE_CLIENTES);
        tables_names.add(TABLE_DATO_MANOOBRA);
        tables_names.add(TABLE_DATO_MATERIAL);
        tables_names.add(TABLE_DATO_MATERIAL_RET);
        tables_names.add(TABLE_EXCEPCIONES);
        tables_names.add(TABLE_FAMILIAS);
        tables_names.add(TABLE_IMAGENES);
        tables_names.add(TABLE_IRREGULARIDADES);
        tables_names.add(TABLE_IRREGULARIDADES_TIPO);
        // TABLE_PRINCIPAL_GPS_TRANSFO is added here, away from the other TABLE_PRINCIPAL_ entries,
        // so it is the 18th element, at index 17.
        tables_names.add(TABLE_PRINCIPAL_GPS_TRANSFO);
        tables_names.add(TABLE_LOGGER);
        tables_names.add(TABLE_LOGIN);
        tables_names.add(TABLE_MANO_OBRAS);
        tables_names.add(TABLE_MARCAS);
        tables_names.add(TABLE_MATERIAL_RETIRADO);
        tables_names.add(TABLE_MENSAJES_SIPREM);
        tables_names.add(TABLE_NOTIFICACIONES);
        tables_names.add(TABLE_NOTIFICACIONES_FORZADAS_TEMP);
        // The 27 TABLE_OPEN_ entries run consecutively from index 26 (TABLE_OPEN_ACTA) through
        // index 52 (TABLE_OPEN_TIPOS), before any TABLE_OPENR_ entry.
        tables_names.add(TABLE_OPEN_ACTA);
        tables_names.add(TABLE_OPEN_ANOM);
        tables_names.add(TABLE_OPEN_ANOM_REPROGRAMADA);
        tables_names.add(TABLE_OPEN_APACONEN);
        tables_names.add(TABLE_OPEN_APARATOS);
        tables_names.add(TABLE_OPEN_CLASES_I);
        tables_names.add(TABLE_OPEN_CLASES_R);
        tables_names.add(TABLE_OPEN_CODIGOS);
        tables_names.add(TABLE_OPEN_CONSUAPA);
        tables_names.add(TABLE_OPEN_DATOSUM);
        tables_names.add(TABLE_OPEN_DESC_MI);
        tables_names.add(TABLE_OPEN_DESC_MR);
        tables_names.add(TABLE_OPEN_ESTADOS);
        tables_names.add(TABLE_OPEN_ETIQUETA);
        tables_names.add(TABLE_OPEN_LOTES);
        tables_names.add(TABLE_OPEN_MATER_I);
        tables_names.add(TABLE_OPEN_MATER_R);
        tables_names.add(TABLE_OPEN_ORDENES);
        tables_names.add(TABLE_OPEN_OSACCION);
        tables_names.add(TABLE_OPEN_OSACCIONFLUJO);
        tables_names.add(TABLE_OPEN_OSFLUJO);
        tables_names.add(TABLE_OPEN_PASOS);
        tables_names.add(TABLE_OPEN_PASOSFLUJO);
        tables_names.add(TABLE_OPEN_PRECIN);
        tables_names.add(TABLE_OPEN_RECIBOS);
        tables_names.add(TABLE_OPEN_TARIFAS);
        tables_names.add(TABLE_OPEN_TIPOS);
        // The TABLE_OPENR_ block spans indices 53 to 65. TABLE_MOTIVO_FIRMA is placed inside it at
        // index 59, so the block holds 13 entries, only 12 of which start with "openr_".
        tables_names.add(TABLE_OPENR_ANOMALIA);
        tables_names.add(TABLE_OPENR_CONAPANU);
        tables_names.add(TABLE_OPENR_LECTUAPA);
        tables_names.add(TABLE_OPENR_NUEVOAPA);
        tables_names.add(TABLE_OPENR_NUEVOFLUJOPASOS);
        tables_names.add(TABLE_OPENR_OBSERVA);
        tables_names.add(TABLE_MOTIVO_FIRMA);
        tables_names.add(TABLE_OPENR_PASOS);
        tables_names.add(TABLE_OPENR_PRECIREL);
        tables_names.add(TABLE_OPENR_RESULORD);
        tables_names.add(TABLE_OPENR_SCONSTR);
        tables_names.add(TABLE_OPENR_TIPOPAGO);
        tables_names.add(TABLE_OPENR_VISITA);
        tables_names.add(TABLE_ORDEN_APORTE);
        tables_names.add(TABLE_ORDENES);
        tables_names.add(TABLE_ORDENES_REPROGRAMADAS);
        tables_names.add(TABLE_PAQUETESJSON_ENVIADOS);
        tables_names.add(TABLE_PERSONA_ATIENDE);
        tables_names.add(TABLE_PETICIONES_ORDEN_IRREGULARIDAD);
        tables_names.add(TABLE_PETICIONES_ORDENES);
        tables_names.add(TABLE_POSIBLES_MATERIALES);
        tables_names.add(TABLE_POSICION_ORDEN);
        tables_names.add(TABLE_POSICIONES);
        // The numbered PRINCIPAL entries are added as _2, _3 and _5, although the fields are
        // declared in the order _5, _2, _3. The list order comes only from these add calls, not
        // from the declaration order.
        tables_names.add(TABLE_PRINCIPAL);
        tables_names.add(TABLE_PRINCIPAL_2);
        tables_names.add(TABLE_PRINCIPAL_3);
        tables_names.add(TABLE_PRINCIPAL_5);
        tables_names.add(TABLE_PRINCIPAL_ALARMAS);
        tables_names.add(TABLE_PRINCIPAL_CENSO);
        tables_names.add(TABLE_PRINCIPAL_CENSO_DATOS);
        tables_names.add(TABLE_PRINCIPAL_CENSO_OTROS_DATOS);
        tables_names.add(TABLE_PRINCIPAL_CONTROL);
        tables_names.add(TABLE_PRINCIPAL_CONTROL_PREGUNTAS);
        tables_names.add(TABLE_PRINCIPAL_ENCUESTA);
        tables_names.add(TABLE_PRINCIPAL_IRREGULARIDADES);
        tables_names.add(TABLE_PRINCIPAL_MEDANOMALIA);
        tables_names.add(TABLE_PRINCIPAL_NORMAL);
        tables_names.add(TABLE_PRINCIPAL_NUEVO_MEDIDOR);
        tables_names.add(TABLE_PRINCIPAL_PREGUNTAS);
        tables_names.add(TABLE_PRINCIPAL_PREGUNTAS_SEGURIDAD);
        tables_names.add(TABLE_PRINCIPAL_PRUEBAS);
        tables_names.add(TABLE_PRINCIPAL_PRUEBAS_ALTA);
        tables_names.add(TABLE_PRINCIPAL_PRUEBAS_BAJA);
        tables_names.add(TABLE_PRINCIPAL_PRUEBASMEC);
        tables_names.add(TABLE_PRINCIPAL_RESPUESTAS_SEGURIDAD);
        tables_names.add(TABLE_PRINCIPAL_SELLOS);
        tables_names.add(TABLE_PRINCIPAL_SELLOS2);
        tables_names.add(TABLE_SERIES);
        // TABLE_TRAFOS, TABLE_TIPO_OS and TABLE_AMARRE_TRAFOS are added one after another. Because
        // TABLE_AMARRE_TRAFOS holds "tipo_os_trafos", the values "tipo_os" and "tipo_os_trafos"
        // end up adjacent, at indices 102 and 103.
        tables_names.add(TABLE_TRAFOS);
        tables_names.add(TABLE_TIPO_OS);
        tables_names.add(TABLE_AMARRE_TRAFOS);
        tables_names.add(TABLE_TIPO_SUMINISTRO);
        // TABLE_USO_ENERGIA closes the list at index 105, so the returned list always has size
        // 106.
        tables_names.add(TABLE_USO_ENERGIA);
        return tables_names;
    }
}
