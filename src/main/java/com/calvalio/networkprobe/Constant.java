package com.calvalio.networkprobe;

import java.nio.charset.StandardCharsets;

public class Constant {
    /**
     * Payload the TCP and UDP probes send; the peer echoes it back.
     */
    public static final byte[] TEST_DATA_BYTES = "network probe".getBytes(StandardCharsets.UTF_8);
}
