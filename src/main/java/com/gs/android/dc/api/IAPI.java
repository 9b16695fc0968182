package com.gs.android.dc.api;

import android.content.Context;

import com.gs.android.dc.domain.model.DataUpModel;

import java.io.IOException;

import okhttp3.OkHttpClient;

/** The data-collection back end: network config, heartbeat config, heartbeat and host probe. */
public interface IAPI {
    void getCDNData(Context context);

    void getConfig(Context context, DataUpModel dataUpModel, APICallback apiCallback);

    void heartBeat(DataUpModel dataUpModel);

    /** Returns the HTTP status of the host's probe path. */
    int sniff(OkHttpClient httpClient, String host) throws IOException;
}
