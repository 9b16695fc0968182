package com.gs.android.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {

    @Test
    public void signIsTheMd5OfDataPlusParams() {
        // md5("abc") is the RFC 1321 test value
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.sign("a", "bc"));
        assertEquals(MD5.hash("game_id=1&key"), MD5.sign("game_id=1&", "key"));
    }
}
