/*
 * Saves, reads and deletes a text file in shared storage through MediaStore, under Documents/<app
 * name>/ in the external files collection. All three act only on API 30 and above; below that,
 * save returns false, read returns null and delete does nothing. Read and delete use the same
 * lookup: they query the rows whose relative path is that folder, walk the cursor to the first row
 * whose display name equals fileName, and build its content Uri from the _ID. A null context gives
 * false, "" or no action.
 */
package com.gs.android.base.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class MediaStoreUtils {

    /**
     * 保存数据到系统媒体库中
     *
     * @param data
     * @return
     */
    public static boolean saveDataToMediaStore(Context context, String fileName, String data) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(data) && context != null) {
                try {
                    ContentValues contentValues = new ContentValues();

                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "file/*");
                    // The relative path must match exactly what read and delete query, trailing
                    // slash included, or the saved file will not be found later.
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + PackageUtils.getAppName(context) + "/");
                    Uri insert = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);

                    // Writes the string's bytes in the platform default charset to the Uri
                    // returned by insert, while reading decodes them as UTF-8.
                    OutputStream os = context.getContentResolver().openOutputStream(insert);
                    os.write(data.getBytes());
                    os.close();
                    // Only IOException is caught here; any other exception reaches the caller.
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 读取媒体库数据
     *
     * @param context
     * @return
     */
    public static String readDataFromMediaStore(Context context, String fileName) {
        if (context == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= 30) {
            if (TextUtils.isEmpty(fileName)) {
                // An empty fileName gives null here, unlike the "" returned for a null context.
                return null;
            }
            try {
                Uri contentUri = MediaStore.Files.getContentUri("external");
                String where = MediaStore.MediaColumns.RELATIVE_PATH + "=?";
                String queryPath = Environment.DIRECTORY_DOCUMENTS + "/" + PackageUtils.getAppName(context) + "/";
                Cursor cursor = context.getContentResolver().query(contentUri, null, where, new String[]{queryPath}, null);
                if (cursor == null) {
                    return null;
                }
                if (cursor.getCount() == 0) {
                    cursor.close();
                    return null;
                }

                // 从游标中获取指定配置文件的ID
                Uri uri = null;
                // Rows are scanned in provider order, and the first exact, case-sensitive name
                // match wins; later rows with the same name are ignored.
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    String name = cursor.getString(index);
                    if (name.equals(fileName)) {
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = ContentUris.withAppendedId(contentUri, id);
                        break;
                    }
                }
                if (uri == null) {
                    cursor.close();
                    return null;
                }

                // 读取文件内容
                InputStream imagefile = context.getContentResolver().openInputStream(uri);
                // The buffer is sized from available() and filled by one read call before decoding
                // as UTF-8.
                byte[] buffer = new byte[imagefile.available()];
                imagefile.read(buffer);
                imagefile.close();
                cursor.close();
                return new String(buffer, StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 删除媒体库指定文件
     *
     * @param fileName
     */
    public static void deleteDataFromMediaStore(Context context, String fileName) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            if (TextUtils.isEmpty(fileName)) {
                return;
            }
            try {
                Uri contentUri = MediaStore.Files.getContentUri("external");
                String where = MediaStore.MediaColumns.RELATIVE_PATH + "=?";
                String queryPath = Environment.DIRECTORY_DOCUMENTS + "/" + PackageUtils.getAppName(context) + "/";
                Cursor cursor = context.getContentResolver().query(contentUri, null, where, new String[]{queryPath}, null);
                if (cursor == null) {
                    return;
                }
                if (cursor.getCount() == 0) {
                    cursor.close();
                    return;
                }

                // 从游标中获取指定配置文件的ID
                Uri uri = null;
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    String name = cursor.getString(index);
                    if (name.equals(fileName)) {
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = ContentUris.withAppendedId(contentUri, id);
                        break;
                    }
                }
                // With no matching row, nothing is deleted and no error is reported.
                if (uri != null) {
                    context.getContentResolver().delete(uri, null, null);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
