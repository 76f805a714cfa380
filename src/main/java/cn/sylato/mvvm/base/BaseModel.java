package cn.sylato.mvvm.base;

/**
 * The data layer of a view model; onCleared runs when the view model is cleared.
 */
public class BaseModel {

    public void onCleared() {
    }
}
