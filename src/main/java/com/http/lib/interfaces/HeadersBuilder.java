package com.http.lib.interfaces;

import java.util.Map;

public interface HeadersBuilder {
    Map<String, String> buildHeaders();
}
