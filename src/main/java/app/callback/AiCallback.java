/*
 * Single-method contract taking a user id and two strings, relayed by AiCallbackDispatcher.
 */
package app.callback;

public interface AiCallback {

    void AiResultCallback(String userid,String actionUrillength,String actionWord);
}
