/*
 * Two payment notifications: a plain completion signal and a result carrying an int isSuccess
 * code.
 */
package app.callback;

public interface PayCallback {

    void payCompleteCallback();

    void payResultCallback(int isSuccess);
}
