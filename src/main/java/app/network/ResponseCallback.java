/*
 * Callback that takes the status code and body of a finished request.
 */
package app.network;

/**
 * Receives the answer of a form POST (DispatchTask mode 2): the HTTP code and body, or -1 and a
 * message when the request failed.
 */
public interface ResponseCallback {
    void onResponse(int code, String body);
}
