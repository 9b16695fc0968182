package com.base.cachelib.convertor;

import com.base.cachelib.bean.CacheData;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/** Java serialization of the whole CacheData (value and its time/duration). */
public class ObjectConverter {
    public CacheData<?> read(InputStream in) {
        try (ObjectInputStream ois = new ObjectInputStream(in)) {
            return (CacheData<?>) ois.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean write(CacheData<Object> data, OutputStream out) {
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
