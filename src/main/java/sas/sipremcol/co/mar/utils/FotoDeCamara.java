package sas.sipremcol.co.mar.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Builds the camera intent for ActivityUtils.pedirImgCamaraOrGaleria. The picture is written to a
 * new file in the app's pictures folder, shared through the app's FileProvider.
 */
public class FotoDeCamara {

    private final Context context;

    public FotoDeCamara(Context context) {
        this.context = context;
    }

    public Intent takePhotoIntent() throws IOException {
        File foto = File.createTempFile("IMG_", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, Constantes.PROVIDER, foto));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
