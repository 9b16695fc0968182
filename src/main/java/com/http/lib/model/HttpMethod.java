package com.http.lib.model;

public enum HttpMethod {
    GET,
    POST
}
