package com.gs.android.base.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.gs.android.base.config.SDKLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformFactoryTest {

    /** The app's context with the gs_string_sdk_type setting switched to type. */
    private static Context withSdkType(String type) {
        Context app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier("gs_string_sdk_type", "string", app.getPackageName());
        Resources base = app.getResources();
        Resources switched = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int resId) {
                return resId == id ? type : super.getString(resId);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return switched;
            }
        };
    }

    @After
    public void reset() {
        SDKLoader.applicationContext = null;
    }

    @Test
    public void defaultSettingAndMissingContextGive9626() {
        SDKLoader.applicationContext = RuntimeEnvironment.getApplication();
        assertEquals(Global9626.class, new PlatformFactory().getPlatForm().getClass());
        SDKLoader.applicationContext = null;
        assertEquals(Global9626.class, new PlatformFactory().getPlatForm().getClass());
    }

    @Test
    public void eachSettingPicksItsPlatform() {
        Object[][] cases = {
                {PlatformConstant.SDK_TYPE_GLOBAL_8877, Global8877.class},
                {PlatformConstant.SDK_TYPE_GLOBAL_8877_OFFICIAL, Global8877Official.class},
                {PlatformConstant.SDK_TYPE_GLOBAL_8877_HUA_WEI, Global8877HuaWei.class},
                {PlatformConstant.SDK_TYPE_GLOBAL_8877_MY_CARD, Global8877MyCard.class},
                {PlatformConstant.SDK_TYPE_GLOBAL_8877_ONE_STORE, Global8877OneStore.class},
                {PlatformConstant.SDK_TYPE_GLOBAL_0914, Global0914.class},
                {PlatformConstant.SDK_TYPE_GLOBAL_0914_OFFICIAL, Global0914Official.class},
                {PlatformConstant.SDK_TYPE_GLOBAL_9966, Global9966.class},
                {PlatformConstant.SDK_TYPE_GLOBAL_9966_ONE_STORE, Global9966OneStore.class},
                {PlatformConstant.SDK_TYPE_GLOBAL_9626, Global9626.class},
                {PlatformConstant.SDK_TYPE_GLOBAL_9626_OFFICIAL, Global9626Official.class},
                {PlatformConstant.SDK_TYPE_GLOBAL_9626_ONE_STORE, Global9626OneStore.class},
                {PlatformConstant.SDK_TYPE_GLOBAL_9626_QOO_APP, Global9626QooApp.class},
                {"unknown", Global9626.class},
        };
        for (Object[] c : cases) {
            SDKLoader.applicationContext = withSdkType((String) c[0]);
            assertEquals((String) c[0], c[1], new PlatformFactory().getPlatForm().getClass());
        }
        SDKLoader.applicationContext = withSdkType(PlatformConstant.SDK_TYPE_GLOBAL_9966);
        assertTrue(new PlatformFactory().getPlatForm().is9966PlatForm());
    }
}
