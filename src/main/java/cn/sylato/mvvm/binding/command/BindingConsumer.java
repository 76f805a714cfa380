package cn.sylato.mvvm.binding.command;

/**
 * A bound action taking one argument.
 */
public interface BindingConsumer<T> {
    void call(T t);
}
