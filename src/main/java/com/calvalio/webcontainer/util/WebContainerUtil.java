/*
 * Appends map entries as query parameters to a URL while keeping any query it already has.
 */
package com.calvalio.webcontainer.util;

import android.text.TextUtils;

import java.net.URI;
import java.util.Map;

public class WebContainerUtil {
    /**
     * 给URL拼接上参数
     *
     * @param urlStr
     * @param paramsMap 待拼接的键值对
     * @return 新的URL
     */
    public static String urlAddParams(String urlStr, Map<String, String> paramsMap) {
        if (paramsMap == null || paramsMap.isEmpty()) {
            return urlStr;
        }

        try {
            URI originUrl = new URI(urlStr);
            String query = originUrl.getRawQuery();

            StringBuilder stringBuilder = new StringBuilder();
            // Entries are joined as key=value in the map's iteration order.
            for (String key : paramsMap.keySet()) {
                stringBuilder.append(key + "=" + paramsMap.get(key) + "&");
            }
            String paramStr = stringBuilder.toString();
            // The map is non-empty here, so the string always ends with a trailing & to drop.
            if ("&".equals(paramStr.substring(paramStr.length() - 1))) {
                paramStr = paramStr.substring(0, paramStr.length() - 1);
            }
            // The multi-argument URI constructor quotes characters that are illegal in a query,
            // such as spaces. It leaves & and = alone, so those characters inside keys or values
            // are not escaped.
            URI newUrl = new URI(originUrl.getScheme(),
                    originUrl.getAuthority(),
                    originUrl.getPath(),
                    paramStr, originUrl.getFragment());
            String newUrlStr = newUrl.toString();
            // The existing query is kept in its encoded form, ahead of the new parameters.
            if (!TextUtils.isEmpty(query)) {
                int queryStart = newUrlStr.indexOf('?') + 1;
                newUrlStr = newUrlStr.substring(0, queryStart) + query + "&" + newUrlStr.substring(queryStart);
            }
            return newUrlStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing or rebuilding threw; the input URL is returned unchanged.
        return urlStr;
    }
}
