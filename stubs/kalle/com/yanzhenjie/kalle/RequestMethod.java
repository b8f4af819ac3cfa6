/*
 * Stand-in for the Kalle HTTP client library (com.yanzhenjie.kalle): only the members this app
 * calls, written from its calls.
 */
package com.yanzhenjie.kalle;

public enum RequestMethod {
    GET,
    POST,
    PUT,
    DELETE
}
