/*
 * Holds the one-shot UI requests in UIChangeLiveData and fills them through send, so requests can
 * come from any thread. showTimeDialog and startActivity pack their arguments into a map under
 * ParameterField keys, and the screen bases unpack them. The model gets its onCleared call before
 * the subscriptions are disposed.
 */
package cn.sylato.mvvm.base;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import cn.sylato.mvvm.bus.event.SingleLiveEvent;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Base of the screens' view models. It asks its screen (BaseActivity/BaseFragment, which observe
 * getUC()) to show or hide the wait dialog, open a screen or finish; it follows the screen's
 * lifecycle (onResume, onDestroy) and disposes what was added with addSubscribe when cleared.
 */
public class BaseViewModel<M extends BaseModel> extends AndroidViewModel implements LifecycleObserver, Consumer<Disposable> {
    /**
     * Null when the one-argument constructor is used; onCleared checks for that.
     */
    protected M model;
    private UIChangeLiveData uc;
    private CompositeDisposable mCompositeDisposable;

    public BaseViewModel(@NonNull Application application) {
        this(application, null);
    }

    public BaseViewModel(@NonNull Application application, M model) {
        super(application);
        this.model = model;
        mCompositeDisposable = new CompositeDisposable();
    }

    protected void addSubscribe(Disposable disposable) {
        // Recreated if it is null, so adding always has a container.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public UIChangeLiveData getUC() {
        // Created on first use and kept for the life of the view model.
        if (uc == null) {
            uc = new UIChangeLiveData();
        }
        return uc;
    }

    /** Sets the value on the main thread, posts it from any other thread. */
    private static <T> void send(MutableLiveData<T> event, T value) {
        // postValue from a background thread delivers later on the main thread, and two posts
        // before that delivery leave only the last value.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.setValue(value);
        } else {
            event.postValue(value);
        }
    }

    public void showDialog() {
        // A null title makes the screen show its default wait text.
        showDialog(null);
    }

    public void showDialog(String title) {
        send(getUC().showDialogEvent, title);
    }

    /**
     * Wait dialog that closes by itself after timeout seconds, then toasts msg.
     */
    public void showTimeDialog(String title, int timeout, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put(ParameterField.TITLE, title);
        // timeout is boxed to an Integer here and unboxed again by the screen.
        params.put(ParameterField.TIMEOUT, timeout);
        params.put(ParameterField.MESSAGE, msg);
        send(getUC().showTimeDialogEvent, params);
    }

    public void dismissDialog() {
        send(getUC().dismissDialogEvent, null);
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showToast(int resId) {
        ToastUtils.showShort(resId);
    }

    public void startActivity(Class<?> clz) {
        startActivity(clz, null);
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Map<String, Object> params = new HashMap<>();
        params.put(ParameterField.CLASS, clz);
        // BUNDLE is left out when it is null, so the screen reads null and adds no extras.
        if (bundle != null) {
            params.put(ParameterField.BUNDLE, bundle);
        }
        send(getUC().startActivityEvent, params);
    }

    public void finish() {
        send(getUC().finishEvent, null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    /**
     * Runs through the lifecycle observer that the screen base registers; it is empty here so
     * subclasses can override it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }

    /** Called by the screen when it is created. */
    public void registerRxBus() {
    }

    /** Called by the screen when it is destroyed. */
    public void removeRxBus() {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (model != null) {
            model.onCleared();
        }
        if (mCompositeDisposable != null) {
            // clear disposes every added subscription and leaves the container usable.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void accept(Disposable disposable) throws Exception {
        addSubscribe(disposable);
    }

    /**
     * One event per screen action; the getters let BaseActivity and BaseFragment observe them.
     */
    public final class UIChangeLiveData {
        private final SingleLiveEvent<String> showDialogEvent = new SingleLiveEvent<>();
        private final SingleLiveEvent<Map<String, Object>> showTimeDialogEvent = new SingleLiveEvent<>();
        private final SingleLiveEvent<Void> dismissDialogEvent = new SingleLiveEvent<>();
        private final SingleLiveEvent<Map<String, Object>> startActivityEvent = new SingleLiveEvent<>();
        private final SingleLiveEvent<Void> finishEvent = new SingleLiveEvent<>();

        public SingleLiveEvent<String> getShowDialogEvent() {
            return showDialogEvent;
        }

        public SingleLiveEvent<Map<String, Object>> getShowTimeDialogEvent() {
            return showTimeDialogEvent;
        }

        public SingleLiveEvent<Void> getDismissDialogEvent() {
            return dismissDialogEvent;
        }

        public SingleLiveEvent<Map<String, Object>> getStartActivityEvent() {
            return startActivityEvent;
        }

        public SingleLiveEvent<Void> getFinishEvent() {
            return finishEvent;
        }
    }

    /**
     * Map keys shared by the view model, which packs the parameters, and the screens, which read
     * them.
     */
    public static final class ParameterField {
        public static final String CLASS = "CLASS";
        public static final String BUNDLE = "BUNDLE";
        public static final String TITLE = "TITLE";
        public static final String TIMEOUT = "TIMEOUT";
        public static final String MESSAGE = "MESSAGE";
    }
}
