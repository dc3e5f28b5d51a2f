package sas.sipremcol.co.mar.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.kosalgeek.android.photoutil.GalleryPhoto;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Static helpers for activities and fragments: choosing a photo source and checking runtime
 * permissions.
 */
public class ActivityUtils {

    /**
     * Creates an {@link android.app.AlertDialog} asking the user to wich take a photo (from the
     * camera or the galery)
     * @param fragmento fragment that will receive the result of the launched activity
     * @param activity fragment activity from which call this method
     * @param fotografoCamara instance of the object that will handle the photo taking process from
     *                        the camera. It will create the intent that is required to take the photo
     * @param fotografoGaleria instance of the object that will handle the photo taking process from
     *                         the galery. It will create the intent that is required to choose the
     *                         image from the galery
     * @param idResultadoPedirFotoCamara integer referring to the activity used to take the
     *                                   photo from the camera
     * @param idResultadoPedirFotoGaleria integer referring to the activity used to chose a
     *                                    photo from the galery
     * */
    public static void pedirImgCamaraOrGaleria(final Fragment fragmento, final Activity activity,
                                               final FotoDeCamara fotografoCamara,
                                               final GalleryPhoto fotografoGaleria,
                                               final int idResultadoPedirFotoCamara,
                                               final int idResultadoPedirFotoGaleria){
        // The positive button opens the camera and the negative button opens the gallery.
        // Dismissing the dialog launches nothing. Results come back to the fragment's
        // onActivityResult and are told apart by the two request codes, so the codes must differ.
        new AlertDialog.Builder(activity).setMessage("Elija de donde tomar la imagen")
                .setPositiveButton("CAMARA", (dialog, which) -> {
                    try {
                        Intent intent = fotografoCamara.takePhotoIntent();
                        fragmento.startActivityForResult(intent, idResultadoPedirFotoCamara);
                    } catch (IOException e) {
                        // If the camera intent cannot be built, the user gets a short toast and no
                        // activity is started.
                        Toast.makeText(activity, "Inconveniente al tomar la foto", Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("GALERIA", (dialog, which) -> {
                    Intent intent = fotografoGaleria.openGalleryIntent();
                    fragmento.startActivityForResult(intent, idResultadoPedirFotoGaleria);
                }).create().show();
    }

    /**
     * Creates an {@link android.app.AlertDialog} asking the user to wich take a photo (from the
     * camera or the galery)
     * @param activity fragment activity from which call this method
     * @param fotografoCamara instance of the object that will handle the photo taking process from
     *                        the camera. It will create the intent that is required to take the photo
     * @param fotografoGaleria instance of the object that will handle the photo taking process from
     *                         the galery. It will create the intent that is required to choose the
     *                         image from the galery
     * @param idResultadoPedirFotoCamara integer referring to the activity used to take the
     *                                   photo from the camera
     * @param idResultadoPedirFotoGaleria integer referring to the activity used to chose a
     *                                    photo from the galery
     * */
    public static void pedirImgCamaraOrGaleria(final Activity activity,
                                               final FotoDeCamara fotografoCamara,
                                               final GalleryPhoto fotografoGaleria,
                                               final int idResultadoPedirFotoCamara,
                                               final int idResultadoPedirFotoGaleria){
        // This is the same dialog as the fragment overload, but results go to the activity's
        // onActivityResult.
        new AlertDialog.Builder(activity).setMessage("Elija de donde tomar la imagen")
                .setPositiveButton("CAMARA", (dialog, which) -> {
                    try {
                        Intent intent = fotografoCamara.takePhotoIntent();
                        activity.startActivityForResult(intent, idResultadoPedirFotoCamara);
                    } catch (IOException e) {
                        // Unlike the fragment overload, a failure here only prints the stack
                        // trace, so the user sees no message.
                        e.printStackTrace();
                    }
                }).setNegativeButton("GALERIA", (dialog, which) -> {
                    Intent intent = fotografoGaleria.openGalleryIntent();
                    activity.startActivityForResult(intent, idResultadoPedirFotoGaleria);
                }).create().show();
    }

    /**
     * Identify if the permissions for the application are enabled or request the permissions if required
     * @param activity {@link Activity} from which invoke this method
     * @param requestCode request code identifier
     * @param requestPermissions boolean variable indicating if the permissions must be requested if is
     *                           necessary
     * @return <code>true</code> if all permissions are accepted, <code>false</code> otherwise
     * */
    public static boolean estanLosPermisosConsedidos(Activity activity, int requestCode,
                                                     boolean requestPermissions){
        /* comprobamos que permisos estan consedidos y cuales no
         * lo hacemos manuslmente para poder despues pedirlos
         * todos juntos */
        final ArrayList<String> permisos = new ArrayList<>();
        final boolean camara = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        // From Android 13 (API 33) the legacy storage permissions are never granted.
        final boolean escribir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        final boolean leer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        final boolean ubicacion = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        final boolean ubicacion1 = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        final boolean telefono = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
        // This flag turns false exactly when a permission is added to the list, so it always
        // matches permisos.isEmpty().
        boolean permisosConcedidos = true;

        if(!camara){
            permisos.add(Manifest.permission.CAMERA);
            permisosConcedidos = false;
        }
        if(!escribir){
            permisos.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permisosConcedidos = false;
        }
        if(!leer){
            permisos.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permisosConcedidos = false;
        }
        if(!ubicacion){
            permisos.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permisosConcedidos = false;
        }
        if(!ubicacion1){
            permisos.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permisosConcedidos = false;
        }
        if(!telefono){
            permisos.add(Manifest.permission.READ_PHONE_STATE);
            permisosConcedidos = false;
        }
        // All missing permissions go out in a single request. The grant is asynchronous: the
        // answer arrives in onRequestPermissionsResult with requestCode, and this call still
        // returns false. With requestPermissions false, the method only checks.
        if(!permisos.isEmpty() && requestPermissions) {
            ActivityCompat.requestPermissions(activity, permisos.toArray(new String[permisos.size()]),
                    requestCode);
        }
        return permisosConcedidos;
    }
}
