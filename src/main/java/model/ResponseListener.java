/*
 * Codes arrive as strings, so values like 003 keep their leading zeros.
 */
package model;

/**
 * Told of each push-SDK API result: the HTTP status or the SDK's own code (003 empty input, 011
 * exception, 012 network failure, 013 no client) and the message.
 */
public interface ResponseListener {
    void onError(String responseCode, String message);
}
