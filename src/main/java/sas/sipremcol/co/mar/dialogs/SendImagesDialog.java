/*
 * Lists stored images whose state marks them as pending and lets the user resend them or replace a
 * missing one. Tapping an image opens it full screen. The replace action either opens the
 * signature screen for signature images or asks the media manager for a new picture. Both paths
 * end by writing the new path and the "no_enviada" state to the database row and to the adapter,
 * and they share the imagenCambiar field to know which row that is. A local broadcast receiver,
 * registered when the view is created and removed when it is destroyed, refreshes the list, shows
 * progress or error toasts and closes the dialog.
 */
package sas.sipremcol.co.mar.dialogs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import kotlin.Pair;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.activities.FirmaActivity;
import sas.sipremcol.co.mar.activities.ImagenActivity;
import sas.sipremcol.co.mar.adapters.ImagenesAdapter;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.services.intent.EnviarOrdenesEjecutadasIntentServices;
import sas.sipremcol.co.mar.services.intent.SendImagesIntentService;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.utils.media.manager.MediaListener;
import sas.sipremcol.co.utils.media.manager.MediaManager;
import sas.sipremcol.co.utils.media.manager.MediaManagerBase;
import sas.sipremcol.co.utils.media.utils.MediaImageUtils;

public class SendImagesDialog extends DialogFragment implements ImagenesAdapter.ImagenesListener
{
    // ---------------------------------------------------------------------------------------------
    private static final int INTENT_GALERIA = 951;
    /**
     * Request code for the signature screen; onActivityResult checks it to know that the returned
     * path belongs to imagenCambiar.
     */
    private static final int COD_FIRMAR = 455;
    // ---------------------------------------------------------------------------------------------
    private ArrayList<Imagen> imagenes;
    private ImagenesAdapter adapterImgs;
    private AppDatabaseManager appDbManager;
    /**
     * Row being replaced. takeImage sets it before opening a screen, and saveImage or
     * onActivityResult reads it when the result comes back and resets it to null once the database
     * update has been tried.
     */
    private Imagen imagenCambiar;
    // ---------------------------------------------------------------------------------------------
    private MediaManager mediaManager;
    /**
     * Non-null only between instanceReceiver and onDestroyView; the null check there keeps the
     * unregister call from running twice.
     */
    private SyncDataReceiver syncDataReceiver;
    // ---------------------------------------------------------------------------------------------

