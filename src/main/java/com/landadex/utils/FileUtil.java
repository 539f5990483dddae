package com.landadex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.landadex.global.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the head photo (avatar). They live in AppConstant's LocalFace folder: the camera writes
 * user_photo_raw.jpg, the crop writes <name>.jpg, which is uploaded and shown.
 */
public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * The folder path, ending in "/"; it is created when absent.
     */
    public static String getHeadPhotoDir() {
        return AppConstant.getLocalFaceDir();
    }

    public static File getHeadPhotoFileRaw() {
        return new File(getHeadPhotoDir() + "user_photo_raw.jpg");
    }

    public static File getHeadPhotoFileTemp(String name) {
        return new File(getHeadPhotoDir() + name + ".jpg");
    }

    public static File getWallPaperFile() {
        return new File(getHeadPhotoDir() + "wallpaper.jpg");
    }

    /**
     * The rotation the EXIF orientation of the picture asks for, in degrees; 0 when it has none.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.d(TAG, "readPictureDegree: " + e.getMessage());
            return 0;
        }
    }

    public static Bitmap rotatingImageView(int degree, Bitmap bm) {
        if (degree == 0 || bm == null) {
            return bm;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap back over the raw camera file, which the crop then reads.
     */
    public static void saveCutBitmapForCache(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getHeadPhotoFileRaw())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.d(TAG, "saveCutBitmapForCache: " + e.getMessage());
        }
    }

    public static Bitmap getProfile(String path) {
        return ImageUtils.getLocalBitmap(path);
    }
}
