/*
 * Resolves a picture Uri to a file system path, branching on the Uri kind. Documents-provider Uris
 * are dispatched by authority: external-storage ids become a path under the primary volume,
 * downloads ids become a downloads content Uri, and media ids become a MediaStore table plus row
 * id. Plain content Uris are then queried directly, and file Uris give their path. The queries go
 * through getDataColumn, which reads the DATA column of the first matching row.
 */
package com.orange.inforetailer.utils.toolutils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked picture's Uri (a file Uri, a media content Uri, or a documents-provider Uri as
 * some galleries return) into the file path on the device; null when none can be found.
 */
public class MiPictureHelper {

    public static String getPath(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        // Document Uris must be handled first, because they also use the content scheme but cannot
        // be queried for DATA directly.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            // Only the primary volume is mapped; ids for other volumes reach the null at the end
            // of this block.
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/a.jpg"
                String[] split = docId.split(":");
                // split[0] always exists after split, and the length check guards the missing path
                // part, as in "primary".
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already holds the absolute path, so the prefix is stripped:
                // "raw:/x/y.pdf" becomes "/x/y.pdf".
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // Other download ids are expected to be numeric row ids; a non-numeric id gives
                // null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "image:42"
                String[] split = docId.split(":");
                Uri contentUri = null;
                // Picks the MediaStore table from the id's type prefix. An unknown prefix leaves
                // contentUri null, and the result is null.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    // Looks up the single row whose _id is the part after the colon, for example
                    // "42" in "image:42".
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
            // A document Uri from any other authority, or one that matched no case above, has no
            // known path.
            return null;
        }
        // A non-document content Uri, for example from an older gallery, is queried as it is.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme, or one missing, has no local path.
        return null;
    }

    /**
     * Returns the DATA column of the first row, or null when there is no row, no such column, or
     * the query throws. The cursor is closed on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