    public static SendImagesDialog getInstance()
    {
        // The arguments are an empty Bundle, and nothing reads them back.
        SendImagesDialog sendImagesDialog = new SendImagesDialog();
        Bundle arguments = new Bundle();
        sendImagesDialog.setArguments(arguments);
        return sendImagesDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.dialog_send_images, container, false);
        // Allows closing the dialog with the back key.
        setCancelable(true);
        return root;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (getDialog() != null)
        {
            // Stretches the window to the screen width and fits its height to the content; this is
            // done in onStart because the dialog window exists by then.
            Objects.requireNonNull(getDialog().getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // instanceObjects must run first because it builds appDbManager and adapterImgs, which the
        // receiver's handlers use as soon as a broadcast arrives.
        instanceObjects(view);
        instanceReceiver();
    }

    @Override
    public void onDestroyView()
    {
        if (syncDataReceiver != null)
        {
            // Matches the registration on the same LocalBroadcastManager in instanceReceiver;
            // nulling the field makes a repeated call do nothing.
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(syncDataReceiver);
            syncDataReceiver = null;
        }
        super.onDestroyView();
    }

    private void instanceMediaManager()
    {
        MediaImageUtils mediaFilesUtils = new MediaImageUtils(Constantes.PROVIDER, requireContext());
        // Posting to the main looper makes saveImage, which updates the adapter and shows toasts,
        // run on the UI thread whatever thread the callback arrives on. The same file is passed in
        // both slots of the pair.
        MediaListener mediaListener = (pathFinal, imgType) ->
        {
            File fileFinal = new File(pathFinal);
            new Handler(Looper.getMainLooper()).post(() -> saveImage(new Pair<>(fileFinal, fileFinal)));
        };
        mediaManager = new MediaManagerBase(mediaFilesUtils, mediaListener);
        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        mediaManager.init((AppCompatActivity) requireActivity());
    }

    private void instanceObjects(View root)
    {
        RecyclerView recyclerViewImages = root.findViewById(R.id.recyclerview_images);
        Button buttonSendImages = root.findViewById(R.id.materialbutton_send_images);
        buttonSendImages.setOnClickListener(view ->
        {
            // Only starts the upload service. The dialog learns of list changes only through the
            // ACCION_ACTUALIZAR_LISTA_IMAGENES broadcast handled by SyncDataReceiver.
            Intent sendImages = new Intent(getContext(), SendImagesIntentService.class);
            sendImages.setAction("sas.sipremcol.co.mar.services.action.RUN_SERVICE_IMAGES");
            requireContext().startService(sendImages);
        });

        // Created here, before any tap, so takeImage always finds mediaManager set.
        instanceMediaManager();

        appDbManager = new AppDatabaseManager(requireActivity());

        // The first load selects rows whose estado is either "no_enviada" or "ruta_nula"; later
        // refreshes use getImagenesParaEnviar instead.
        imagenes = appDbManager.getImagenes("estado = ? OR estado = ?", new String[] { "no_enviada", "ruta_nula" });
        recyclerViewImages.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewImages.setNestedScrollingEnabled(false);
        adapterImgs = new ImagenesAdapter(getContext(), imagenes, ImagenesAdapter.TIPO_HORIZONTAL);
        adapterImgs.setListener(this);
        recyclerViewImages.setAdapter(adapterImgs);
    }

    /**
     * Reloads the pending images and gives the new list to the adapter, then closes the dialog
     * when none remain; requireNonNull throws if no dialog is attached at that moment.
     */
    public void updateImageList()
    {
        imagenes = appDbManager.getImagenesParaEnviar();
        adapterImgs.setImagenes(imagenes);

        if(imagenes.isEmpty())
        {
            Objects.requireNonNull(getDialog()).dismiss();
        }
    }

    // Instanciando receiver para sincronización
    private void instanceReceiver()
    {
        // Subscribes to eight actions, but onReceive acts on only five of them: the list refresh,
        // sync success, the two start actions and the sync error. The other three fall to default
        // and are ignored.
        IntentFilter filtrosIntent = new IntentFilter();
        filtrosIntent.addAction(Constantes.ACCION_RUN_SYNC);
        filtrosIntent.addAction(Constantes.ACCION_FIN_EXITOSO_SYNC);
        filtrosIntent.addAction(Constantes.ACCION_ERROR_SYNC);
        filtrosIntent.addAction(Constantes.ACCION_INICIO_SYNC);
        filtrosIntent.addAction(Constantes.ACCION_ERROR_PERMISOS_SYNC);
        filtrosIntent.addAction(Constantes.ACCION_ACTUALIZAR_LISTA_IMAGENES);
        filtrosIntent.addAction(Constantes.ACCION_FIN_ENVIAR_ORDENES);
        filtrosIntent.addAction(Constantes.ACCION_INICIO_ENVIAR_ORDENES);
        syncDataReceiver = new SyncDataReceiver();
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(syncDataReceiver, filtrosIntent);
    }

    @Override
    public void clickImg(Imagen imagen, int position)
    {
        // Opens the image by its stored path only; nothing is returned to this dialog.
        Intent i = new Intent(getContext(), ImagenActivity.class);
        i.putExtra("arg_ruta_imagen", imagen.getRuta());
        startActivity(i);
    }

    @Override
    public void clickAddImgBorrada(Imagen imagen, int position)
    {
        // The adapter calls this to replace the row's image, and the work is done in takeImage.
        takeImage(imagen);
    }

    private void takeImage(Imagen img)
    {
        // Stored before any screen opens, so the result that arrives later knows which row to
        // update.
        this.imagenCambiar = img;

        // Signature images are recognised by exact, case-sensitive names. They are redrawn in
        // FirmaActivity, which gets the lowercased name and the order, and the result returns to
        // onActivityResult under COD_FIRMAR.
        if (imagenCambiar.getNombre().equals("Tecnico") || imagenCambiar.getNombre().equals("Usuario") || imagenCambiar.getNombre().equals("Testigo"))
        {
            Intent firmar = new Intent(getContext(), FirmaActivity.class);
            firmar.putExtra("quien", img.getNombre().toLowerCase());
            firmar.putExtra("orden", img.getOrden());
            startActivityForResult(firmar, COD_FIRMAR);
        }
        else
        {
            //El nombre de la Imagen
            String rutaAnterior = imagenCambiar.getRuta();
            int posSlash = rutaAnterior.lastIndexOf('/');
            int posPunto = rutaAnterior.lastIndexOf('.');

            String mUri = "";
            // Takes the old file name without folder or extension and hands it to the media
            // manager. For example, "/data/fotos/medidor.jpg" has its last slash at 11 and its dot
            // at 19, which gives substring(12, 19) = "medidor". A path with no slash after index
            // 0, or with no dot, keeps the initial value.
            if ((posSlash > 0 && posPunto > 0) && (rutaAnterior.length() > posSlash && rutaAnterior.length() > posPunto))
            {
                mUri = rutaAnterior.substring(posSlash + 1, posPunto);
            }

            // Android 13 (API 33) and later use a separate media manager entry point; older
            // versions use getContent.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            {
                mediaManager.getContentAPI33(mUri);
            }
            else
            {
                mediaManager.getContent(mUri);
            }
        }
    }

