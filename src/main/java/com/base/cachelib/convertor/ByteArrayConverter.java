package com.base.cachelib.convertor;

import com.base.cachelib.bean.CacheData;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/** Raw bytes after a small header (time, duration, unit) so expiry survives a restart. */
public class ByteArrayConverter {

    static void writeHeader(CacheData<?> data, DataOutputStream out) throws IOException {
        out.writeLong(data.getTime());
        out.writeLong(data.getDuration());
        out.writeUTF(data.getUnit() == null ? "" : data.getUnit().name());
    }

    static <T> CacheData<T> readHeader(DataInputStream in) throws IOException {
        long time = in.readLong();
        long duration = in.readLong();
        String unit = in.readUTF();
        return new CacheData<>(time, duration, unit.isEmpty() ? null : TimeUnit.valueOf(unit), null);
    }

    public CacheData<byte[]> read(InputStream in) {
        try (DataInputStream dis = new DataInputStream(in)) {
            CacheData<byte[]> data = readHeader(dis);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = dis.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            data.setData(bytes.toByteArray());
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean write(CacheData<byte[]> data, OutputStream out) {
        try (DataOutputStream dos = new DataOutputStream(out)) {
            writeHeader(data, dos);
            dos.write(data.getData());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
