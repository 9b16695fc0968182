package com.base.commonlib.udid;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

public class IdDecoder {
    /** Reads back what IdEncoder wrote. */
    public static IdEnv parseDataBytes(byte[] data) {
        return new Gson().fromJson(new String(data, StandardCharsets.UTF_8), IdEnv.class);
    }
}
