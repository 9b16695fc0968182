package com.base.cachelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.base.cachelib.bean.CacheData;
import com.base.cachelib.core.wrapper.CacheDiskCacheWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {

    @Before
    public void setUp() {
        CacheInstaller.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void diskCachePutGetExpiryAndRemove() throws Exception {
        CacheHelper cache = CacheHelper.getInstance();
        cache.clearAllDiskCache();

        // values left in the cache-directory store (e.g. by an earlier run); clearing closed the
        // helper's stores, so they open again and see them
        CacheDiskCacheWrapper earlier = CacheDiskCacheWrapper.getInstance();
        earlier.put("moved", new CacheData<>(System.currentTimeMillis(), 0, TimeUnit.SECONDS, "v"));
        earlier.put("other", new CacheData<>(System.currentTimeMillis(), 0, TimeUnit.SECONDS, "w"));
        // read once, a value is moved into the main store
        assertEquals("v", cache.getDiskCache("moved", String.class));
        assertEquals("v", cache.getDiskCache("moved", String.class));
        // removing a key held only by the cache-directory store removes it there
        assertTrue(cache.removeDiskCache("other"));
        assertNull(cache.getDiskCache("other", String.class));

        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        assertTrue(cache.putDiskCache("list", list, 1, TimeUnit.HOURS));
        assertEquals(list, cache.getDiskCache("list", ArrayList.class));
        assertTrue(cache.putDiskCache("raw", new byte[]{1, 2, 3}, 0, TimeUnit.SECONDS));
        assertArrayEquals(new byte[]{1, 2, 3}, cache.getDiskCache("raw", byte[].class));

        cache.putDiskCache("short", "gone soon", 1, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
        assertNull(cache.getDiskCache("short", String.class));
    }

    @Test
    public void memoryAndSharedPrefCaches() {
        CacheHelper cache = CacheHelper.getInstance();
        cache.putMemoryCache("m", "memo");
        assertEquals("memo", cache.getMemoryCache("m", String.class));
        assertNull(cache.getMemoryCache("m", Integer.class));
        assertTrue(cache.removeMemoryCache("m"));
        assertNull(cache.getMemoryCache("m", String.class));

        cache.putSharedPrefCache("count", 3);
        assertEquals(Integer.valueOf(3), cache.getSharedPrefCache("count", 0, Integer.class));
        assertEquals("none", cache.getSharedPrefCache("missing", "none", String.class));
        cache.clearAllSharedPrefCache();
        assertEquals(Integer.valueOf(0), cache.getSharedPrefCache("count", 0, Integer.class));
    }
}