    /**
     * Writes the new file path into imagenCambiar, marks it "no_enviada" and saves it. The adapter
     * row is replaced only when the database update succeeds.
     */
    private void saveImage(Pair<File, File> pathImageProcessed)
    {
        if (pathImageProcessed != null)
        {
            // When both halves are null, no file came back; the user is told, and imagenCambiar
            // stays set.
            if((pathImageProcessed.getFirst() == null) && (pathImageProcessed.getSecond() == null))
            {
                Toast.makeText(requireContext(), "FIRST, SECOND ARE NULL.", Toast.LENGTH_SHORT).show();
                return;
            }

            try
            {
                String mUri = null;
                File mFile = null;

                // The first file wins, and the second is used only when the first is null.
                if (pathImageProcessed.getFirst() != null)
                {
                    mFile = pathImageProcessed.getFirst();
                    mUri = mFile.getAbsolutePath();
                }
                else if (pathImageProcessed.getSecond() != null)
                {
                    mFile = pathImageProcessed.getSecond();
                    mUri = mFile.getAbsolutePath();
                }

                //Actualizaremos la imagen en la db y en el adapter
                imagenCambiar.setAppDatabaseManager(appDbManager);
                imagenCambiar.setRuta(mUri);
                imagenCambiar.setEstado("no_enviada");

                //Actualizar la imagenCambiar en la db
                if(imagenCambiar.update())
                {
                    //Actualizar la imagenCambiar en el adapter
                    if(adapterImgs.actualizarImagen(imagenCambiar))
                    {
                        // Shown only when actualizarImagen returns true; a false result passes
                        // silently.
                        Toast.makeText(getContext(), "Imagen insertada",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getContext(), "La imagen no pudo ser actualizada",Toast.LENGTH_SHORT).show();
                }

                // Cleared after the attempt so that a later result cannot overwrite the same row;
                // an exception above skips this and leaves the field set.
                imagenCambiar = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the signature screen updates a row; any other result
        // leaves imagenCambiar as it was.
        if(resultCode == Activity.RESULT_OK && requestCode == COD_FIRMAR)
        {
                // The signature screen returns the saved file path under "rutaFirma"; if that
                // extra is missing, nothing changes.
                String rutaFirmaFinal = data.getStringExtra("rutaFirma");
                if(rutaFirmaFinal != null)
                {
                    //Actualizaremos la imagenCambiar en la db y en el adapter
                    imagenCambiar.setAppDatabaseManager(appDbManager);
                    imagenCambiar.setRuta(rutaFirmaFinal);
                    imagenCambiar.setEstado("no_enviada");

                    //Actualizar la imagenCambiar en la db
                    if(imagenCambiar.update())
                    {
                        //Actualizar la imagenCambiar en el adapter
                        if(adapterImgs.actualizarImagen(imagenCambiar))
                        {
                            Toast.makeText(getContext(), "Imagen insertada",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getContext(), "La imagen no pudo ser actualizada",Toast.LENGTH_SHORT).show();
                    }

                    imagenCambiar = null;

                    //Borrar la preferencia
                    SharedPreferences prefs =
                            requireContext().getSharedPreferences("firmas", Context.MODE_PRIVATE);
                    // After the row update, the four stored paths in the "firmas" preferences are
                    // reset to empty strings; commit writes them synchronously before returning.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("rutaFirmaUsuario","");
                    editor.putString("rutaFirmaTecnico","");
                    editor.putString("rutaFirmaTestigo","");
                    editor.putString("rutaImgFinal","");
                    editor.commit();
                }
        }
        //Si el usuario cambió la clave
        else if (requestCode == 0)
        {
            // Request code 0 with RESULT_OK only shows a password-change confirmation; no row is
            // touched.
            if (resultCode == Activity.RESULT_OK)
            {
                Toast.makeText(getContext(), "El cambio de contrase\u00f1a se realiz\u00f3 correctamente.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * An inner class, so it can reach the dialog's list, adapter and database manager directly;
     * LocalBroadcastManager delivers to it on the main thread.
     */
    private class SyncDataReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            // Broadcasts without an action are dropped before the switch.
            if (intent == null || intent.getAction() == null)
                return;
            //Obtener ACCION del intent
            String action = intent.getAction();
            //Switch de acciones
            switch (action)
            {
                //Actualizar la lista de imágenes pendientes
                case Constantes.ACCION_ACTUALIZAR_LISTA_IMAGENES:
                    // Same refresh as updateImageList, except that a missing dialog is caught and
                    // printed instead of thrown.
                    imagenes = appDbManager.getImagenesParaEnviar();
                    adapterImgs.setImagenes(imagenes);
                    if (imagenes.isEmpty())
                    {
                        try
                        {
                            Objects.requireNonNull(getDialog()).dismiss();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;

                // On a successful sync the dialog closes and the executed-orders service is
                // started with the receiver's context rather than getContext(). Any exception,
                // such as a missing dialog, is only printed.
                case Constantes.ACCION_FIN_EXITOSO_SYNC:
                    try
                    {
                        //Cerrar el dialog
                        Objects.requireNonNull(getDialog()).dismiss();

                        //Envio las ordenes ejecutadas
                        Intent enviarOrdenesEjecutadas = new Intent(getContext(),
                                EnviarOrdenesEjecutadasIntentServices.class);
                        enviarOrdenesEjecutadas.setAction("sas.sipremcol.co.mar.services.action.RUN_SERVICE_ENVIAR_ORDENES");
                        context.startService(enviarOrdenesEjecutadas);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                //Inicio del envío o de la sincronización
                case Constantes.ACCION_INICIO_ENVIAR_ORDENES:
                // Both start actions share one toast, and the try catches failures from
                // getContext() when the fragment is detached.
                case Constantes.ACCION_INICIO_SYNC:
                    try
                    {
                        Toast.makeText(getContext(), "Enviando ordenes", Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                //Error al hacer la sincronización
                case Constantes.ACCION_ERROR_SYNC:
                    // Uses the receiver's context, so it does not need the fragment to be
                    // attached.
                    Toast.makeText(context, "Error al sincronizar, intente de nuevo.",
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    }
}
