package com.base.commonlib.device;

/** CACHE: the value read once and kept; REAL: read again now. */
public enum ValueType {
    CACHE,
    REAL
}
