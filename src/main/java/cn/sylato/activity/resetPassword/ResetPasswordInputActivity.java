/*
 * Takes a new password twice, lets the user switch each field between masked and plain text with
 * its right-side eye icon, and submits the change. initView builds the icons and shows both fields
 * masked. Tapping a field's right drawable flips that field's flag and reapplies the icon and
 * transformation. resetPassword checks the password format and that both entries match, then sends
 * the account and type from the launching intent through httpClient.modifyPassword. On success a
 * dialog's OK button closes this screen and ResetPasswordMainActivity.
 */
package cn.sylato.activity.resetPassword;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import app.dialog.DialogManager;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.User;
import cn.sylato.bean.json.AccountPwdJsonBean;
import cn.sylato.manager.UserManager;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.EditTextDrawable;

import com.blankj.utilcode.util.LogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

public class ResetPasswordInputActivity extends BaseActivity {
  @BindView(R.id.password_et)
  public EditTextDrawable passwordEt;

  @BindView(R.id.password_confirm_et)
  public EditTextDrawable passwordConfirmEt;

  @BindView(R.id.reset_password_btn)
  public Button passwordConfirmBtn;

  private String account;
  private int type;


  /**
   * Each field gets its own pair of eye icons, so the same Drawable instance is never attached to
   * two views.
   */
  private Drawable showpsdOn1;
  private Drawable showpsdOff1;

  private Drawable showpsdOn2;
  private Drawable showpsdOff2;
  /**
   * Only taps on the right-hand drawable do anything: the tap flips the first field's flag and
   * redraws the field.
   */
  EditTextDrawable.DrawableListener drawableListener1 = new EditTextDrawable.DrawableListener() {

    @Override
    public void onRight() {
      flag_showpsd1 = !flag_showpsd1;
      toggleShowpsd1();
    }

    @Override
    public void onLeft() {

    }
  };
  EditTextDrawable.DrawableListener drawableListener2 = new EditTextDrawable.DrawableListener() {

    @Override
    public void onRight() {
      flag_showpsd2 = !flag_showpsd2;
      toggleShowpsd2();
    }

    @Override
    public void onLeft() {

    }
  };
  /**
   * Both start false, so both fields open masked once initView applies them.
   */
  private boolean flag_showpsd1 = false;
  private boolean flag_showpsd2 = false;

  /**
   * Runs only from the OK button of the success dialog, which closes both steps of the reset flow.
   */
  private void finishResetPasswordActivity() {
    finishActivity(ResetPasswordMainActivity.class);
    finishActivity(ResetPasswordInputActivity.class);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ActivityManager.getAppManager().addActivity(this);
    setContentView(R.layout.reset_password_input);
    // setContentView runs before super.onCreate, so the layout already exists when the base
    // class's onCreate runs.
    super.onCreate(savedInstanceState);
    setTitle(R.string.login_reset);
    initView();
  }


  private void initView() {
    showpsdOn1 = this.getResources().getDrawable(R.mipmap.com_eye);
    showpsdOff1 = this.getResources().getDrawable(R.mipmap.com_eye_gray);

    // setCompoundDrawables draws with each drawable's existing bounds, so without the intrinsic
    // size set here the icon would be drawn with no size.
    showpsdOn1.setBounds(0, 0, showpsdOn1.getIntrinsicWidth(), showpsdOn1.getIntrinsicHeight());
    showpsdOff1.setBounds(0, 0, showpsdOff1.getIntrinsicWidth(), showpsdOff1.getIntrinsicHeight());

    showpsdOn2 = this.getResources().getDrawable(R.mipmap.com_eye);
    showpsdOff2 = this.getResources().getDrawable(R.mipmap.com_eye_gray);

    showpsdOn2.setBounds(0, 0, showpsdOn2.getIntrinsicWidth(), showpsdOn2.getIntrinsicHeight());
    showpsdOff2.setBounds(0, 0, showpsdOff2.getIntrinsicWidth(), showpsdOff2.getIntrinsicHeight());
    passwordEt.requestFocus();
    passwordEt.setDrawableListener(drawableListener1);
    passwordConfirmEt.setDrawableListener(drawableListener2);

    // With both flags still false, these calls give each field the gray eye and
    // PasswordTransformationMethod before any user input.
    toggleShowpsd2();
    toggleShowpsd1();
  }

