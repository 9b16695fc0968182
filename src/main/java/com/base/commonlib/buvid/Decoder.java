package com.base.commonlib.buvid;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

public class Decoder {
    /** The stored env is plain JSON text; keyType names where it came from (1: public file). */
    public static PersistEnv decode(byte[] data, int keyType) {
        return new Gson().fromJson(new String(data, StandardCharsets.UTF_8), PersistEnv.class);
    }
}
