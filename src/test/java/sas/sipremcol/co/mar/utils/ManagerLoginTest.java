/*
 * Checks, under Robolectric with the BaseDeDatosNueva rule in place, that ManagerLogin's login and
 * logout keep the stored session and the login table in step. The single test empties the login
 * table and stores a Login. It reads the user and company back through ManagerLogin and the
 * database manager, then logs out and expects the session to be empty again.
 */
package sas.sipremcol.co.mar.utils;

import sas.sipremcol.co.mar.database.BaseDeDatosNueva;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.models.forDatabase.Login;

@RunWith(RobolectricTestRunner.class)
public class ManagerLoginTest {

    @Rule
    public BaseDeDatosNueva baseDeDatos = new BaseDeDatosNueva();

    @Test
    public void loginAbreLaSesionYLogoutLaCierra() {
        Context context = RuntimeEnvironment.getApplication();
        // Emptying the login table first gives the test a known start; with no session,
        // getUsuarioLogueado returns an empty string, not null.
        new AppDatabaseManager(context).ejecutarDelete("login");
        assertEquals("", ManagerLogin.getUsuarioLogueado(context));

        Login login = new Login();
        login.setUsuario("tec1");
        login.setPass("secreto");
        login.setEmpresa("empresa_1");
        ManagerLogin.insertarLogin(context, login);
        assertEquals("tec1", ManagerLogin.getUsuarioLogueado(context));
        assertEquals("empresa_1", ManagerLogin.getEmpresa(context));
        assertEquals("tec1", new AppDatabaseManager(context).getDatosLogin().getUsuario());

        ManagerLogin.insertarLogout(context);
        assertEquals("", ManagerLogin.getUsuarioLogueado(context));
        assertEquals("", ManagerLogin.getEmpresa(context));
        // After logout the login row is gone, so getDatosLogin gives null rather than an empty
        // Login.
        assertNull(new AppDatabaseManager(context).getDatosLogin());
    }
}
