/*
 * Runs the login screen: a data-bound view model plus Amazon and Facebook sign-in through one
 * LoginAuthUtil helper, which reports back through the callback methods here. initData may hide
 * both third-party buttons, then calls initAmazon. initAmazon sets the request context and helper
 * that onResume and onActivityResult later use, so it has to run before them. View model events
 * switch password visibility, open a guest-account dialog and drive a countdown on the login
 * button. Non-negative auth results go to viewModel.gotoMain, and failures that carry an error are
 * shown as a toast.
 */
package cn.sylato.mv.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.mv.app.AppViewModelFactory;
import cn.sylato.mvvm.base.BaseActivity;
import cn.sylato.ubox.databinding.ActivityMvLoginBinding;
import cn.sylato.util.LoginAuthUtil;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.DialogUtil;

import com.amazon.identity.auth.device.AuthError;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import com.amazon.identity.auth.device.api.workflow.RequestContext;

public class LoginActivity extends BaseActivity<ActivityMvLoginBinding, LoginViewModel> implements LoginAuthUtil.LoginAuthResultCallBack {


    private LoginAuthUtil loginAuthUtil;
    private RequestContext requestContext;
    Dialog editVcsTipDialog;


    /**
     * The callback is registered before either provider is initialized, so results from both
     * Amazon and Facebook reach this activity. The Facebook button is wired even when initData has
     * just hidden it.
     */
    private void initAmazon() {
        requestContext = RequestContext.create(this);
        loginAuthUtil = new LoginAuthUtil();
        loginAuthUtil.setLoginAuthResultCallBack(this);
        loginAuthUtil.initAmazonLoginAuth(getApplicationContext(), requestContext);
        loginAuthUtil.initFacebookLoginAuth(binding.fLoginButton, true);
    }

    @Override
    public void OnLoginLoadShow(String s) {
        showDialog(s);
    }

    @Override
    public void OnLoginLoadDismiss() {
        dismissDialog();
    }

    @Override
    public void OnLoginAuthToken(String type, String Uid) {
    }

    @Override
    public void OnLoginAuthResult(int result, AuthError error) {
        // Any result of zero or more counts as success and is passed on unchanged. RESULT_FAIL is
        // checked separately, and a failure with a null error shows nothing to the user.
        if (result >= 0) {
            viewModel.gotoMain(result);
        }
        if (result == LoginAuthUtil.RESULT_FAIL) {
            if (error != null) {
                // Logging and the toast are posted to the UI thread, so they work whichever thread
                // the helper calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.dTag("guo..", "OnLoginAuthResult:" + error.getLocalizedMessage());
                        showToast(error.getLocalizedMessage());

                    }
                });
            }
        }
    }


    @Override
    public void initData() {
        super.initData();
        if (UbiaUtil.isLanguageCns()) {
            binding.loginWithAmazon.setVisibility(View.GONE);
            binding.fLoginButton.setVisibility(View.GONE);
        }
        initAmazon();
    }

    @Override
    public void initViewObservable() {
        viewModel.uc.pSwitchEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Reads the LiveData's current value rather than the argument. True shows plain
                // text with the open-eye icon, and anything else masks the text.
                if (viewModel.uc.pSwitchEvent.getValue()) {
                    //显示密码
                    binding.loginPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    binding.eyeImg.setImageResource(R.mipmap.com_password_show);
                } else {
                    //隐藏密码
                    binding.loginPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    binding.eyeImg.setImageResource(R.mipmap.com_password_hidden);
                }
                //切换后将EditText光标置于末尾
                binding.loginPwdEdit.setSelection(binding.loginPwdEdit.getText().length());
            }
        });
        viewModel.uc.showNotVcsEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void Void) {
                showVcsTipDialog(LoginActivity.this);
            }
        });

        viewModel.uc.loginRetryEvent.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A positive count is shown as the button label, and the button is disabled and
                // greyed. For example, 5 shows "5" on a disabled button. Zero or less puts back
                // the login label, theme colour and enabled state.
                if (integer > 0) {
                    binding.loginBtn.setText(String.valueOf(integer));
                    binding.loginBtn.setEnabled(false);
                    binding.loginBtn.setTextColor(getResources().getColor(R.color.text_gary));
                } else {
                    binding.loginBtn.setText(R.string.login);
                    binding.loginBtn.setEnabled(true);
                    binding.loginBtn.setTextColor(getResources().getColor(R.color.theme_color));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Facebook callback manager, which needs it to
        // finish a Facebook login started from this screen.
        loginAuthUtil.getCallbackManager().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets the app-wide background flag whenever this screen pauses; nothing in this class
        // clears it.
        UbiaApplication.isBackgroundRun = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Amazon request context must get onResume so it can finish an authorization that
        // returns to this activity.
        requestContext.onResume();
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_mv_login;
    }

    @Override
    public int initVariableId() {
        return 1;
    }

    @Override
    public LoginViewModel initViewModel() {
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getApplication());
        return ViewModelProviders.of(this, factory).get(LoginViewModel.class);
    }

    public void loginWithAmazon(View view) {
        loginAuthUtil.loginAmazon();
    }


    /**
     * Static entry used by the showNotVcsEvent observer, which passes LoginActivity.this.
     */
    static void showVcsTipDialog(LoginActivity activity) {
        activity.showEditVcsTipDialog();
    }

    private void showEditVcsTipDialog() {
        // The dialog is kept in a field so the text callback can dismiss it, and only after valid
        // input. The no-argument commit and cancel do nothing.
        editVcsTipDialog = DialogUtil.getInstance().showEditVcsTipDialog(this, getString(R.string.not_goto_vcs), null, new DialogUtil.DialogCallback() {


            @Override
            public void commit() {

            }

            @Override
            public void cancel() {

            }

            @Override
            public void commit(String popEmail) {
                String account = UbiaUtil.lowCaseAccount(popEmail);
                // accepted: an 11-digit phone number or a valid e-mail address
                if (StringUtils.isEmpty(account) || !((StringUtils.isDigital(account) && account.length() == 11) || UbiaUtil.validateEmail(account))) {
                    ToastUtils.showLong(R.string.register_password_format_err);
                    return;
                }
                editVcsTipDialog.dismiss();
                // Stores the text as typed, not the lower-cased account, before asking the view
                // model for guest info.
                viewModel.emailPhone = popEmail;
                viewModel.getIMGuestInfo();
            }
        });
    }


}
