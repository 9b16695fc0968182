package com.base.cachelib.convertor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.base.cachelib.bean.CacheData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** A PNG after the same header as ByteArrayConverter. */
public class BitmapConverter {
    public CacheData<Bitmap> read(InputStream in) {
        try (DataInputStream dis = new DataInputStream(in)) {
            CacheData<Bitmap> data = ByteArrayConverter.readHeader(dis);
            Bitmap bitmap = BitmapFactory.decodeStream(dis);
            if (bitmap == null) {
                return null;
            }
            data.setData(bitmap);
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean write(CacheData<Bitmap> data, OutputStream out) {
        try (DataOutputStream dos = new DataOutputStream(out)) {
            ByteArrayConverter.writeHeader(data, dos);
            return data.getData().compress(Bitmap.CompressFormat.PNG, 100, dos);
        } catch (Exception e) {
            return false;
        }
    }
}
