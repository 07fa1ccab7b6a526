/*
 * Sends one request with HttpURLConnection and returns the whole reply body as a UTF-8 string. The
 * method and content type come from the RequestBase, and the params' String.valueOf form is
 * written as a UTF-8 body. Connecting and reading each time out after 10 seconds.
 */
package com.calvevia.sdk.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One blocking HTTP exchange; call it off the main thread.
 */
public class HttpClient {

    private static final int TIMEOUT = 10000;

    public String execute(RequestBase<?> request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrlString()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(request.getMethod());
            connection.setRequestProperty("Content-Type", request.getDataType());
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(String.valueOf(request.getParams()).getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws an IOException for an HTTP error status, and
            // RequestManager.excute reports that as a failure with code -1.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // In finally, so the connection is released both on success and on any exception.
            connection.disconnect();
        }
    }
}
