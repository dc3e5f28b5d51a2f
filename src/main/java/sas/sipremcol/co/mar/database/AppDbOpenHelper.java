/*
 * Creates and upgrades the app's SQLite database, with its name and version taken from
 * DatabaseInstancesHelper. On first creation it builds every table from the definitions in
 * DBTablesHelper and loads seed rows. On a version change it drops the tables listed in
 * DatabaseInstancesHelper and runs the creation path again. One instance is shared through
 * getInstance.
 */
package sas.sipremcol.co.mar.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import sas.sipremcol.co.mar.helpers.DBTablesHelper;
import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;

import timber.log.Timber;

public class AppDbOpenHelper extends SQLiteOpenHelper {

    /**
     * Lazily created instance that every caller of getInstance shares for the life of the process.
     */
    private static AppDbOpenHelper instance;

    private AppDbOpenHelper(Context context) {
        super(context, DatabaseInstancesHelper.DATABASE_NAME, null, DatabaseInstancesHelper.DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads racing on the first call cannot each construct a helper. Passing
     * getApplicationContext() keeps the shared instance from holding on to whichever Activity
     * called first.
     */
    static synchronized AppDbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppDbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Ejecutar array de sentencias SQL
     */
    private void execSqlArray(SQLiteDatabase db, List<String> tableDefinitions) {
        try {
            for (String tableDefinition : tableDefinitions) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + tableDefinition);
            }
        } catch (SQLException ex) {
            Timber.e("Error to execute sentences: %s", ex.getMessage());
        }
    }

    /**
     * Errors are handled as in execSqlArray: a failure ends the loop and is only logged. Because
     * of "IF EXISTS", names of tables that are not present are passed over without error.
     */
    private void dropTables(SQLiteDatabase db, List<String> tableNames) {
        try {
            for (String tableName : tableNames)
                db.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
        } catch (SQLException ex) {
            Timber.e("Error dropping tables: %s", ex.getMessage());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //Registrar la versión de la base de datos
        Timber.v("onCreate version %s", db.getVersion());
        //Crear todas las tablas usadas por la aplicación
        execSqlArray(db, DBTablesHelper.getTables());
        // Seeds the censo table with 73 appliance rows, each with a code, an equipment name and a
        // watunidad value.
        db.execSQL("INSERT INTO `censo` (`codigo`, `equipo`, `watunidad`) VALUES (1, 'ABANICO DE TECHO', 167), (2, 'ABANICO DE MESA', 57), (3, 'AIRE ACOND 3/4 HP', 710), (4, 'AIRE ACOND 1 HP', 1700), (5, 'AIRE ACOND 1.5 HP', 2251), (6, 'AIRE ACOND 2 HP', 2654), (7, 'ASADOR', 1500), (8, 'ASPIRADORA ', 435), (9, 'BATIDORA', 151), (10, 'BRILLADORA', 150), (11, 'BOTELLERO GDE 19 PIES', 493), (12, 'BOTELLERO MED 10 PIES', 464), (13, 'BOTELLERO PQÑ 7 PIES', 303), (14, 'CAFETERA', 625), (15, 'CALENTADOR', 1755), (16, 'COMPUTADOR', 100), (17, 'CONGELADOR GRANDE', 417), (18, 'CONGELADOR PQÑ', 250), (19, 'EQUIPO DE SONIDO', 60), (20, 'ESTUFA 1 HORNILLA', 1085), (21, 'ESTUFA 2 HORNILLA', 2170), (22, 'ESTUFA 3 HORNILLA', 3255), (23, 'ESTUFA 4 HORNILLA', 4340), (24, 'ENFRIADOR 2 CUERPOS (COOLER BANK)', 987), (25, 'ENFRIADOR 3 CUERPOS (COOLER BANK)', 2831), (26, 'FOCO (BONBILLO) 60W', 60), (27, 'FOCO (BONBILLO) 100W', 100), (28, 'FOTOCOPIADORA PEQUEÑA', 700), (29, 'FOTOCOPIADORA GRANDE', 1102), (30, 'GRABADORA', 22), (31, 'HORNO ELECTRICO', 2400), (32, 'HORNO MICROONDAS', 770), (33, 'LAMPARA FLUORES 20 W', 20), (34, 'LAMPARA FLUORES 40 W', 40), (35, 'LAMPARA FLUORES 96 W', 75), (36, 'LAVADORA DE ROPA PQÑ', 330), (37, 'LAVADORA DE ROPA GDE', 450), (38, 'LAVADOR PLATOS AUT.', 450), (39, 'LICUADORA', 100), (40, 'MAQUINA DE COSER', 110), (41, 'ELECTROBOMBA 1 HP', 746), (42, 'ELECTROBOMBA 1.5 HP', 1200), (43, 'ELECTROBOMBA 2 HP', 1500), (44, 'NEVERA MOSTRADOR DOBLE', 776), (45, 'NEVERA MOSTRADOR SENCILLA', 426), (46, 'NEVERA GRANDE', 227), (47, 'NEVERA MEDIANA', 189), (48, 'NEVERA PEQUEÑA', 140), (49, 'PLANCHA', 1100), (50, 'RADIO', 22), (51, 'REPRODUCTOR DE DVD', 25), (52, 'REGISTRADORA', 40), (53, 'SECADOR DE PELO', 516), (54, 'SECADOR DE ROPA', 1500), (55, 'SOLDADOR', 2000), (56, 'TALADRO', 150), (57, 'TOSTADORA DE PAN', 750), (58, 'TRITURADORA', 550), (59, 'TELEVISOR GRANDE', 100), (60, 'TELEVISOR PEQUEÑO', 55), (61, 'TELEVISOR LCD 19pg', 100), (62, 'TELEVISOR LCD 26pg', 124), (63, 'TELEVISOR LCD 32pg', 155), (64, 'TELEVISOR PLASMA 32pg', 190), (65, 'TELEVISOR PLASMA 42pg', 330), (66, 'VENTILADOR PATTON PQÑ', 160), (67, 'VENTILADOR PATTON GND', 240), (68, 'VITRINA CALENADORA', 100), (69, 'VITRINA ENFRIADORA ', 278), (70, 'VIDEO', 60), (71, 'WAFLERA', 1100), (72, 'ESPRIMIDOR', 125), (73, 'IMPRESORA RESIDENCIAL', 180);");
        // These seed statements arrive as ready-made SQL from DBTablesHelper. They run after table
        // creation because they insert into tables that must already exist.
        db.execSQL(DBTablesHelper.LLENAR_TABLA_TIPO_OS);
        db.execSQL(DBTablesHelper.LLENAR_TABLA_PRINCIPAL_PREGUNTAS);
        db.execSQL(DBTablesHelper.LLENAR_TABLA_PRINCIPAL_CENSO);
    }

    /**
     * Drops every table and recreates it through onCreate, so all local data is lost and only the
     * seed data from onCreate is restored.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.v("onUpgrade version old: " + oldVersion + ", new: " + newVersion);
        // The drop has to come first. onCreate only uses CREATE TABLE IF NOT EXISTS, so without
        // it, tables would keep their old columns after a version change.
        dropTables(db, DatabaseInstancesHelper.getTablesNames());
        onCreate(db);
    }

}
