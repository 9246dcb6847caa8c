package com.orange.inforetailer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the phone's media provider, which the host lacks: it answers the gallery's
 * queries for the pictures a test put there, and a file scan (which starting the camera asks
 * for) with the file's own address.
 */
public class MediaStandIn extends ContentProvider {
    private static final Map<Uri, String> PICTURES = new HashMap<>();

    /** Puts the picture file into the gallery; returns its address there. */
    public static Uri add(String path) {
        Uri uri = Uri.parse("content://media/external/images/media/" + (PICTURES.size() + 1));
        PICTURES.put(uri, path);
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A scan (arg: the file's path) answers with the file's own address. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        if (PICTURES.containsKey(uri)) {
            cursor.addRow(new Object[]{PICTURES.get(uri)});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
