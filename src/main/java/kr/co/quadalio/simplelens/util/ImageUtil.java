/*
 * Saves a bitmap as a maximum-quality JPEG into the shared gallery and reports success as a
 * boolean. From Android Q it inserts a MediaStore row under DCIM/SimpleMagnifier and writes
 * through the row's output stream. Below Q it writes a file into a SimpleMagnifier folder in the
 * public Pictures directory, then inserts a MediaStore row for that path and passes the path to
 * PackageUtil.refreshGallery. Failures are logged and give false.
 */
package kr.co.quadalio.simplelens.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * Bitmap To Jpeg 저장
     *  -> Bitmap 을 Jpeg 로 변환하여 저장한다.
     * @param bitmap - Bitmap
     * @return - 성공여부 (true, false)
     */
    public static boolean saveBitmapToJpeg(Context context, Bitmap bitmap) {
        OutputStream out = null;
        boolean ret = true;
        // The file name is a 14-digit timestamp to the second plus ".jpg". Below Q, a later save
        // within the same second gets a count added, so it doesn't overwrite the first file.
        String strDate = new SimpleDateFormat("yyyyMMddHHmmss", DateUtil.getLocale(context)).format(new Date());
        String fullName = strDate + ".jpg";

        // From Q the image goes through the content resolver with a relative path, so no file path
        // is built and no name collision loop runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.TITLE, fullName);
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/SimpleMagnifier");
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // insert can return null, and then nothing is written.
            if (uri == null) {
                return false;
            }
            try {
                // openOutputStream can return null, and then the method returns false before
                // compressing.
                out = contentResolver.openOutputStream(uri);
                if (out == null) {
                    return false;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                LogUtil.e(TAG, "saveBitmapToJpeg : " + e.getMessage());
                ret = false;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, "saveBitmapToJpeg : " + e.getMessage());
                }
            }
            return ret;
        }

        // A null directory means the folder was missing and couldn't be created.
        File path = getAlbumStorageDir("SimpleMagnifier");
        if (path == null) {
            return false;
        }
        File file = new File(path, fullName);
        // If NAME.jpg exists it tries NAME_1.jpg, NAME_2.jpg and so on until a free name is found.
        for (int i = 1; file.exists(); i++) {
            fullName = strDate + "_" + i + ".jpg";
            file = new File(path, fullName);
        }
        try {
            out = new FileOutputStream(file);
            // compresses the bitmap into the file at maximum quality
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // that all bytes are written out before the stream is closed
            out.flush();
            out.close();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fullName);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.BUCKET_ID, fullName);
            // DATA holds the file's absolute path, which links the new row to the file just
            // written.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            ContentResolver resolver = context.getContentResolver();
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Runs only after the file is written and the row inserted; an exception anywhere
            // before it skips it and makes the method return false.
            PackageUtil.refreshGallery(context, file.getAbsolutePath());
        } catch (Exception e) {
            LogUtil.e(TAG, "saveBitmapToJpeg : " + e.getMessage());
            ret = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "saveBitmapToJpeg : " + e.getMessage());
            }
        }

        return ret;
    }

    /**
     * 이미지 폴더 경로를 가져온다.
     * @param albumName - 폴더명
     * @return File
     */
    private static File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        if (!file.exists()) {
            // mkdirs returning false gives null, which makes saveBitmapToJpeg return false.
            return file.mkdirs() ? file: null;
        }
        return file;
    }

}
