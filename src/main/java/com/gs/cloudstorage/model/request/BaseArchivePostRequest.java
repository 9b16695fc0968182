/*
 * Shares constructors and a language-code helper among archive POST requests; the constructors
 * only forward the hosts and mode to PostRequest.
 */
package com.gs.cloudstorage.model.request;

import android.os.Build;

import com.http.lib.HttpClientUtils;
import com.http.lib.request.PostRequest;

import java.util.List;

public class BaseArchivePostRequest extends PostRequest {
    public BaseArchivePostRequest(List<String> hosts) {
        super(hosts);
    }

    public BaseArchivePostRequest(int mode, List<String> hosts) {
        super(mode, hosts);
    }

    public BaseArchivePostRequest(String host) {
        super(host);
    }

    public BaseArchivePostRequest(String... hosts) {
        super(hosts);
    }

    public BaseArchivePostRequest(int mode, String... hosts) {
        super(mode, hosts);
    }

    /**
     * Reads the first configured locale on API 24 and later, and the single legacy locale before
     * that. For Chinese, the region decides the result: TW, HK and MO give "zh", and any other
     * region, such as CN, gives "cn". Any other language returns its bare language code, so en-US
     * gives "en".
     */
    protected String generateLang() {
        String language;
        String country;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = HttpClientUtils.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage();
            country = HttpClientUtils.getContext().getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            language = HttpClientUtils.getContext().getResources().getConfiguration().locale.getLanguage();
            country = HttpClientUtils.getContext().getResources().getConfiguration().locale.getCountry();
        }

        if ("zh".equals(language)) {
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country))
                return "zh";
            else
                return "cn";
        }

        return language;
    }
}
