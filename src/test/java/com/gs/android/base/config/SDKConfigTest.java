package com.gs.android.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gs.android.base.net.Host;
import com.gs.android.base.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKConfigTest {

    @Test
    public void absentKeysKeepTheDefaults() {
        SDKConfig config = JsonUtils.fromJson("{\"config_login_switch\":\"0\",\"crule_ver\":2}", SDKConfig.class);

        assertFalse(config.getConfigLoginSwitch());
        assertEquals(2, config.getConfigCrulesVersion());
        assertTrue(config.getConfigCacheLoginSwitch());
        assertTrue(config.getConfigHttps());
        assertTrue(config.getConfigPayAndroidHttpsSwitch());
        assertEquals(Host.defaultUserAgreementUrl, config.getConfigUserAgreementUrl());
        assertFalse(config.getConfigEmailList().isEmpty());
    }
}
