package sas.sipremcol.co.utils.ui.utils

import android.view.LayoutInflater
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import sas.sipremcol.co.utils.R

/**
 * Configura EdgeToEdge para AppCompatActivity y devuelve el ViewBinding inflado.
 *
 * @param bindingInflater función que recibe el LayoutInflater y devuelve el ViewBinding
 * @param onInsetsValidated callback que recibe la vista raíz del binding, útil para aplicar lógica adicional de insets
 */
fun <T : ViewBinding> AppCompatActivity.setupEdgeToEdgeContentView(
    bindingInflater: (LayoutInflater) -> T,
    onInsetsValidated: (View) -> Unit = {}
): T {
    // On SDK 35 and up, light appearance makes the status and navigation bar icons dark, for use
    // on a light background.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        enableEdgeToEdge()
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true
        windowInsetsController.isAppearanceLightNavigationBars = true
    }

    // This runs only on SDK 35 and up, so content draws behind the system bars there. The
    // padding helpers below only act on SDK 35 and up.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)

    val binding = bindingInflater(layoutInflater)

    // Called before setContentView, so an insets listener set on the root is in place when insets
    // are first applied.
    onInsetsValidated(binding.root)
    setContentView(binding.root)

    return binding
}


/**
 * Same as applySystemBarInsets with consumeInsets = true. Below SDK 35 no listener is set and the
 * view keeps its own padding.
 */
fun validateInsetsForSDKUpperThan35(view: View) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Replaces any padding set in the layout with the inset values.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            WindowInsetsCompat.CONSUMED
        }
    }
}

/**
 * Aplica los insets de las barras del sistema como padding de la vista (solo en SDK 35 o superior).
 * Si consumeInsets es true, los insets no se propagan a las vistas hijas.
 */
fun View.applySystemBarInsets(consumeInsets: Boolean = true) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val systems = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systems.left, systems.top, systems.right, systems.bottom)
            if (consumeInsets) WindowInsetsCompat.CONSUMED else insets
        }
    }
}
