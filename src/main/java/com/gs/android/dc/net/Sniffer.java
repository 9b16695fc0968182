/*
 * Probes schema hosts in order, starting at a given index, with a separate OkHttp client that uses
 * the sniff timeouts from APPContext and no connection retry, and returns the first index whose
 * probe yields 200.
 */
package com.gs.android.dc.net;

import com.gs.android.dc.api.API;
import com.gs.android.dc.api.APPContext;
import com.gs.android.dc.api.NetworkAPI;
import com.gs.android.dc.domain.model.Timeout;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * @Description: Request test
 */

public class Sniffer {

    public int sniff(int index, List<String> schemaHostPool) {
        if (schemaHostPool == null) {
            return index;
        }

        final int size = schemaHostPool.size();
        Timeout timeout = APPContext.getInstance().getSniffTimeout();
        OkHttpClient sniffClient = NetworkAPI.enableTls12OnPreLollipop(new OkHttpClient.Builder()
                .connectTimeout(timeout.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(timeout.getReadTimeout(), TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false))
                .build();
        for (; index < size; index++) {
            String schemaHost = schemaHostPool.get(index);
            try {
                if (API.getInstance().sniff(sniffClient, schemaHost) == 200) {
                    break;
                }
            } catch (IOException ignored) {
            }
        }
        // When no host from index onward answers 200, the loop ends at size and the last index is
        // returned; for example, size 3 and start 1 with both probes failing gives 2.
        index = index == size ? index - 1 : index;
        return index;
    }
}
