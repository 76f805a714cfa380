/*
 * Carries two long time values: a UTC time state and a seconds value.
 */
package app.callback;

public interface TimeCallback {

    void TimeUTCStatecallback(long ltime);

    void saveTimeMsSeccallback(long sec);
}
