/*
 * Writes an image stream into the shared picture collection and returns null on success or the
 * exception message on an IOException. On API level 29 and above it inserts a pending MediaStore
 * row under the relative album path, streams the bytes through that row's file descriptor, then
 * clears the pending flag. Below 29 it writes a plain file under external storage and afterwards
 * registers that file's path with MediaStore. The byte-array overload wraps the data in a stream
 * and delegates.
 */
package jp.co.zenvanex.umamusume;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SavePictureFile {
    /**
     * ext serves as both the file extension and the MIME subtype, so ext "png" with saveName
     * "shot" gives the name "shot.png" and the type "image/png".
     */
    public static String SaveFile(Activity activity, String albumPath, String saveName, String ext, InputStream fis){
        ContentValues contentValues = new ContentValues();
        String savefilename = saveName + "." + ext;
        String mime_type = "image/"+ext;
        ContentResolver contentResolver = activity.getContentResolver();
        Uri uri = null;

        String fullPath = "";
        try {
            FileOutputStream out;
            if(Build.VERSION.SDK_INT >= 29) {
                // Android 10(API Level29)以降
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, albumPath);
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, savefilename);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, mime_type);
                // IS_PENDING=1 keeps the new row hidden from other apps while it is written; the
                // flag is reset to 0 only after the copy succeeds.
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
                uri = contentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
                ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, "w");
                out = new FileOutputStream(pfd.getFileDescriptor());
                fullPath = "";
            }
            else{
                // Android 9以前
                String rootPath = Environment.getExternalStorageDirectory().toString() + "/" + albumPath;
                File file = new File(rootPath);
                if (!file.exists()) {// Folder is not exists
                    file.mkdirs();
                }
                String filename = savefilename;
                fullPath = rootPath + "/" + filename;
                out = new FileOutputStream(fullPath);
            }

            // Copies in 1024-byte chunks until read returns -1, and each write uses the count s
            // actually read, so a final chunk of 300 bytes writes only 300.
            BufferedInputStream bis = new BufferedInputStream(fis);
            int s;
            byte[] buf = new byte[1024];
            while ((s = bis.read(buf)) != -1) {
                out.write(buf, 0, s);
            }
            out.flush();
            out.close();
            fis.close();
        } catch (IOException e) {
            return e.getMessage();
        }

        if(Build.VERSION.SDK_INT >= 29) {
            contentValues.clear();
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            contentResolver.update(uri, contentValues, null, null);
        }else{
            // On this branch contentValues has not been used yet, so it holds only these three
            // columns; "_data" points the new MediaStore row at the file just written.
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, savefilename);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, mime_type);
            contentValues.put("_data", fullPath);

            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }

        return null;
    }

    public static String SaveFile(Activity activity, String albumPath, String saveName, String ext, byte[] srcData){
        return SaveFile(activity, albumPath, saveName, ext, new ByteArrayInputStream(srcData));
    }
}
