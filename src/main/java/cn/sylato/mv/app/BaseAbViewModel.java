/*
 * Adds helpers shared by the app's view models. These are a lazily built ActivityHelper, timed
 * wait dialogs whose title and message come from string resources, activity finishing and string
 * lookup through the Application. registerRxBus subscribes to Integer events from the bus's
 * toObservableSticky stream, observed on the main thread. It keeps the subscription so onDestroy
 * can remove it from RxSubscriptions.
 */
package cn.sylato.mv.app;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.sylato.UBell.R;
import cn.sylato.mv.data.busevent.ConstantsEvent;
import cn.sylato.mvvm.base.BaseModel;
import cn.sylato.mvvm.base.BaseViewModel;
import cn.sylato.mvvm.bus.RxBus;
import cn.sylato.mvvm.bus.RxSubscriptions;
import cn.sylato.util.ActivityHelper;
import cn.sylato.util.ActivityManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public abstract class BaseAbViewModel<M extends BaseModel> extends BaseViewModel<M> {
    private Disposable mSubscription;
    ActivityHelper mHelper;

    public BaseAbViewModel(@NonNull Application application) {
        super(application);
    }

    public BaseAbViewModel(@NonNull Application application, M model) {
        super(application, model);
    }

    public ActivityHelper getHelper() {
        // Built on the first call and reused afterwards.
        if (mHelper == null) {
            mHelper = new ActivityHelper(getApplication());
        }
        return mHelper;
    }

    public void showTimeDialog(int timeout) {
        // Uses the wait text as title and the network-error text as message, with the caller's
        // timeout.
        showTimeDialog(getApplication().getResources().getString(R.string.com_wait),
                timeout, getApplication().getResources().getString(R.string.login_neterror));
    }

    /**
     * A null or empty message shows a dialog using the wait text; a non-empty message is shown
     * as given.
     */
    @Override
    public void showDialog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            super.showDialog(getApplication().getResources().getString(R.string.com_wait));
        } else {
            super.showDialog(msg);
        }
    }

    @Override
    public void showTimeDialog(String title, int timeout, String msg) {
        super.showTimeDialog(title, timeout, msg);
    }

    public void showTimeDialog() {
        // Same as showTimeDialog(int) with a timeout of 20.
        showTimeDialog(getApplication().getResources().getString(R.string.com_wait),
                20, getApplication().getResources().getString(R.string.login_neterror));
    }

    public void showTimeDialog(int timeout, String msg) {
        showTimeDialog(getApplication().getResources().getString(R.string.com_wait),
                timeout, msg);
    }

    /**
     * 关闭Activity
     *
     * @param targetActivity
     */
    public void finishActivity(Class<?> targetActivity) {
        ActivityManager.getAppManager().finishActivity(targetActivity);
    }

    /**
     * 获取string
     *
     * @param resId Id
     * @return string
     */
    public String getString(int resId) {
        return getApplication().getString(resId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscription saved by registerRxBus, after the base cleanup has run.
        RxSubscriptions.remove(mSubscription);
    }

    /**
     * 网络连接监听事件
     */
    @Override
    public void registerRxBus() {
        super.registerRxBus();

        // The handler compares each received value with NETWORK_NOT_EVENT.
        mSubscription = RxBus.getDefault().toObservableSticky(Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == ConstantsEvent.NETWORK_NOT_EVENT) {
                        }
                    }
                });
        // Tracked in RxSubscriptions so onDestroy can remove this same reference.
        RxSubscriptions.add(mSubscription);
    }

    public void showNotNetDialog(){
        // Delegates to the base no-argument showDialog.
        showDialog();
    }





}
