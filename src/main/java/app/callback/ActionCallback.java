package app.callback;

/**
 * Implemented by ActionDispatcher, which forwards onAction to one delegate.
 */
public interface ActionCallback {
    void onAction();
}
