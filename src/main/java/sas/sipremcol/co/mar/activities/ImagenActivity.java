/*
 * Shows, scaled to fit, the image file whose path arrives in the ARG_RUTA_IMAGEN extra, loading it
 * with Glide.
 */
package sas.sipremcol.co.mar.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;

import sas.sipremcol.co.mar.R;

import timber.log.Timber;

/**
 * Muestra en pantalla completa la imagen cuya ruta llega en el extra "arg_ruta_imagen".
 */
public class ImagenActivity extends AppCompatActivity {

    public static final String ARG_RUTA_IMAGEN = "arg_ruta_imagen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagen);

        String rutaImagen = getIntent().getStringExtra(ARG_RUTA_IMAGEN);
        Timber.v("Imagen: %s", rutaImagen);

        ImageView imgCompleta = findViewById(R.id.img_completa);
        // Without the extra, the view is left empty instead of loading a null path.
        if (rutaImagen != null) {
            Glide.with(this).load(new File(rutaImagen)).fitCenter().into(imgCompleta);
        }
    }
}
