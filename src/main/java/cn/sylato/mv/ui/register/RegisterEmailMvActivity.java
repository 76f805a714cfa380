/*
 * Hosts the password-and-captcha registration screen. It copies the account name, captcha image
 * URL and temporary token from the launching intent into RegisterEmailViewModel, then observes
 * three single-shot events from the view model. Two events switch the password and confirm fields
 * between plain and masked text and set matching eye icons. The third shows a success dialog whose
 * OK button opens login and closes the registration screens. Because initParam adds this activity
 * to ActivityManager, the later finishActivity calls can find it and close it along with the other
 * steps.
 */
package cn.sylato.mv.ui.register;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.dialog.DialogManager;
import cn.sylato.UBell.R;
import cn.sylato.mv.ui.login.LoginActivity;
import cn.sylato.activity.register.RegisterNameActivity;
import cn.sylato.mv.app.AppViewModelFactory;
import cn.sylato.mv.utils.UbiaAppUtils;
import cn.sylato.mvvm.base.BaseActivity;
import cn.sylato.ubox.databinding.ActivityMvRegisteEmilBinding;
import cn.sylato.util.ActivityManager;

public class RegisterEmailMvActivity extends BaseActivity<ActivityMvRegisteEmilBinding, RegisterEmailViewModel> {

    @Override
    public void initParam() {
        super.initParam();
        ActivityManager.getAppManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        // These fields must be filled before the user taps register, since register() sends
        // regName and tempToken as set here. getStringExtra returns null for a missing extra.
        viewModel.regName = getIntent().getStringExtra("name");
        viewModel.validCodeImgUrl.set(getIntent().getStringExtra("captcha"));
        viewModel.tempToken = getIntent().getStringExtra("tempToken");
    }

    @Override
    public int initVariableId() {
        return 1;
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_mv_register_emil;
    }

    @Override
    public RegisterEmailViewModel initViewModel() {
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getApplication());
        return ViewModelProviders.of(this, factory).get(RegisterEmailViewModel.class);
    }


    @Override
    public void initViewObservable() {
        // The view model flips the Boolean, starting from true, so the first tap reveals the text
        // through HideReturnsTransformationMethod and the next one masks it again.
        viewModel.uc.pSwitchEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (viewModel.uc.pSwitchEvent.getValue()) {
                    //变为明文显示
                    binding.regPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    binding.eyeImg.setImageResource(R.mipmap.com_password_show);

                } else {
                    //变为暗文显示
                    binding.regPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    binding.eyeImg.setImageResource(R.mipmap.com_password_hidden);
                }

            }
        });
        // The confirm field has its own event, so the two fields toggle independently.
        viewModel.uc.p2SwitchEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (viewModel.uc.p2SwitchEvent.getValue()) {
                    //变为明文显示
                    binding.regRepeatPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    binding.eyeImgConfirm.setImageResource(R.mipmap.com_password_show);

                } else {
                    //变为暗文显示
                    binding.regRepeatPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    binding.eyeImgConfirm.setImageResource(R.mipmap.com_password_hidden);
                }

            }
        });

        viewModel.uc.showDialogEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                String name= viewModel.regName;
                // regName fills the register_success_mail format string, which is appended to the
                // plain success text.
                String msg = getString(R.string.register_success) + String.format(getString(R.string.register_success_mail), name);
                DialogManager.getInstance().showTextDialog(RegisterEmailMvActivity.this, msg, getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before navigating so it is not left attached to
                        // an activity that gotoLogin finishes.
                        DialogManager.getInstance().dialog.dismiss();
                        gotoLogin();
                    }
                });

            }
        });


    }


    /**
     * Closes each registration step by class through ActivityManager, this screen included. Only
     * activities that were added to the manager can be found.
     */
    private void finishRegisterActivity() {
        finishActivity(RegisterPasswordMvActivity.class);
        finishActivity(RegisterValidateMvActivity.class);
        finishActivity(RegisterNameActivity.class);
        finishActivity(RegisterEmailMvActivity.class);

    }


    /**
     * Login is started before the registration activities are finished, so the task still has a
     * screen to show when they close.
     */
    private void gotoLogin() {
        if ( UbiaAppUtils.isXega()) {
            startActivity(LoginActivity.class);
        } else {
            startActivity(cn.sylato.mv.ui.login.LoginActivity.class);
        }
        finishRegisterActivity();
    }



    public void finishActivity(Class<?> cls) {
        ActivityManager.getAppManager().finishActivity(cls);
    }


}
