// Stands in for uCrop's FileUtils: getPath resolves a file or content Uri to a file path.
package com.yalantis.ucrop.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * getPath tries a file Uri's path, then three document providers by authority, then a content
 * Uri's _data column; any other Uri gives null.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** The file path behind uri, or null when the provider does not tell it. */
    @SuppressWarnings("deprecation")
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] id = DocumentsContract.getDocumentId(uri).split(":", 2);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority) && id.length == 2
                    && "primary".equalsIgnoreCase(id[0])) {
                // A document id of primary:DCIM/a.jpg gives the external storage directory
                // followed by /DCIM/a.jpg.
                return Environment.getExternalStorageDirectory() + "/" + id[1];
            }
            if ("com.android.providers.downloads.documents".equals(authority) && id.length == 2
                    && "raw".equals(id[0])) {
                return id[1];
            }
            if ("com.android.providers.media.documents".equals(authority) && id.length == 2) {
                Uri table = "image".equals(id[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(id[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                return dataColumn(context, table, "_id = ?", new String[]{id[1]});
            }
            return null;
        }
        return "content".equalsIgnoreCase(uri.getScheme()) ? dataColumn(context, uri, null, null) : null;
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        try (Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null; // the provider has no _data column
        }
    }
}
