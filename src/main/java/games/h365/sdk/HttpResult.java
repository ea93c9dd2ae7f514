/*
 * Mutable result that ApiUtility fills in; statusCode stays 0 when no response arrived.
 */
package games.h365.sdk;

/**
 * Outcome of one request: the HTTP status, the response body and, when the request failed, the
 * error message. data and exception start as "" so callers can test them with isEmpty().
 */
public class HttpResult {
    public int statusCode;
    public String data = "";
    public String exception = "";
}
