package com.gs.android.base.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.foreignsdk.base.api.model.TouristUserParceable;
import com.gs.android.menu.LoginHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCompatibleHelperTest {

    @After
    public void tearDown() throws Exception {
        LoginHarness.tearDown();
    }

    @Test
    public void aGuestAnOlderSdkStoredIsMovedIntoTheUserStoreOnce() {
        Application app = LoginHarness.setUp();
        UserStoreReset.fresh();
        TouristUserParceable old = new TouristUserParceable();
        old.uid = 4242;
        old.access_token = "old-guest-key";
        old.is_login = true;
        new TouristUserModel(app).putTouristUserinfo(old);

        new UserCompatibleHelper().load(app);
        UserStoreReset.fresh();
        User user = UserModel.getInstance().getUser();
        assertEquals("4242", user.getUid());
        assertEquals("old-guest-key", user.getAccessKey());
        assertEquals(3, user.getLoginType());

        // the old record is gone: after a logout the next start does not bring the guest back
        UserModel.getInstance().clearUser();
        new UserCompatibleHelper().load(app);
        assertNull(UserModel.getInstance().getUser());
    }
}
