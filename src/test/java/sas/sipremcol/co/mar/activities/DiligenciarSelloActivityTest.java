package sas.sipremcol.co.mar.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.modelsOLD.data.Sello;

@RunWith(RobolectricTestRunner.class)
public class DiligenciarSelloActivityTest {

    /** Stands in for the seal step, which starts the form for result. */
    public static class Llamador extends AppCompatActivity {
        Sello sello;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 5 && resultCode == RESULT_OK) {
                sello = (Sello) data.getSerializableExtra(DiligenciarSelloActivity.EXTRA_SELLO_DILIGENCIADO);
            }
        }
    }

    @Test
    public void unSelloDiligenciadoVuelveAQuienLoPidio() {
        Llamador llamador = Robolectric.buildActivity(Llamador.class).setup().get();
        Intent pedido = new Intent(llamador, DiligenciarSelloActivity.class)
                .putExtra(DiligenciarSelloActivity.ARG_TIPO_SELLO, DiligenciarSelloActivity.Tipos.INSTALADOS)
                .putExtra(DiligenciarSelloActivity.ARG_SELLO, "S-123")
                .putExtra(DiligenciarSelloActivity.ARG_NUM_SELLO, 1)
                .putExtra(DiligenciarSelloActivity.ARG_ORDEN, "2001")
                .putExtra(DiligenciarSelloActivity.ARG_POST_FIJO_NOMBRE_IMG, "SELLO_INST_1");
        llamador.startActivityForResult(pedido, 5);

        Intent iniciado = shadowOf(llamador).getNextStartedActivity();
        DiligenciarSelloActivity form = Robolectric.buildActivity(DiligenciarSelloActivity.class, iniciado).setup().get();
        assertEquals("S-123", ((EditText) form.findViewById(R.id.edt_sello)).getText().toString());
        ((Spinner) form.findViewById(R.id.spn_posiciones_sello)).setSelection(2);
        ((Spinner) form.findViewById(R.id.spn_tipos_sello)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spn_colores_sello)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<View> guardar = new ArrayList<>();
        form.getWindow().getDecorView().findViewsWithText(guardar, form.getString(R.string.comun_guardar), View.FIND_VIEWS_WITH_TEXT);
        guardar.get(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(llamador).receiveResult(iniciado, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("S-123", llamador.sello.getSello());
        assertEquals(2, llamador.sello.getEstado());
        assertEquals(2, llamador.sello.getPosicion());
        assertEquals(1, llamador.sello.getTipo());
        assertEquals(3, llamador.sello.getColor());
    }
}
