/*
 * Reads the response body as text through StringConvert.
 */
package com.http.lib.callback;

import com.http.lib.convert.StringConvert;

import java.io.IOException;

import okhttp3.Response;

public class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(Response response) throws IOException {
        String json = new StringConvert().convertResponse(response);
        // Closes the response after the text is read, releasing its connection.
        response.close();
        return json;
    }
}
