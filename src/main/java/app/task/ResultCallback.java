/*
 * Generic callback pair: onSuccess takes a T result and onError takes a U error.
 */
package app.task;

public interface ResultCallback<T, U> {


    void onSuccess(T t);

    void onError(U u);


}
