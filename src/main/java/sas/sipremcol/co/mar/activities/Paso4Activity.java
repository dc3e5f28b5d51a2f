/*
 * Opens Paso7Activity as soon as it is created and then finishes, so it never shows a layout of
 * its own.
 */
package sas.sipremcol.co.mar.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import timber.log.Timber;

/**
 * Fin del flujo nuevo: la orden pasa al cierre (Paso7Activity).
 */
public class Paso4Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.v("Paso4: flujo nuevo terminado, se pasa al paso 7");
        startActivity(new Intent(this, Paso7Activity.class));
        // Finishing here keeps Back from Paso7Activity from landing on this empty screen.
        finish();
    }
}
