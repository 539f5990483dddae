package com.landadex.ecgapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * The host's media provider, as far as Intent needs it when the app hands a file to the camera: its
 * scan of the file gives the file's own Uri back; and as far as RingtoneManager needs it: the
 * system's notification tones. Robolectric has no media provider.
 */
public class MediaScannerStandIn extends ContentProvider {

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor tones = new MatrixCursor(projection);
        for (int id = 1; uri.getPath().startsWith("/internal/audio") && id <= TONES.length; id++) {
            Object[] row = new Object[projection.length];
            for (int column = 0; column < row.length; column++) {
                String name = projection[column];
                // RingtoneManager asks for its base Uri as a quoted literal column
                row[column] = name.equals("_id") ? id
                        : name.startsWith("\"") ? name.substring(1, name.length() - 1) : TONES[id - 1];
            }
            tones.addRow(row);
        }
        return tones;
    }

    public static final String[] TONES = {"Argon", "Beryllium", "Carbon"};

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
