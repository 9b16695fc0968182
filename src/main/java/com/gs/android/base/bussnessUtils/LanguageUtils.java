package com.gs.android.base.bussnessUtils;

import android.content.Context;

import com.gs.android.base.config.GameModel;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The language sent to the back end, and the email domains the email fields suggest. */
public class LanguageUtils {
    private static final List<String> DEFAULT_EMAILS = Arrays.asList("@gmail.com", "@yahoo.co.jp", "@icloud.com",
            "@docomo.ne.jp", "@ezweb.ne.jp", "@softbank.ne.jp", "@outlook.com", "@hotmail.com");

    /**
     * Sets GameModel's language from the device locale: Chinese is "zh" in TW, HK and MO and "cn"
     * elsewhere; any other language is its bare code, e.g. "ja".
     */
    public static void translateLang(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if ("zh".equals(language)) {
            language = "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? "zh" : "cn";
        }
        GameModel.setLang(language);
    }

    public static List<String> getDefaultEmailList(Context context) {
        return DEFAULT_EMAILS;
    }
}
