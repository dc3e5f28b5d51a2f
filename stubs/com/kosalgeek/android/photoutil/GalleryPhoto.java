// Stand-in for photoutil's GalleryPhoto (not served by any registry): makes the intent that lets
// the user pick an image from the gallery.
package com.kosalgeek.android.photoutil;

import android.content.Intent;
import android.provider.MediaStore;

public class GalleryPhoto {
    public Intent openGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }
}
