/*
 * Captures a handwritten signature for an order and stores it as an image whose path goes back to
 * the caller. The intent must carry both who signs, under quien with a FirmaDeQuien value, and the
 * order; without both, the screen closes. The save menu item writes the pad's bitmap on a
 * background thread. Then, on the UI thread, it records the path in the firmas preferences under a
 * key for the signer and returns it as the rutaFirma result.
 */
package sas.sipremcol.co.mar.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.utils.SaveSignatureUtil;

import se.warting.signatureview.views.SignaturePad;

public class FirmaActivity extends AppCompatActivity {
    private final String TAG = "ActividadFirma";
    private SignaturePad signatureView;
    private LinearLayout layoutProgresoImagen;
    private SharedPreferences preferencesRutasImg;
    private static final int REDIMENCIONAR_IMAGEN_PORCENTAJE = 40;
    private String firmaDeQuien;
    private Bitmap bitmap;
    private String orden;


    /**
     * Values expected in the quien extra. Each maps to a digit in the file name and to its own
     * preference key when saving.
     */
    public interface FirmaDeQuien {
        String USUARIO = "usuario";
        String TECNICO = "tecnico";
        String TESTIGO = "testigo";
        String TECNICO_PARTICULAR = "tecnico_particular";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firma);
        setToolbar();

        bitmap = null;
        // Signature paths are kept in the firmas preferences, with each signer's latest path
        // stored under its own key.
        preferencesRutasImg = getSharedPreferences("firmas", MODE_PRIVATE);

        firmaDeQuien = null;
        Bundle extras = getIntent().getExtras();
        // Both extras must be present. This keeps firmaDeQuien non-null for the switch statements
        // in the save handler.
        if (extras != null && extras.getString("quien") != null && extras.getString("orden") != null) {
            firmaDeQuien = extras.getString("quien");
            orden = extras.getString("orden");
        } else {
            finish();
            Toast.makeText(FirmaActivity.this, "Orden no especificada", Toast.LENGTH_SHORT).show();
            return;
        }

        layoutProgresoImagen = findViewById(R.id.layout_progreso_firma);
        signatureView = findViewById(R.id.firma);

        String[] permisos = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }


    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_firma);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Firma");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_firma_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // Clearing only resets the pad; nothing saved earlier is removed.
        if (itemId == R.id.item_limpiarfirma) {
            signatureView.clear();
            return true;
        } else if (itemId == R.id.item_guardarfirma) {
            // The progress layout stays visible until the UI-thread callback hides it.
            layoutProgresoImagen.setVisibility(View.VISIBLE);
            new Thread(() -> {
                // The file name is f- plus the order plus a digit for the signer; e.g. order 55
                // signed by the technician gives f-552. An unrecognised signer value leaves the
                // digit out.
                String sufijoImg = "";
                switch (firmaDeQuien) {
                    case FirmaDeQuien.USUARIO:
                        sufijoImg = "1";
                        break;
                    case FirmaDeQuien.TECNICO:
                        sufijoImg = "2";
                        break;
                    case FirmaDeQuien.TESTIGO:
                        sufijoImg = "3";
                        break;
                    case FirmaDeQuien.TECNICO_PARTICULAR:
                        sufijoImg = "4";
                        break;
                }
                String nombreImg = "f-" + this.orden + sufijoImg;

                SaveSignatureUtil saveSignatureUtil = new SaveSignatureUtil(this);
                // Writing the image runs off the UI thread, and the handler below treats a null
                // path as a failed save.
                String rutaGuardada = saveSignatureUtil.saveSignatureToBitmap(this.signatureView.getSignatureBitmap(), nombreImg);
                runOnUiThread(() -> {
                    // On success, the path is saved under the signer's key, returned in the result
                    // and the screen finishes. On failure, the progress hides and the screen stays
                    // open for another try.
                    if (firmaDeQuien != null && rutaGuardada != null) {
                        SharedPreferences.Editor editor = preferencesRutasImg.edit();
                        switch (this.firmaDeQuien) {
                            case FirmaDeQuien.USUARIO:
                                editor.putString("rutaFirmaUsuario", rutaGuardada);
                                break;
                            case FirmaDeQuien.TECNICO:
                                editor.putString("rutaFirmaTecnico", rutaGuardada);
                                break;
                            case FirmaDeQuien.TESTIGO:
                                editor.putString("rutaFirmaTestigo", rutaGuardada);
                                break;
                            case FirmaDeQuien.TECNICO_PARTICULAR:
                                editor.putString("rutaFirmaTecnicoParticular", rutaGuardada);
                                break;
                        }

                        // apply writes the preferences asynchronously, so the result is sent
                        // without waiting for the write to finish.
                        editor.apply();
                        Intent intentResultado = new Intent();
                        intentResultado.putExtra("rutaFirma", rutaGuardada);
                        this.setResult(RESULT_OK, intentResultado);
                        this.finish();
                        layoutProgresoImagen.setVisibility(View.GONE);
                    } else {
                        layoutProgresoImagen.setVisibility(View.GONE);
                        Toast.makeText(this, "No se pudo guardar la firma, revise almacenamiento y vuelva a intentar.", Toast.LENGTH_SHORT).show();
                    }
                });
            }).start();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
