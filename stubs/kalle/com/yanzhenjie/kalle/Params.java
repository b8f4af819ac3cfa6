/*
 * Stand-in for the Kalle HTTP client library (com.yanzhenjie.kalle): only the members this app
 * calls, written from its calls.
 */
package com.yanzhenjie.kalle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Params {

    private final List<Map.Entry<String, Object>> mEntries;

    private Params(List<Map.Entry<String, Object>> entries) {
        mEntries = entries;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The text values as key=value pairs, url-encoded and joined with '&'. */
    String query() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : mEntries) {
            if (entry.getValue() instanceof String) {
                if (query.length() > 0) query.append('&');
                query.append(encode(entry.getKey())).append('=').append(encode((String) entry.getValue()));
            }
        }
        return query.toString();
    }

    /** Whether a file or binary is among the values, so the body must be multipart. */
    boolean hasParts() {
        for (Map.Entry<String, Object> entry : mEntries) {
            if (!(entry.getValue() instanceof String)) return true;
        }
        return false;
    }

    void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (Map.Entry<String, Object> entry : mEntries) {
            Object value = entry.getValue();
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"");
            if (value instanceof File) {
                File file = (File) value;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                write(out, "; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                        + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                }
            } else if (value instanceof Binary) {
                Binary binary = (Binary) value;
                write(out, "; filename=\"" + binary.name() + "\"\r\nContent-Type: " + binary.contentType() + "\r\n\r\n");
                binary.writeTo(out);
            } else {
                write(out, "\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n" + value);
            }
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static final class Builder {
        private final List<Map.Entry<String, Object>> mEntries = new ArrayList<>();

        private Builder() {
        }

        public Builder add(String key, String value) {
            mEntries.add(new AbstractMap.SimpleEntry<>(key, (Object) value));
            return this;
        }

        public Builder add(String key, int value) {
            return add(key, String.valueOf(value));
        }

        public Builder add(String key, long value) {
            return add(key, String.valueOf(value));
        }

        public Builder add(String key, boolean value) {
            return add(key, String.valueOf(value));
        }

        public Builder add(String key, double value) {
            return add(key, String.valueOf(value));
        }

        public Builder add(String key, float value) {
            return add(key, String.valueOf(value));
        }

        public Builder add(String key, short value) {
            return add(key, String.valueOf(value));
        }

        public Builder file(String key, File file) {
            mEntries.add(new AbstractMap.SimpleEntry<>(key, (Object) file));
            return this;
        }

        public Builder binary(String key, Binary binary) {
            mEntries.add(new AbstractMap.SimpleEntry<>(key, (Object) binary));
            return this;
        }

        public Params build() {
            return new Params(new ArrayList<>(mEntries));
        }
    }
}
