/*
 * Sends requests through HttpURLConnection and returns the response body as a JSONObject. urlGet
 * and urlPost both turn params into a url-encoded string with form, then pass it to request,
 * either on the URL or as the body. A null body means GET; a non-null body is written to the
 * connection, which turns the request into a POST. request reads the whole response before
 * parsing, so the body must be a single JSON object.
 */
package com.cyrerix.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求工具
 */
public class HttpUtil {

    /**
     * In milliseconds, used for both connecting and reading.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Sends a GET with the params (UTF-8 url-encoded, null values left out) as the query string and
     * parses the UTF-8 body as a JSON object. An error status fails with an IOException.
     */
    public static JSONObject urlGet(String url, Map<String, String> params)
            throws IOException, JSONException {
        String query = form(params);
        // For example, url "a?x=1" with query "b=2" becomes "a?x=1&b=2"; an empty query leaves the
        // url unchanged.
        return request(query.isEmpty() ? url : url + (url.indexOf('?') < 0 ? '?' : '&') + query, null);
    }

    /** As urlGet, but the params travel as a form body of a POST, so they stay out of the URL. */
    public static JSONObject urlPost(String url, Map<String, String> params)
            throws IOException, JSONException {
        return request(url, form(params));
    }

    private static String form(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                // The separator goes before every pair after the first, so no trailing & is left;
                // URLEncoder turns spaces into +.
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static JSONObject request(String url, String body) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Reads in 4 KB chunks until the end of the stream, since the body's length is not
                // known in advance.
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return new JSONObject(new String(out.toByteArray(), "UTF-8"));
            } finally {
                in.close();
            }
        } finally {
            // Runs even when writing, reading or parsing fails.
            conn.disconnect();
        }
    }
}
