package sas.sipremcol.co.mar.activities

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import sas.sipremcol.co.mar.R
import sas.sipremcol.co.mar.database.AppDatabaseManager
import sas.sipremcol.co.mar.utils.Constantes
import sas.sipremcol.co.utils.report.ReportDialog

/**
 * Reporte de incidencias: muestra el ReportDialog de utils, que envía el tipo, la observación y la
 * base de datos del teléfono al servidor, y se cierra con él.
 */
class ReportarErrorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is ReportDialog && !isChangingConfigurations) finish()
            }
        }, false)

        if (savedInstanceState == null) {
            ReportDialog.newInstance(
                url = Constantes.getBaseUrl() + Constantes.RUTA_ENVIO_BD,
                // opened as the app opens it, so that the file exists on a new install
                databaseRoute = AppDatabaseManager(this).abrirEnModoEscritura().path,
                finishCallback = { Toast.makeText(this, R.string.reporte_enviado, Toast.LENGTH_SHORT).show() }
            ).show(supportFragmentManager, ReportDialog.TAG)
        }
    }
}
