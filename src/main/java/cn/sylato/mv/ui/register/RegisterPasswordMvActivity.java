/*
 * Hosts the password-entry registration screen. It passes the account name and validate value from
 * the launching intent into RegisterPasswordViewModel and wires two single-shot toggle events to
 * the password and confirm fields. Each event switches its field between plain and masked text and
 * sets the eye view's background to the matching icon. Adding itself to ActivityManager in
 * initParam lets other registration screens close it by class, as RegisterEmailMvActivity does
 * after a successful sign-up.
 */
package cn.sylato.mv.ui.register;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.sylato.UBell.R;
import cn.sylato.mv.app.AppViewModelFactory;
import cn.sylato.mvvm.base.BaseActivity;
import cn.sylato.ubox.databinding.ActivityMvRegistePasswordBinding;
import cn.sylato.util.ActivityManager;

public class RegisterPasswordMvActivity extends BaseActivity<ActivityMvRegistePasswordBinding, RegisterPasswordViewModel> {

    @Override
    public void initParam() {
        super.initParam();
        ActivityManager.getAppManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        viewModel.regName = getIntent().getStringExtra("name");
        // Both extras are read once, when data is initialised; a launch without them leaves the
        // view-model fields null.
        viewModel.validate = getIntent().getStringExtra("validate");
    }

    @Override
    public int initVariableId() {
        return 1;
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_mv_register_password;
    }

    @Override
    public RegisterPasswordViewModel initViewModel() {
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getApplication());
        return ViewModelProviders.of(this, factory).get(RegisterPasswordViewModel.class);
    }


    @Override
    public void initViewObservable() {
        // True shows the text as typed with the open-eye background; false restores masking with
        // the closed-eye background.
        viewModel.uc.pSwitchEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (viewModel.uc.pSwitchEvent.getValue()) {
                    //变为明文显示
                    binding.regPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    binding.eyeImg.setBackgroundResource(R.mipmap.com_password_show);

                } else {
                    //变为暗文显示
                    binding.regPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    binding.eyeImg.setBackgroundResource(R.mipmap.com_password_hidden);
                }

            }
        });
        // The confirm field toggles independently through its own event.
        viewModel.uc.p2SwitchEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (viewModel.uc.p2SwitchEvent.getValue()) {
                    //变为明文显示
                    binding.regRepeatPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    binding.eyeImgConfirm.setBackgroundResource(R.mipmap.com_password_show);

                } else {
                    //变为暗文显示
                    binding.regRepeatPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    binding.eyeImgConfirm.setBackgroundResource(R.mipmap.com_password_hidden);
                }

            }
        });


    }



}
