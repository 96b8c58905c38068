package com.galteria.ais.supportclass;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyUtility {
    public static final String FETACHSUBJECT = "https://lms.example/ais_webservice_app/appfetchsubject";
    public static final String REGISTERANNOU = "https://lms.example/ais_webservice_app/appregisteranonymous";
    public static final String APPREVIEWRATINGSUBMIT = "https://lms.example/ais_webservice_app/appreviewratingsubmit";
    public static final String ACCESSMENTUPLOAD = "https://lms.example/ais_webservice_app/appassesmentupload";

    /**
     * Returns true when at least one of the permissions is NOT granted yet, so callers request
     * them when this is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * A file Uri for a new, time-stamped photo under the app's external files "image" folder. The
     * file itself is not created.
     */
    public static Uri getOutputMediaFileUri(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "image");
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * Writes the bitmap as a JPEG into the cache folder and returns the file's Uri.
     */
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    /**
     * Rotates and/or flips the bitmap as the EXIF orientation value says. NORMAL, UNDEFINED and
     * unknown values return the bitmap unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
