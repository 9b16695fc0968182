package com.base.commonlib.udid;

import java.nio.charset.StandardCharsets;

public class IdEncoder {
    /** The env's JSON text (IdEnv.toMString) as UTF-8 bytes. */
    public static byte[] getDataBytes(IdEnv env) {
        return env.toMString().getBytes(StandardCharsets.UTF_8);
    }
}
