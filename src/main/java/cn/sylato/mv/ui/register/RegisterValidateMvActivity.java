/*
 * Hosts the verification-code step of registration. It inflates the validate layout, gets its view
 * model from the app's factory and registers itself with ActivityManager. It also hands the view
 * model the account name from the launching intent's "name" extra.
 */
package cn.sylato.mv.ui.register;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import cn.sylato.UBell.R;
import cn.sylato.mv.app.AppViewModelFactory;
import cn.sylato.mvvm.base.BaseActivity;
import cn.sylato.ubox.databinding.ActivityMvRegisteValidateBinding;
import cn.sylato.util.ActivityManager;

public class RegisterValidateMvActivity extends BaseActivity<ActivityMvRegisteValidateBinding, RegisterValidateViewModel> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_mv_register_validate;
    }

    @Override
    public int initVariableId() {
        return 1;
    }

    @Override
    public void initData() {
        super.initData();
        // The view model builds every request body and the tip text from regName, so it depends on
        // this extra being present.
        viewModel.regName = getIntent().getStringExtra("name");
    }

    @Override
    public void initParam() {
        super.initParam();
        ActivityManager.getAppManager().addActivity(this);
    }

    @Override
    public RegisterValidateViewModel initViewModel() {
        //使用自定义的ViewModelFactory来创建ViewModel
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getApplication());
        return new ViewModelProvider(this, factory).get(RegisterValidateViewModel.class);
    }


    @Override
    public void initViewObservable() {
    }

}
