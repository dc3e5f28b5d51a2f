package sas.sipremcol.co.mar.database;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/**
 * Gives each test the database of a new install: AppDbOpenHelper keeps one instance for the whole
 * JVM, so it is closed and dropped before the test and the app opens a new file in the test's
 * own data folder.
 */
public class BaseDeDatosNueva extends ExternalResource {

    @Override
    protected void before() throws Exception {
        Field instancia = AppDbOpenHelper.class.getDeclaredField("instance");
        instancia.setAccessible(true);
        synchronized (AppDbOpenHelper.class) {
            AppDbOpenHelper helper = (AppDbOpenHelper) instancia.get(null);
            if (helper != null) {
                helper.close();
            }
            instancia.set(null, null);
        }
    }
}
