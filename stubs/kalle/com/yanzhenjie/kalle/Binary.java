/*
 * Stand-in for the Kalle HTTP client library (com.yanzhenjie.kalle): only the members this app
 * calls, written from its calls. The app only names this type; a Binary is sent as one part of a
 * multipart body, so it gives the part's file name, content type and bytes.
 */
package com.yanzhenjie.kalle;

import java.io.IOException;
import java.io.OutputStream;

public interface Binary {

    String name();

    String contentType();

    void writeTo(OutputStream out) throws IOException;
}
