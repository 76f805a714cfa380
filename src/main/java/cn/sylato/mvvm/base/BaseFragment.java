/*
 * Works like the activity base, but the setup is split across fragment callbacks. onCreate only
 * runs initParam and onCreateView inflates the binding; onViewCreated then creates or fetches the
 * view model, registers the observers and runs the setup hooks. The view can be destroyed and
 * recreated while the fragment lives, so observers use the view lifecycle owner, and onDestroyView
 * tears down the dialog, bus hooks and binding each time. The dialog and timeout Runnable work as
 * in BaseActivity.
 */
package cn.sylato.mvvm.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ToastUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import cn.sylato.UBell.R;
import cn.sylato.widget.DialogUtil;

/**
 * Fragment counterpart of BaseActivity: the layout is inflated into the binding V in
 * onCreateView; once the view exists the view model VM is bound, then initData and
 * initViewObservable run.
 */
public abstract class BaseFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends Fragment {
    protected V binding;
    protected VM viewModel;
    private int viewModelId;
    private ProgressDialog dialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timeoutRunnable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so it can read arguments but not the binding.
        initParam();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        binding = DataBindingUtil.inflate(inflater, initContentView(inflater, container, savedInstanceState), container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timeout and closes the dialog, which is built on the host activity and would
        // otherwise outlive this view.
        dismissDialog();
        if (viewModel != null) {
            viewModel.removeRxBus();
        }
        if (binding != null) {
            binding.unbind();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after onCreateView, since it sets variables on the binding inflated there.
        initViewDataBinding();
        registorUIChangeLiveDataCallBack();
        initData();
        initViewObservable();
        viewModel.registerRxBus();
    }

    @SuppressWarnings("unchecked")
    private void initViewDataBinding() {
        viewModelId = initVariableId();
        viewModel = initViewModel();
        if (viewModel == null) {
            Class modelClass;
            Type type = getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                // Index 1 is the VM type argument; the fallback works as in BaseActivity.
                modelClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[1];
            } else {
                modelClass = BaseViewModel.class;
            }
            // Scoped to the fragment, so the same view model comes back when the view is
            // recreated. The Application comes from the host activity.
            viewModel = (VM) new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())).get(modelClass);
        }
        binding.setVariable(viewModelId, viewModel);
        binding.setLifecycleOwner(this);
        getLifecycle().addObserver(viewModel);
    }

    @SuppressWarnings("unchecked")
    protected void registorUIChangeLiveDataCallBack() {
        BaseViewModel.UIChangeLiveData uc = viewModel.getUC();
        // getViewLifecycleOwner removes these observers when the view is destroyed, so a recreated
        // view does not register a second set.
        uc.getShowDialogEvent().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String title) {
                showDialog(title);
            }
        });
        uc.getShowTimeDialogEvent().observe(getViewLifecycleOwner(), new Observer<Map<String, Object>>() {
            @Override
            public void onChanged(@Nullable Map<String, Object> params) {
                showTimeDialog((String) params.get(BaseViewModel.ParameterField.TITLE),
                        (Integer) params.get(BaseViewModel.ParameterField.TIMEOUT),
                        (String) params.get(BaseViewModel.ParameterField.MESSAGE));
            }
        });
        uc.getDismissDialogEvent().observe(getViewLifecycleOwner(), new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                dismissDialog();
            }
        });
        uc.getStartActivityEvent().observe(getViewLifecycleOwner(), new Observer<Map<String, Object>>() {
            @Override
            public void onChanged(@Nullable Map<String, Object> params) {
                startActivity((Class<?>) params.get(BaseViewModel.ParameterField.CLASS),
                        (Bundle) params.get(BaseViewModel.ParameterField.BUNDLE));
            }
        });
        uc.getFinishEvent().observe(getViewLifecycleOwner(), new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                // A detached fragment has no activity to finish.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    public void showDialog(String title) {
        // Skips when detached or when the activity is finishing, because the dialog needs an
        // activity context.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        String text = TextUtils.isEmpty(title) ? getString(R.string.com_wait) : title;
        if (dialog == null) {
            dialog = new DialogUtil().showProgressDialog(getActivity(), text);
        } else {
            dialog.setMessage(text);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Wait dialog that closes by itself after timeout seconds and then toasts msg.
     */
    public void showTimeDialog(String title, int timeout, final String msg) {
        showDialog(title);
        // Restarts the timer, so only the latest call's timeout counts.
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // A dialog that is already closed gets no toast; dismissDialog also cancels this
                // runnable.
                if (dialog != null && dialog.isShowing()) {
                    dismissDialog();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(msg);
                    }
                }
            }
        };
        // For example, a timeout of 10 posts the close 10000 ms later.
        handler.postDelayed(timeoutRunnable, timeout * 1000L);
    }

    public void dismissDialog() {
        // Cancelled before closing, so the timeout toast does not follow a manual close.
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

    public void startActivity(Class<?> clz, Bundle bundle) {
        // The host activity is the context for the new Intent.
        Intent intent = new Intent(getActivity(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void initParam() {
    }

    /**
     * The layout id that onCreateView inflates.
     */
    public abstract int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract int initVariableId();

    /**
     * Returning null makes initViewDataBinding create the VM type argument through the default
     * factory.
     */
    public VM initViewModel() {
        return null;
    }

    public void initData() {
    }

    public void initViewObservable() {
    }
}
