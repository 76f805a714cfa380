/*
 * Relays all five ViewCallback gestures to a single registered delegate through the shared
 * getInstance object. Each method fetches the delegate anew and returns quietly when none is set,
 * so gestures that arrive before setDelegate are lost.
 */
package app.callback;

import com.sylato.vr.GLViewVertical;

public class ViewCallbackDispatcher implements ViewCallback {
    private static ViewCallbackDispatcher instance;

    public static synchronized ViewCallbackDispatcher getInstance() {
        synchronized (ViewCallbackDispatcher.class) {
            if (instance == null) {
                instance = new ViewCallbackDispatcher();
            }
            return instance;
        }
    }

    /**
     * Holds one listener; a new setDelegate replaces it for all five events.
     */
    private ViewCallback delegate = null;

    @Override
    public void onClick(int gesture, int xLocation, int yLocation, int x, int y, int videoDataLen) {
        ViewCallback delegate = getDelegate();
        if (delegate != null) {
            // The six ints go on in declared order, with no bounds check or mapping.
            delegate.onClick(gesture, xLocation, yLocation, x, y, videoDataLen);
        }
    }

    @Override
    public void onMoveUp(int mMode, int ListMode, int current, int viewLayoutItem) {
        ViewCallback delegate = getDelegate();
        if (delegate != null) {
            delegate.onMoveUp(mMode, ListMode, current, viewLayoutItem);
        }
    }

    @Override
    public void onUpdateAimLocation(int xTranslate, int yTranslate) {
        ViewCallback delegate = getDelegate();
        if (delegate != null) {
            delegate.onUpdateAimLocation(xTranslate, yTranslate);
        }
    }

    @Override
    public void onMoveDown() {
        ViewCallback delegate = getDelegate();
        if (delegate != null) {
            // Carries no data; only the event itself is forwarded.
            delegate.onMoveDown();
        }
    }

    @Override
    public void onDoubleClick(GLViewVertical glViewVertical) {
        ViewCallback delegate = getDelegate();
        if (delegate != null) {
            // The view object itself is passed, so the delegate can act on that exact view.
            delegate.onDoubleClick(glViewVertical);
        }
    }

    public ViewCallback getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        return null;
    }

    public void setDelegate(ViewCallback delegate) {
        this.delegate = delegate;
    }
}
