package com.cyrerix.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求工具
 */
public class HttpUtil {

    private static final int TIMEOUT = 15000;

    /**
     * Sends a GET with the params (UTF-8 url-encoded, null values left out) as the query string and
     * parses the UTF-8 body as a JSON object. An error status fails with an IOException.
     */
    public static JSONObject urlGet(String url, Map<String, String> params)
            throws IOException, JSONException {
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            char sep = url.indexOf('?') < 0 ? '?' : '&';
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                sep = '&';
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return new JSONObject(new String(out.toByteArray(), "UTF-8"));
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
