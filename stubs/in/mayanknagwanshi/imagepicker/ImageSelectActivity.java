// Stands in for the imagepicker library's ImageSelectActivity: picks a photo (gallery and/or camera)
// with Android's own intents, saves it as a JPEG in the cache dir and returns the file's path.
package in.mayanknagwanshi.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Launches one pick only on first creation, so a recreated activity waits for the pending result.
 * The returned Uri or the camera's thumbnail is saved as a JPEG and its path returned, or
 * RESULT_CANCELED on any failure.
 */
public class ImageSelectActivity extends Activity {
    public static final String FLAG_COMPRESS = "flag_compress";
    public static final String FLAG_CAMERA = "flag_camera";
    public static final String FLAG_GALLERY = "flag_gallery";
    /** The result's String extra: the absolute path of the saved JPEG. */
    public static final String RESULT_FILE_PATH = "result_file_path";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        boolean useGallery = getIntent().getBooleanExtra(FLAG_GALLERY, true);
        boolean useCamera = getIntent().getBooleanExtra(FLAG_CAMERA, true);
        // With both flags false, the camera intent is used.
        Intent pick = useGallery ? gallery : camera;
        if (useGallery && useCamera) {
            pick = Intent.createChooser(gallery, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        startActivityForResult(pick, PICK);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap image = null;
        if (resultCode == RESULT_OK && data != null) {
            if (data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    image = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    image = null;
                }
            } else {
                image = data.getParcelableExtra("data"); // the camera's picture when no output file is given
            }
        }
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        boolean saved = false;
        if (image != null) {
            try (OutputStream out = new FileOutputStream(file)) {
                saved = image.compress(Bitmap.CompressFormat.JPEG,
                        getIntent().getBooleanExtra(FLAG_COMPRESS, true) ? 50 : 100, out);
            } catch (IOException e) {
                saved = false;
            }
        }
        if (saved) {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
