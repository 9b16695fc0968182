package com.gs.android.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.gs.android.base.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void mapsKeepNumbersAsDoubleAndNullsAsNull() {
        Map<String, Object> map = JsonUtils.jsonToMaps(JsonParser.parseString(
                "{\"show_agreement_state\":1,\"agreement_version\":\"v2\",\"config_url\":null,\"list\":[1]}"));
        assertEquals(1.0, (Double) map.get("show_agreement_state"), 0);
        assertEquals("v2", map.get("agreement_version"));
        assertTrue(map.containsKey("config_url"));
        assertNull(map.get("config_url"));
        assertTrue(map.get("list") instanceof List);

        Map<String, String> strings = JsonUtils.jsonToStringMaps(JsonParser.parseString("{\"a\":5,\"b\":null,\"c\":{\"d\":1}}"));
        assertEquals("5", strings.get("a"));
        assertNull(strings.get("b"));
        assertEquals("{\"d\":1}", strings.get("c"));
    }

    @Test
    public void nonObjectsAndBadJsonGiveNull() {
        assertNull(JsonUtils.jsonToMaps(null));
        assertNull(JsonUtils.jsonToMaps(JsonParser.parseString("null")));
        assertNull(JsonUtils.jsonToStringMaps(JsonParser.parseString("[1,2]")));
        assertNull(JsonUtils.fromJson("{not json", User.class));
        assertNull(JsonUtils.fromJson("", User.class));
        assertNull(JsonUtils.jsonToList("[{\"uid\":", User.class));
    }

    @Test
    public void listsAndObjectsRoundTrip() {
        List<User> users = JsonUtils.jsonToList("[{\"uid\":\"7\",\"access_key\":\"k\",\"login_type\":3,\"expires\":1700000000}]", User.class);
        assertEquals(1, users.size());
        User user = users.get(0);
        assertEquals("7", user.getUid());
        assertEquals("k", user.getAccessKey());
        assertEquals(3, user.getLoginType());

        User back = JsonUtils.fromJson(JsonUtils.toJson(user), User.class);
        assertEquals("7", back.getUid());
        assertEquals(1700000000L, back.getExpires());
    }
}
