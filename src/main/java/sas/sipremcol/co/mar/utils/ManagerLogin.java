package sas.sipremcol.co.mar.utils;

import android.content.ContentValues;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.models.forDatabase.Login;
import sas.sipremcol.co.mar.modelsOLD.data.DatosLogin;

/**
 * The session of the technician, kept in the login table: every login and every logout adds a
 * row (accion "login" / "logout"), and the session is the last row while it is a login.
 */
public class ManagerLogin {
    public static final String ACCION_LOGIN = "login";
    public static final String ACCION_LOGOUT = "logout";

    /**
     * User of the open session, or "" when nobody is logged in.
     */
    public static String getUsuarioLogueado(Context context) {
        DatosLogin datosLogin = new AppDatabaseManager(context).getDatosLogin();
        return datosLogin != null && datosLogin.getUsuario() != null ? datosLogin.getUsuario() : "";
    }

    /**
     * Company (database) of the open session, or "" when nobody is logged in.
     */
    public static String getEmpresa(Context context) {
        DatosLogin datosLogin = new AppDatabaseManager(context).getDatosLogin();
        return datosLogin != null && datosLogin.getEmpresa() != null ? datosLogin.getEmpresa() : "";
    }

    /**
     * Opens the session of the user, password and company of the login.
     */
    public static void insertarLogin(Context context, Login login) {
        ContentValues values = valoresBase(ACCION_LOGIN);
        values.put(DatabaseInstancesHelper.USUARIO, login.getUsuario());
        values.put(DatabaseInstancesHelper.PASS, login.getPass());
        values.put(DatabaseInstancesHelper.EMPRESA, login.getEmpresa());
        new AppDatabaseManager(context).ejecutarInsert(DatabaseInstancesHelper.TABLE_LOGIN, values);
    }

    /**
     * Closes the session; the logout row keeps who left, without the password.
     */
    public static void insertarLogout(Context context) {
        ContentValues values = valoresBase(ACCION_LOGOUT);
        values.put(DatabaseInstancesHelper.USUARIO, getUsuarioLogueado(context));
        values.put(DatabaseInstancesHelper.EMPRESA, getEmpresa(context));
        new AppDatabaseManager(context).ejecutarInsert(DatabaseInstancesHelper.TABLE_LOGIN, values);
    }

    private static ContentValues valoresBase(String accion) {
        Date ahora = new Date();
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.FECHA, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(ahora));
        values.put(DatabaseInstancesHelper.HORA, new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(ahora));
        values.put(DatabaseInstancesHelper.ACCION, accion);
        values.put(DatabaseInstancesHelper.ACTUALIZADO, 0);
        return values;
    }
}
