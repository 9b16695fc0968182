package com.gs.android.base;

import android.net.Uri;

import com.gs.android.base.config.GameModel;

/**
 * Base of the SDK's web screens.
 */
public class BaseWebActivity extends BaseActivity {
    /** The url with the SDK's language added as the "lang" query parameter. */
    protected String getUrlWithLangParams(String url) {
        return url + getLangParams(url);
    }

    /** The "lang" query parameter to append to url, with the separator it needs. */
    protected String getLangParams(String url) {
        String lang = GameModel.getLang();
        return (url.contains("?") ? "&" : "?") + "lang=" + Uri.encode(lang == null ? "" : lang);
    }
}
