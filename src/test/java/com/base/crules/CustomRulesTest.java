package com.base.crules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.base.commonlib.buvid.DigestUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomRulesTest {

    private static CustomRules rules(final String rule) {
        return new CustomRules(new SimpleProvider() {
            @Override public String getRule() { return rule; }
            @Override public int getVersion() { return 3; }
            @Override public String getUdid() { return "U"; }
            @Override public String getCdid() { return "C"; }
            @Override public String getDeviceInfo() { return "D"; }
        });
    }

    @Test
    public void tokensFollowTheRuleAndNoRuleGivesNone() {
        Map<String, String> params = new HashMap<>();
        params.put("sign", "keysig");
        params.put("gameID", "1001");

        Map<String, String> tokens = rules("{\"X-Token\":[\"sign\",\"udid\",\"version\"],\"X-Game\":[\"gameID\",\"missing\"]}")
                .getTokens(params);
        assertEquals(DigestUtils.md5("keysigU3"), tokens.get("X-Token"));
        assertEquals(DigestUtils.md5("1001"), tokens.get("X-Game"));

        assertNull(rules(null).getTokens(params));
        assertNull(rules("not json").getTokens(params));
    }
}
