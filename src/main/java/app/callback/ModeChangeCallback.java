/*
 * Single notification carrying three ints: mode, modeReal and voice.
 */
package app.callback;

public interface ModeChangeCallback {
   void onModeChange(int mode,int modeReal,int voice);
}
