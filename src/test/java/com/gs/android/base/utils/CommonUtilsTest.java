package com.gs.android.base.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void checkEmail() {
        assertTrue(CommonUtils.checkEmail("player.one+tag@example.co.jp"));
        assertFalse(CommonUtils.checkEmail("player@"));
        assertFalse(CommonUtils.checkEmail("no-at.example.com"));
        assertFalse(CommonUtils.checkEmail("a b@example.com"));
        assertFalse(CommonUtils.checkEmail(null));
    }

    @Test
    public void checkPassword() {
        assertTrue(CommonUtils.checkPassword("abc123"));
        assertTrue(CommonUtils.checkPassword("P@ssw0rd!_20chars_xx"));
        assertFalse(CommonUtils.checkPassword("abc12"));
        assertFalse(CommonUtils.checkPassword("P@ssw0rd!_21chars_xxx"));
        assertFalse(CommonUtils.checkPassword("has space"));
        assertFalse(CommonUtils.checkPassword(""));
    }
}
