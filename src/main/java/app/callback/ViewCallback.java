/*
 * Gesture events from a GL view: a click with coordinates, move up and down, aim position updates
 * and a double click.
 */
package app.callback;

import com.sylato.vr.GLViewVertical;

public interface ViewCallback {


    void onClick(int gesture, int xLocation, int yLocation, int x, int y, int videoDataLen);

    void onMoveUp(int mMode, int ListMode, int current, int viewLayoutItem);

    void onUpdateAimLocation(int xTranslate, int yTranslate);

    void onMoveDown();

    void onDoubleClick(GLViewVertical glViewVertical);


}
