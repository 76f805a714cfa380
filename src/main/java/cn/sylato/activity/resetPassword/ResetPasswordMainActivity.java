/*
 * First step of a password reset: the user enters an account (all digits, or an email), asks for a
 * verification code, types it, and moves on to ResetPasswordInputActivity once the server accepts
 * it. A send click fetches a temporary token, stores it in the shared CloudApi client and requests
 * the code with it. At the same moment a Handler counts down 60 seconds on the send button. Next
 * checks the code with the token the client holds, so it depends on an earlier successful send.
 * The mode it picks is passed on as the "type" extra.
 */
package cn.sylato.activity.resetPassword;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import api.CloudApi;
import api.UbiaApiClient;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.RegisterJsonBean;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.ViewPagerAdapter;

import com.blankj.utilcode.util.LogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ResetPasswordMainActivity extends BaseActivity {

  @BindView(R.id.view_pager)
  public ViewPager viewPager;
  /**
   * Prefilled from the "account" intent extra and shown in the account field.
   */
  public String account;
  private List<View> lists = new ArrayList<>();
  private ViewPagerAdapter adapter;
  private int screenWidth;
  private int currentItem;
  private TextView validateBtn;
  private CloudApi client = CloudApi.getInstance();
  /**
   * 1 for an all-digit account and 0 otherwise; it is set on the Next click and passed on as the
   * "type" extra.
   */
  private int mode;
  /**
   * Seconds left on the resend countdown: 60 at start, decreased by one on each tick.
   */
  private int count;
  // Ticks the resend countdown on the send button once per second
  private Handler handler = new Handler(new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {
      // Trace: the first tick, 1 s after sending, shows 60, and later ticks show 59 down to 0. On
      // the 0 tick stopCount cancels the tick queued just before it and restores the label.
      validateBtn.setText(
          String.format(getString(R.string.register_validate_count), count));
      // The next tick is queued before the zero check, so stopCount's removeMessages is what
      // cancels it.
      handler.sendEmptyMessageDelayed(0, 1000);
      if (count == 0) {
        stopCount();
      }
      count--;
      return false;
    }
  });

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ActivityManager.getAppManager().addActivity(this);
    setContentView(R.layout.activity_password_reset);
    super.onCreate(savedInstanceState);
    setTitle(getString(R.string.login_reset));
    initViewPagerView();
  }

  private void initView(final View v) {
    account = getIntent().getStringExtra("account");
    final EditText accountEt = (EditText) v.findViewById(R.id.account_et);
    accountEt.setText(account);
    validateBtn = (TextView) v.findViewById(R.id.phone_validate_btn);
    final EditText phoneValidateEt = (EditText) v.findViewById(R.id.phone_validate_et);
    Button resetNextBtn = (Button) v.findViewById(R.id.reset_phone_next_btn);
    validateBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        String account = accountEt.getText()
            .toString();
        account = UbiaUtil.lowCaseAccount(account);

        // The empty check runs on the normalized account, so a blank field shows the
        // reset_account_null message without making a request.
        if (account.equals("")) {
          getHelper().showMessage(R.string.reset_account_null);
          return;
        }

        // All-digit accounts skip the email check, and any other account must pass validateEmail.
        if (!StringUtils.isDigital(account)) {
          if (!UbiaUtil.validateEmail(account)) {
            getHelper().showMessage(R.string.reset_mail_err);
            return;
          }
        }
        // Makes the code field focusable and focuses it, so the user can type the code straight
        // away.
        phoneValidateEt.setFocusable(true);
        phoneValidateEt.setFocusableInTouchMode(true);
        phoneValidateEt.requestFocus();
        // The countdown starts at once, without waiting for the server. A nonzero code in
        // getValidCode or a failed request calls stopCount to re-enable the button.
        requestTemporaryTokenAndRegister(account);
        updateSendButton(account);
      }
    });


    resetNextBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        String account = accountEt.getText()
            .toString();
        account = UbiaUtil.lowCaseAccount(account);
        if (StringUtils.isEmpty(account)) {
          getHelper().showMessage(R.string.reset_account_null);
          return;
        }

        // Both the account and the code must be non-empty before the code is sent for checking.
        if (StringUtils.isEmpty(phoneValidateEt.getText()
            .toString())) {
          getHelper().showMessage(R.string.reset_ver_code_null);
          return;
        }


        if (StringUtils.isDigital(account)) {
          mode = 1;
        } else {
          mode = 0;
        }
        validVerificationCode(account, phoneValidateEt.getText()
            .toString());
      }
    });

  }

  private void initViewPagerView() {
    // The ViewPager holds a single page, this inflated account layout, which initView wires up
    // before it is added.
    View v2 = getLayoutInflater().inflate(R.layout.reset_password_account, null);
    initView(v2);
    lists.add(v2);
    adapter = new ViewPagerAdapter(lists);
    viewPager.setAdapter(adapter);
  }

  /**
   * Called at the end of the countdown and from each send failure path. It re-enables the button,
   * restores its label and drops any pending tick.
   */
  private void stopCount() {
    validateBtn.setEnabled(true);
    validateBtn.setText(R.string.register_validate_send);
    handler.removeMessages(0);
  }

  private void updateSendButton(String account) {
    // Disables the button and shows 60 at once, and the handler's first tick comes 1000 ms later.
    count = 60;
    validateBtn.setText(String.format(getString(R.string.register_validate_count), count));
    validateBtn.setEnabled(false);
    handler.sendEmptyMessageDelayed(0, 1000);
  }

  private void requestTemporaryTokenAndRegister(final String account) {

    UbiaApiClient.getInstance()
        .getTempToken(this, "icamplus", new JsonHttpResponseHandler() {

          @Override
          public void onSuccess(int statusCode, JSONObject response) {
            LogUtils.dTag("dbg..", "requestTemporaryToken response received.statusCode="
                + statusCode);
            // Token and Token_secret are read only on status 200. Any other status leaves the
            // countdown running and sends no code request.
            if (statusCode == 200) {
              String token = response.optString("Token");
              String token_secret = response.optString("Token_secret");
              getValidCode(account, token, token_secret);

            }
          }

          @Override
          public void onFailure(Throwable e, JSONObject responseString) {
            e.printStackTrace();
            stopCount();
            getHelper().showMessage(R.string.login_neterror);
          }

          @Override
          public void onStart() {
            super.onStart();
          }
        });
  }

  private void getValidCode(final String account, String token, String token_secret) {
    // Stores the token in the shared client, where validVerificationCode later reads it back
    // through client.getToken().
    client.setTokens(token, token_secret);
    RegisterJsonBean beanJson = new RegisterJsonBean();
    beanJson.setAccount(account);
    beanJson.setToken(token);
    // Type 2 is sent both when requesting and when checking the code.
    beanJson.setType(2);
    beanJson.setMode(mode);
    beanJson.setApp("icamplus");
    // Digit accounts are forced to mode 1 here, because mode is set only by the Next click and may
    // still be 0 on the first send.
    if (StringUtils.isDigital(account)) {
      beanJson.setMode(1);
    }
    UbiaApiClient.getInstance()
        .getVerificationCode(this, beanJson, new JsonHttpResponseHandler() {
          @Override
          public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            LogUtils.dTag("dbg..", "getMobileVerificationCode onFailure:" + content);
            stopCount();
            getHelper().showMessage(R.string.login_neterror);
          }

          @Override
          public void onSuccess(int statusCode, JSONObject response) {
            LogUtils.dTag("dbg..", "getMobileVerificationCode response:" + response);
            if (statusCode == 200) {
              int code = response.optInt("code");
              // Code 0 leaves the countdown running. Any other code ends it, and only 20002, 20003
              // and 10012 show a message.
              if (code != 0) {
                stopCount();
                if (code == 20002) {
                  getHelper().showMessage(R.string.my_friend_add_exist);
                } else if (code == 20003) {
                  getHelper().showMessage(R.string.register_exist_tip);
                } else if (code == 10012) {
                  getHelper().showMessage(R.string.login_fail_noexist);
                }
                return;
              }
            }
          }


          @Override
          public void onStart() {
            super.onStart();
          }
        });

  }


  public void validVerificationCode(final String account, String code) {
    RegisterJsonBean beanJson = new RegisterJsonBean();
    beanJson.setAccount(account);
    // Uses whatever token the last send stored in the client.
    beanJson.setToken(client.getToken());
    beanJson.setCode(code);
    beanJson.setType(2);
    beanJson.setApp("icamplus");
    UbiaApiClient.getInstance()
        .validVerificationCode(this, beanJson, new JsonHttpResponseHandler() {

          @Override
          public void onFailure(Throwable e, JSONObject response) {
            e.printStackTrace();
            getHelper().showMessage(R.string.login_neterror);
          }

          @Override
          public void onSuccess(int statusCode, JSONObject response) {
            LogUtils.dTag("dbg..",
                "validVerificationCode response:" + response + ".statusCode=" + statusCode);
            if (statusCode == 200) {
              int code = response.optInt("code");
              // Any nonzero code shows the wrong-code message and stays on this screen; code 0
              // moves on.
              if (code != 0) {
                getHelper().showMessage(getString(R.string.reset_validate_err));
                return;
              }

              goNextStep(account);
            }
          }

          @Override
          public void onStart() {
            super.onStart();
          }
        });
  }

  public void goNextStep(String account) {
    Intent intent = new Intent(this, ResetPasswordInputActivity.class);
    intent.putExtra("account", account);
    intent.putExtra("type", mode);
    // The intent is built first, but nothing starts when UbiaUtil.isDoubleClick() reports a
    // repeated tap.
    if (UbiaUtil.isDoubleClick()) {
      return;
    }
    startActivity(intent);
  }


}
