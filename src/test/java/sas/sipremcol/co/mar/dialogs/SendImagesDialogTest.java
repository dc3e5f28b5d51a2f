/*
 * Exercises the pending-images dialog on a bare AppCompatActivity. The first test inserts an image
 * whose file doesn't exist, clicks retake in its cell and answers the picker with a JPEG. It then
 * checks that the same row points at a new file. The second test inserts a real pending JPEG,
 * clicks send and runs the started SendImagesIntentService itself. It then checks the server got
 * identical bytes, the row is enviada_y_enviada and the dialog closed.
 */
package sas.sipremcol.co.mar.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sas.sipremcol.co.mar.activities.OrdenEnPantallas.esperar;
import static sas.sipremcol.co.mar.activities.OrdenEnPantallas.jpeg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.ServidorSustituto;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.database.BaseDeDatosNueva;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.services.intent.SendImagesIntentService;
import sas.sipremcol.co.utils.media.utils.FileHelpers;

/**
 * The pending-images dialog as LoginActivity shows it: retaking a missing photo through its
 * MediaManager, and sending through SendImagesIntentService to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEG files
public class SendImagesDialogTest {

    private final ServidorSustituto servidor = new ServidorSustituto();

    /**
     * The chain resets the database before the server rule starts, so each test begins with a new
     * database and a running server.
     */
    @Rule
    public final RuleChain reglas = RuleChain.outerRule(new BaseDeDatosNueva()).around(servidor);

    private Context context;
    private AppDatabaseManager adb;

    @Before
    public void iniciar() {
        context = RuntimeEnvironment.getApplication();
        adb = new AppDatabaseManager(context);
    }

    @Test
    public void laFotoTomadaDeNuevoQuedaPendienteDeEnvio() throws Exception {
        // The path names a file in the image folder that is never written, and the state is
        // ruta_nula, so the cell offers to take the photo again.
        Imagen borrada = new Imagen(adb, "7401001 S1", "RI_S",
                new File(FileHelpers.INSTANCE.getImageFolder(context), "o-7401001_RI1.jpg").getAbsolutePath(), "",
                "ruta_nula", "2026-12-17 10:00:00", "", "7401001");
        // insert() returns the new row id; it is stored on the object so the retaken row can be
        // matched by id later.
        borrada.setId((int) borrada.insert());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SendImagesDialog dialog = mostrar(activity);

        // the cell of the missing file offers to take it again
        RecyclerView lista = dialog.requireDialog().findViewById(R.id.recyclerview_images);
        // The inserted image is the only row, so child 0 is its cell.
        lista.getChildAt(0).findViewById(R.id.btn_add_img_borrada).performClick();

        ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pedido.intent.getAction());
        File elegida = jpeg(new File(context.getCacheDir(), "galeria.jpg"));
        // The picked file comes back as the result's data Uri, as a picker result carries it.
        shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));

        esperar(() -> !adb.getImagenesNoEnviadas().isEmpty());
        Imagen retomada = adb.getImagenesNoEnviadas().get(0);
        // The id is the same, so the retake updates the existing row instead of adding one.
        assertEquals(borrada.getId(), retomada.getId());
        // The new name keeps the old stem and adds _C_, e.g. o-7401001_RI1.jpg becomes
        // o-7401001_RI1_C_ followed by a suffix.
        assertTrue(retomada.getRuta(), new File(retomada.getRuta()).getName().startsWith("o-7401001_RI1_C_"));
        assertTrue(new File(retomada.getRuta()).length() > 0);
    }

    @Test
    public void laImagenEnviadaLlegaAlServidorYQuedaEnviada() throws Exception {
        // The third argument reappears as the folder under imagenes/ where the server keeps the
        // upload.
        servidor.iniciarSesion("1045123456", "clave123", "siprem_servienergia");
        File foto = jpeg(new File(FileHelpers.INSTANCE.getImageFolder(context), "o-7401001_RI1_C_20261217100000.jpg"));
        Imagen pendiente = new Imagen(adb, "7401001 S1", "RI_S", foto.getAbsolutePath(), "",
                "no_enviada", "2026-12-17 10:00:00", "", "7401001");
        pendiente.setId((int) pendiente.insert());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SendImagesDialog dialog = mostrar(activity);

        dialog.requireDialog().findViewById(R.id.materialbutton_send_images).performClick();
        // Robolectric records started services without running them, so the test builds the
        // service from the recorded intent and starts it by hand.
        Intent envio = shadowOf(activity).getNextStartedService();
        assertEquals(SendImagesIntentService.class.getName(), envio.getComponent().getClassName());
        Robolectric.buildService(SendImagesIntentService.class, envio).create().startCommand(0, 1);

        esperar(() -> adb.getImagenesNoEnviadas().isEmpty());
        assertEquals("enviada_y_enviada", adb.getImagenes("id = ?", new String[]{String.valueOf(pendiente.getId())}).get(0).getEstado());
        File recibida = new File(servidor.getRecibidos(), "imagenes/siprem_servienergia/" + foto.getName());
        assertArrayEquals(Files.readAllBytes(foto.toPath()), Files.readAllBytes(recibida.toPath()));
        // FIN_EXITOSO_SYNC closes the dialog
        esperar(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    private static SendImagesDialog mostrar(AppCompatActivity activity) {
        SendImagesDialog dialog = SendImagesDialog.getInstance();
        dialog.show(activity.getSupportFragmentManager(), "DIALOG_SEND_IMAGES");
        // Runs the fragment transaction and pending main-thread work, so the dialog and its list
        // exist when the caller looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
