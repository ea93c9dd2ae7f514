/*
 * The two HTTP methods that ApiUtility.send knows; any value other than POST is sent as a GET.
 */
package games.h365.sdk.api;

public enum ApiMethod {
    GET,
    POST
}