  private void toggleShowpsd1() {
    if (flag_showpsd1) {

      // Indices 0, 1 and 3 are the left, top and bottom drawables, which are kept, so only the
      // right icon (index 2) changes.
      passwordEt.setCompoundDrawables(passwordEt.getCompoundDrawables()[0],
          passwordEt.getCompoundDrawables()[1], showpsdOn1,
          passwordEt.getCompoundDrawables()[3]);
      passwordEt.setTransformationMethod(HideReturnsTransformationMethod
          .getInstance());
    } else {
      passwordEt
          .setCompoundDrawables(passwordEt.getCompoundDrawables()[0],
              passwordEt.getCompoundDrawables()[1], showpsdOff1,
              passwordEt.getCompoundDrawables()[3]);
      passwordEt.setTransformationMethod(PasswordTransformationMethod
          .getInstance());
    }
    // Moves the cursor to the end after the transformation changes, e.g. to position 8 for an
    // 8-character password.
    passwordEt.setSelection(passwordEt.getText()
        .length());
  }

  private void toggleShowpsd2() {
    if (flag_showpsd2) {

      passwordConfirmEt.setCompoundDrawables(passwordConfirmEt.getCompoundDrawables()[0],
          passwordConfirmEt.getCompoundDrawables()[1], showpsdOn2,
          passwordConfirmEt.getCompoundDrawables()[3]);
      passwordConfirmEt.setTransformationMethod(HideReturnsTransformationMethod
          .getInstance());
    } else {
      passwordConfirmEt
          .setCompoundDrawables(passwordConfirmEt.getCompoundDrawables()[0],
              passwordConfirmEt.getCompoundDrawables()[1], showpsdOff2,
              passwordConfirmEt.getCompoundDrawables()[3]);
      passwordConfirmEt.setTransformationMethod(PasswordTransformationMethod
          .getInstance());
    }
    passwordConfirmEt.setSelection(passwordConfirmEt.getText()
        .length());
  }


  private void savePassword() {
    User u = UserManager.getInstance().getUser();
    u.setUserPassword(passwordEt.getText()
        .toString());
    UserManager.getInstance().setUser(u);
  }

  @OnClick
  public void resetPassword() {
    // The format check comes first and the match check second, and either failure shows its
    // message and returns before any request is made.
    if (!UbiaUtil.validateLoginPassword(passwordEt.getText()
        .toString())) {
      getHelper().showMessage(R.string.reset_password_tip);
      return;
    }
    if (!passwordEt.getText()
        .toString()
        .equals(passwordConfirmEt.getText()
            .toString())) {
      getHelper().showMessage(R.string.password_confirm_password_toast);
      return;
    }

    AccountPwdJsonBean jsonBean = new AccountPwdJsonBean();
    // Read when the user submits; type falls back to 0 when the extra is absent.
    // ResetPasswordMainActivity supplies its mode here, which is 1 for an all-digit account and 0
    // otherwise.
    account = getIntent().getStringExtra("account");
    type = getIntent().getIntExtra("type", 0);

    jsonBean.setAccount(account);
    jsonBean.setType(type);
    jsonBean.setPassword(passwordEt.getText()
        .toString());
    // Lower-casing and removing spaces leave this literal as "icamplus".
    jsonBean.setApp("icamplus".toLowerCase()
        .replace(" ", ""));


    // onStart shows the wait dialog, and each outcome below dismisses it.
    httpClient.modifyPassword(this, jsonBean, new JsonHttpResponseHandler() {

      @Override
      public void onStart() {
        showWaitDialog();
        super.onStart();
      }

      @Override
      public void onSuccess(int statusCode, JSONObject response) {
        LogUtils.dTag("dbg..", "resetPassword response:" + response.toString());
        dismissWaitDialog();
        // The whole serialized response is searched for the substring "success"; otherwise the
        // server's msg field is shown.
        if (response.toString()
            .contains("success")) {
          showSuccessDialog();
        } else {
          String err = response.optString("msg");
          getHelper().showMessage(err);
        }
      }

      @Override
      public void onFailure(Throwable e, JSONObject errorResponse) {
        dismissWaitDialog();
        // With no error body the generic network error string is shown instead of msg.
        getHelper().showMessage(errorResponse != null ? errorResponse.optString("msg") : getString(R.string.login_neterror));
      }

      @Override
      public void onFailure(Throwable e, String content) {
        dismissWaitDialog();
        getHelper().showMessage(R.string.login_neterror);
      }
    });


  }

  private void showSuccessDialog() {
    DialogManager.getInstance()
        .showTextDialog(this, getString(R.string.password_reset_success), getString(R.string.ok),
            new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                finishResetPasswordActivity();
              }
            });
  }

}
