/*
 * Sends each request through OkHttp and, when the call throws an IOException or returns a code
 * other than 200, rewrites its scheme and host to the next schema-host entry that the sniffer
 * finds answering with 200, then tries again. proceed drives the loop, Sniffer picks the next
 * index, and execute rebuilds the request URL. A 200 reply passes the scheme and host that
 * produced it back to the shared list through sortSchemaHosts.
 */
package com.gs.android.dc.net;

import android.net.Uri;
import android.text.TextUtils;

import com.gs.android.dc.api.APPContext;
import com.gs.android.dc.domain.model.SchemaHostList;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description: multiple disaster recovery domain names,
 * retries the request against the next reachable schema host
 */

public class MultiDomainInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        return proceed(chain);
    }

    private Response proceed(Chain chain) throws IOException {
        SchemaHostList schemaHostList = APPContext.getInstance().getSchemaHostList();
        Sniffer sniffer = new Sniffer();
        ArrayList<String> schemaHostPool = schemaHostList.getSchemaHostList();
        int index = 0;
        Request original = chain.request();
        do {
            try {
                Response response = chain.proceed(original);
                if (response.code() != 200) {
                    // A retry happens only while a later host exists; on the last host a non-200
                    // response goes back to the caller as it is.
                    if (index < schemaHostPool.size() - 1) {
                        // The discarded response is closed before the retry so it does not keep
                        // holding its connection.
                        response.close();
                        ++index;
                        index = sniffer.sniff(index, schemaHostPool);
                        original = execute(schemaHostPool.get(index), original);
                        continue;
                    }
                } else {
                    HttpUrl httpUrl = original.url();
                    schemaHostList.sortSchemaHosts(httpUrl.scheme(), httpUrl.host());
                }
                return response;
            } catch (IOException e) {
                if (index < schemaHostPool.size() - 1) {
                    ++index;
                    index = sniffer.sniff(index, schemaHostPool);
                    original = execute(schemaHostPool.get(index), original);
                    continue;
                }
                throw e;
            }
        } while (index < schemaHostPool.size());
        return null;
    }

    /**
     * Path, query and port are kept and only scheme and host are swapped; an empty schemaHost
     * leaves the request unchanged.
     */
    private Request execute(String schemaHost, Request original) {
        if (!TextUtils.isEmpty(schemaHost)) {
            Uri uri = Uri.parse(schemaHost);
            if (uri != null) {
                HttpUrl httpUrl = original.url().newBuilder()
                        .scheme(uri.getScheme())
                        .host(uri.getHost()).build();
                original = original.newBuilder().url(httpUrl).build();
            }
        }
        return original;
    }


}
