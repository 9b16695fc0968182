/*
 * Turns any Throwable from a request into an HttpException with an int errorCode and a message.
 * handleException picks a code by exception type: 1 for timeouts, refused connections and unknown
 * hosts, 2 for null pointers, 3 for SSL handshake failures, 4 for class casts, 5 for parse errors,
 * and 0 otherwise. It then overwrites the message from the code alone.
 */
package com.http.lib.exception;

import java.io.IOException;
import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * Each exception keeps its own errorCode and errorMsg.
 */
public class HttpException extends Exception {
    public int errorCode;
    public String errorMsg;

    /**
     * This constructor leaves errorCode at 0.
     */
    public HttpException(Throwable throwable, String errorMsg) {
        super(throwable);
        this.errorMsg = errorMsg;
    }

    public HttpException(Throwable throwable, String errorMsg, int errorCode) {
        super(throwable);
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        return errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Example: an UnknownHostException gets code 1 and ends with "Network Connection Error"; a
     * JSONException gets code 5 and ends with "Service busy, please try again later", since the
     * message chosen per type is replaced at the end.
     */
    public static HttpException handleException(Throwable throwable) {
        HttpException exception;
        // An incoming HttpException becomes the cause of a new one carrying the same code, so its
        // code survives the type checks below.
        if (throwable instanceof HttpException) {
            exception = (HttpException) throwable;
            // Rewraps the exception with its message and code.
            exception = new HttpException(exception, exception.getMessage(), exception.getErrorCode());
        } else if (throwable instanceof SocketTimeoutException) {
            exception = new HttpException(throwable, "Network Connection Error", 1);
        } else if (throwable instanceof ConnectException) {
            exception = new HttpException(throwable, "Network Connection Error", 1);
        } else if (throwable instanceof ConnectTimeoutException) {
            exception = new HttpException(throwable, "Network Connection Error", 1);
        } else if (throwable instanceof UnknownHostException) {
            exception = new HttpException(throwable, "Network Connection Error", 1);
        } else if (throwable instanceof NullPointerException) {
            exception = new HttpException(throwable, "Null Pointer Error", 2);
        } else if (throwable instanceof SSLHandshakeException) {
            exception = new HttpException(throwable, "Certificate Validation Failure", 3);
        } else if (throwable instanceof ClassCastException) {
            exception = new HttpException(throwable, "Type Conversion Error", 4);
        } else if (throwable instanceof JSONException ||
                throwable instanceof NotSerializableException ||
                throwable instanceof ParseException) {
            exception = new HttpException(throwable, "Parsing Error", 5);
        } else if (throwable instanceof IllegalStateException || throwable instanceof IOException) {
            // IllegalStateException and IOException keep their own message, with errorCode 0.
            exception = new HttpException(throwable, throwable.getMessage());
        } else {
            exception = new HttpException(throwable, "Unknown Error", 0);
        }
        // Only code 1 keeps a network message; every other code, including 0 for unknown, IO or
        // IllegalStateException, reports the generic busy message.
        if (exception.errorCode == 1) {
            exception.setErrorMsg("Network Connection Error");
        } else {
            exception.setErrorMsg("Service busy, please try again later");
        }
        return exception;
    }

    private void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
