/*
 * Checks that the open helper builds a new database with every table DBTablesHelper lists, plus
 * its seed rows. It also checks that onUpgrade drops user data and rebuilds the same tables and
 * seeds.
 */
package sas.sipremcol.co.mar.database;

import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sas.sipremcol.co.mar.helpers.DBTablesHelper;
import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;

@RunWith(RobolectricTestRunner.class)
public class AppDbOpenHelperTest {

    @Rule
    public BaseDeDatosNueva baseDeDatos = new BaseDeDatosNueva();

    /**
     * Returns the first column of the first row. It is meant for COUNT(*) queries, which always
     * return one row, and the cursor closes with the try block.
     */
    private static long count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private static long tables(SQLiteDatabase db) {
        // Excludes SQLite's internal sqlite_ tables and android_metadata, which Android adds
        // itself, so the result can equal the number of tables the app declares.
        return count(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'");
    }

    @Test
    public void createsEveryTableWithItsSeedRowsAndUpgradeRecreatesThemWithOnlyTheSeedRows() {
        AppDbOpenHelper helper = AppDbOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(DBTablesHelper.getTables().size(), tables(db));
        assertEquals(73, count(db, "SELECT COUNT(*) FROM censo"));
        assertEquals(58, count(db, "SELECT COUNT(*) FROM tipo_os"));
        assertEquals(11, count(db, "SELECT COUNT(*) FROM principal_preguntas"));
        assertEquals(71, count(db, "SELECT COUNT(*) FROM principal_censo"));

        // This row is not seed data, so its disappearance shows that the upgrade recreates the
        // table instead of keeping its contents.
        db.execSQL("INSERT INTO imagenes (ruta, estado) VALUES ('x.jpg', 'no_enviada')");
        // Called directly with versions one apart, as an upgrade from the previous version would
        // be. Afterwards the seed counts must match a fresh install and the connection must stay
        // open.
        helper.onUpgrade(db, DatabaseInstancesHelper.DATABASE_VERSION - 1, DatabaseInstancesHelper.DATABASE_VERSION);
        assertEquals(DBTablesHelper.getTables().size(), tables(db));
        assertEquals(73, count(db, "SELECT COUNT(*) FROM censo"));
        assertEquals(58, count(db, "SELECT COUNT(*) FROM tipo_os"));
        assertEquals(11, count(db, "SELECT COUNT(*) FROM principal_preguntas"));
        assertEquals(71, count(db, "SELECT COUNT(*) FROM principal_censo"));
        assertEquals(0, count(db, "SELECT COUNT(*) FROM imagenes"));
        assertTrue(db.isOpen());
    }
}
