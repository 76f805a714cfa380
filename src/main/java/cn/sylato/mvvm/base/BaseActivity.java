/*
 * Gives data-binding screens a shared setup and turns view model requests into UI actions.
 * onCreate builds the binding and view model first, because the observers, initData and
 * initViewObservable all read viewModel. onDestroy undoes this: pending timers, the dialog, the
 * bus hooks, then the binding. One ProgressDialog and one timeout Runnable are shared by
 * showDialog, showTimeDialog and dismissDialog, so a newer timed dialog replaces the older timer.
 */
package cn.sylato.mvvm.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ToastUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import cn.sylato.UBell.R;
import cn.sylato.widget.DialogUtil;

/**
 * Base of the data-binding screens: inflates the layout into the binding V, creates the view
 * model VM (initViewModel, or the generic type through the default factory), binds it as variable
 * initVariableId, and carries out what the view model asks for (wait dialog, open a screen,
 * finish). Order in onCreate: initParam, binding, initData, initViewObservable, registerRxBus.
 */
public abstract class BaseActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends AppCompatActivity {
    protected V binding;
    protected VM viewModel;
    private int viewModelId;
    /**
     * Created by the first showDialog and reused after that.
     */
    private ProgressDialog dialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The pending auto-close scheduled by showTimeDialog, or null when none is scheduled.
     */
    private Runnable timeoutRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so subclasses can read the intent extras they need to
        // build the view.
        initParam();
        initViewDataBinding(savedInstanceState);
        registorUIChangeLiveDataCallBack();
        initData();
        initViewObservable();
        viewModel.registerRxBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout so it cannot touch the dialog after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        dismissDialog();
        if (viewModel != null) {
            viewModel.removeRxBus();
        }
        if (binding != null) {
            binding.unbind();
        }
    }

    @SuppressWarnings("unchecked")
    private void initViewDataBinding(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, initContentView(savedInstanceState));
        viewModelId = initVariableId();
        viewModel = initViewModel();
        // Reflection fallback: index 1 is VM, the second type parameter. It is found only when the
        // subclass extends this class directly with concrete types; otherwise the plain
        // BaseViewModel is created.
        if (viewModel == null) {
            Class modelClass;
            Type type = getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                modelClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[1];
            } else {
                modelClass = BaseViewModel.class;
            }
            // The factory builds the class through its Application constructor. Scoping to this
            // activity returns the same instance across configuration changes.
            viewModel = (VM) new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(modelClass);
        }
        binding.setVariable(viewModelId, viewModel);
        binding.setLifecycleOwner(this);
        // Registers the view model so that its @OnLifecycleEvent methods, such as onResume, follow
        // this activity.
        getLifecycle().addObserver(viewModel);
    }

    @SuppressWarnings("unchecked")
    protected void registorUIChangeLiveDataCallBack() {
        BaseViewModel.UIChangeLiveData uc = viewModel.getUC();
        uc.getShowDialogEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String title) {
                showDialog(title);
            }
        });
        uc.getShowTimeDialogEvent().observe(this, new Observer<Map<String, Object>>() {
            @Override
            public void onChanged(@Nullable Map<String, Object> params) {
                // The keys come from ParameterField, and the TIMEOUT value is unboxed into an int
                // of seconds.
                showTimeDialog((String) params.get(BaseViewModel.ParameterField.TITLE),
                        (Integer) params.get(BaseViewModel.ParameterField.TIMEOUT),
                        (String) params.get(BaseViewModel.ParameterField.MESSAGE));
            }
        });
        uc.getDismissDialogEvent().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                dismissDialog();
            }
        });
        uc.getStartActivityEvent().observe(this, new Observer<Map<String, Object>>() {
            @Override
            public void onChanged(@Nullable Map<String, Object> params) {
                // BUNDLE is absent when the view model passed none, so this gives null and no
                // extras are added.
                startActivity((Class<?>) params.get(BaseViewModel.ParameterField.CLASS),
                        (Bundle) params.get(BaseViewModel.ParameterField.BUNDLE));
            }
        });
        uc.getFinishEvent().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                finish();
            }
        });
    }

    /**
     * Shows the wait dialog with title (the wait text when empty); one dialog is reused.
     */
    public void showDialog(String title) {
        // A finishing activity gets no new dialog.
        if (isFinishing()) {
            return;
        }
        String text = TextUtils.isEmpty(title) ? getString(R.string.com_wait) : title;
        if (dialog == null) {
            dialog = new DialogUtil().showProgressDialog(this, text);
        } else {
            dialog.setMessage(text);
        }
        // Shows the dialog if it is not already showing, whether it was just created or reused
        // after a dismiss.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Wait dialog that closes by itself after timeout seconds and then toasts msg.
     */
    public void showTimeDialog(String title, int timeout, final String msg) {
        showDialog(title);
        // Only the newest timer is kept, so a second call restarts the count from its own timeout.
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // If the dialog was already closed, there is no dismiss and no toast.
                if (dialog != null && dialog.isShowing()) {
                    dismissDialog();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(msg);
                    }
                }
            }
        };
        // Converts seconds to milliseconds in long math: 15 gives 15000 ms, and large values
        // cannot overflow an int.
        handler.postDelayed(timeoutRunnable, timeout * 1000L);
    }

    public void dismissDialog() {
        // Cancelled first, so a manual close does not fire the timeout toast later.
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showToast(int resId) {
        ToastUtils.showShort(resId);
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** Reads the intent's parameters; runs before the binding is made. */
    public void initParam() {
    }

    /**
     * The layout resource id handed to DataBindingUtil.setContentView.
     */
    public abstract int initContentView(Bundle savedInstanceState);

    /**
     * The binding variable id that receives the view model.
     */
    public abstract int initVariableId();

    /** The view model; null lets the generic type VM be created with the default factory. */
    public VM initViewModel() {
        return null;
    }

    public void initData() {
    }

    public void initViewObservable() {
    }
}
