/*
 * Stores CacheData values in a DiskLruCache, using one converter per value kind to turn each entry
 * into a stream and back: objects, bitmaps and byte arrays. Each entry has a single stream, read
 * and written at index 0. Every operation catches its own exceptions, so callers see null from
 * reads, false from writes and removes, and nothing from clear. After clear, or when opening
 * failed, isClosed reports true, and the wrapper can then build a new provider.
 */
package com.base.cachelib.core.provider;

import android.graphics.Bitmap;

import com.base.cachelib.bean.CacheData;
import com.base.cachelib.convertor.BitmapConverter;
import com.base.cachelib.convertor.ByteArrayConverter;
import com.base.cachelib.convertor.ObjectConverter;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCacheProvider {
    /**
     * Stays null when opening fails in the constructor; every method then throws inside its try
     * and returns its fallback value.
     */
    private DiskLruCache diskLruCache;
    private ObjectConverter objectConverter;
    private BitmapConverter bitmapConverter;
    private ByteArrayConverter byteArrayConverter;

    public DiskCacheProvider(File diskCacheDirectory, int version, long maxSize) {
        objectConverter = new ObjectConverter();
        bitmapConverter = new BitmapConverter();
        byteArrayConverter = new ByteArrayConverter();
        try {
            // A value count of 1 gives each key one stream; any failure to open is swallowed here.
            diskLruCache = DiskLruCache.open(diskCacheDirectory, version, 1, maxSize);
        } catch (Exception ignore) {

        }
    }

    public boolean isClosed() {
        try {
            // A null cache throws here, so an unopened cache also reports closed.
            return diskLruCache.isClosed();
        } catch (Exception ignore) {
            return true;
        }
    }

    /**
     * retrieve bitmap from cache, please put bitmap to cache before use it
     * @param key
     * @return CacheData<Bitmap>, null if not exist
     */
    public CacheData<Bitmap> getBitmap(String key) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            // An unknown key yields a null snapshot and so a null result.
            snapshot = diskLruCache.get(key);
            if (snapshot != null) {
                InputStream inputStream = snapshot.getInputStream(0);
                CacheData<Bitmap> data = bitmapConverter.read(inputStream);
                if (data != null) {
                    return data; //late close snapshot
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception ignore) {
            return null;
        } finally {
            // The finally block closes the snapshot on every path, after the converter has
            // finished reading its stream.
            if (snapshot != null) {
                snapshot.close();
            }
        }
    }

    public CacheData<Object> getObject(String key) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = diskLruCache.get(key);
            if (snapshot != null) {
                InputStream inputStream = snapshot.getInputStream(0);
                // The cast is unchecked; the stored object has whatever type was written under
                // this key.
                CacheData<Object> data = (CacheData<Object>) objectConverter.read(inputStream);
                if (data != null) {
                    return data; //late close snapshot
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception ignore) {
            return null;
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
    }

    public CacheData<byte[]> getBytes(String key) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = diskLruCache.get(key);
            if (snapshot != null) {
                InputStream inputStream = snapshot.getInputStream(0);
                // Same read path as getBitmap and getObject, with only the converter changed.
                CacheData<byte[]> data = byteArrayConverter.read(inputStream);
                if (data != null) {
                    return data; //late close snapshot
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception ignore) {
            return null;
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
    }

    /**
     * save object to cache
     * @param key
     * @param data object, please not put null object
     * @return operator result
     */
    public boolean putObject(String key, CacheData<Object> data) {
        try {
            // The entry is committed only when the converter reports a complete write; otherwise
            // abort drops the partial value, so a later get does not see it.
            DiskLruCache.Editor editor = diskLruCache.edit(key);
            OutputStream outputStream = editor.newOutputStream(0);
            boolean result = objectConverter.write(data, outputStream);
            if (result) {
                editor.commit();
            } else {
                editor.abort();
            }
            return result;
        } catch (Exception ignore) {
            return false;
        }
    }

    public boolean putBitmap(String key, CacheData<Bitmap> data) {
        try {
            DiskLruCache.Editor editor = diskLruCache.edit(key);
            OutputStream outputStream = editor.newOutputStream(0);
            // Same write path as putObject, using the bitmap converter.
            boolean result = bitmapConverter.write(data, outputStream);
            if (result) {
                editor.commit();
            } else {
                editor.abort();
            }
            return result;
        } catch (Exception ignore) {
            return false;
        }
    }

    public boolean putBytes(String key, CacheData<byte[]> data) {
        try {
            DiskLruCache.Editor editor = diskLruCache.edit(key);
            OutputStream outputStream = editor.newOutputStream(0);
            boolean result = byteArrayConverter.write(data, outputStream);
            if (result) {
                editor.commit();
            } else {
                editor.abort();
            }
            return result;
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Remove a cache item by a key
     * @param key
     * @return operator result
     */
    public boolean remove(String key) {
        try {
            // False covers both an absent key and a cache that cannot be reached.
            return diskLruCache.remove(key);
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Clear all cache items
     */
    public void clear() {
        try {
            // delete closes the cache and removes its files, so isClosed is true afterwards and
            // the wrapper's next call opens a fresh, empty cache.
            diskLruCache.delete();
        } catch (Exception ignore) {}
    }
}
