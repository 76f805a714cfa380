package cn.sylato.mvvm.binding.command;

/**
 * A bound action without an argument.
 */
public interface BindingAction {
    void call();
}
