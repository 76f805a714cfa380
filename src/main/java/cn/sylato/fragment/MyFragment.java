/*
 * Builds and drives the account ("my") tab screen. onCreateView inflates the layout, decides which
 * entries are shown, wires their clicks to onClick, and registers the fragment as the WeChat bind
 * delegate. onClick routes each entry to an activity or to a local flow, and onResume refreshes
 * the nickname, the friend red dot, the email-verification prompt, the avatar and the permission
 * icon. Logging out goes from logout() to the confirm dialog, then quit(), then logoutBack(),
 * which opens LoginActivity. WeChat binding starts with wxLogin and comes back through
 * wxBindResultCallback into bindWx; isAlreadyBindWx carries the user's "bind anyway" choice from
 * one round to the next.
 */
package cn.sylato.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.AboutActivity;
import cn.sylato.activity.ContactActivity;
import cn.sylato.activity.MainActivity;
import cn.sylato.activity.WebActivity;
import cn.sylato.activity.my.MyCheckNetActivity;
import cn.sylato.activity.my.MyGuideActivity;
import cn.sylato.activity.my.MySettingActivity;
import cn.sylato.activity.my.PushSettingActivity;
import cn.sylato.activity.my.account.MyAccountActivity;
import cn.sylato.activity.my.cloudservice.DeviceServiceListActivity;
import cn.sylato.activity.my.face.FaceDeviceListActivity;
import cn.sylato.activity.my.friend.MyFriendActivity;
import cn.sylato.base.BaseFragment;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.bean.json.UserAuthBean;
import cn.sylato.bean.json.WxBindBean;
import cn.sylato.manager.UserManager;
import cn.sylato.mv.ui.login.LoginActivity;
import cn.sylato.mv.ui.my.AuthorityActivity;
import cn.sylato.mv.utils.PermissionManagement;
import cn.sylato.ubox.wxapi.WxModule;
import cn.sylato.util.ActivityHelper;
import cn.sylato.util.SharedPreferencesMaganger;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.DialogUtil;
import cn.sylato.widget.ImageTextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import easily.tech.guideview.lib.GuideViewFragment;

import java.util.Locale;

import org.json.JSONObject;

import api.UbiaApiClient;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import camera.CameraDevice;
import dao.DeviceDao;
import manager.DeviceManager;
import app.dialog.DialogManager;
import app.callback.WxBindCallback;
import app.callback.WxBindDispatcher;

public class MyFragment extends BaseFragment implements View.OnClickListener, WxBindCallback {
    /**
     * Request code for MyAccountActivity; onActivityResult runs logoutBack when that screen
     * returns RESULT_OK under this code.
     */
    public static final int LOGOUT = 99;
    /**
     * Request code for MyGuideActivity; any result under this code replays the in-page guide
     * through showGuide.
     */
    public static final int GUIDE = 100;
    /**
     * Root view of the inflated layout, used by every later lookup. It stays null until inflation
     * succeeds, which is why showRedDot checks it.
     */
    private View layout;
    private ScrollView scrollView;
    private ImageTextView ivAuthorit;
    private ImageView faceImg;
    private easily.tech.guideview.lib.GuideViewFragment.Builder builder;
    /**
     * Set to true only after the user accepts the "already bound" dialog in bindWx.
     * wxBindResultCallback sends it with the next request and then clears it.
     */
    private boolean isAlreadyBindWx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.dTag("guo..MyFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated without a parent, so the root's own layout params are not applied against
            // the container.
            View view = inflater.inflate(R.layout.activity_my, null);
            layout = view;
            faceImg = view.findViewById(R.id.logo_img);
            scrollView = view.findViewById(cn.sylato.mvvm.R.id.scrollView);
            // The face entry is shown for the first device that is owned (owner == 1) and has noAI
            // == 0, and its listener is attached there. With no such device, face_ll keeps the
            // visibility set in the layout and gets no listener.
            for (CameraDevice device : DeviceManager.devices) {
                DeviceInfo info = device.info;
                if (info.owner == 1 && info.noAI == 0) {
                    view.findViewById(R.id.face_ll).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.face_ll).setOnClickListener(this);
                    break;
                }
            }
            // Makes this fragment the receiver of the WeChat login code, which arrives later in
            // wxBindResultCallback.
            WxBindDispatcher.getInstance().setDelegate(this);
            view.findViewById(R.id.cloud_ll).setOnClickListener(this);
            view.findViewById(R.id.friend_ll).setOnClickListener(this);
            view.findViewById(R.id.account_ll).setOnClickListener(this);

            view.findViewById(R.id.guide_ll).setOnClickListener(this);
            view.findViewById(R.id.checknet_ll).setOnClickListener(this);
            // The verification link is shown only when the stored USER_NAME passes email
            // validation. onResume and userAuth may later hide it again.
            if (UbiaUtil.validateEmail(getHelper().getConfig("USER_NAME"))) {
                view.findViewById(R.id.auth_tv).setVisibility(View.VISIBLE);
                view.findViewById(R.id.auth_tv).setOnClickListener(this);
            }
            view.findViewById(R.id.setting_ll).setOnClickListener(this);
            view.findViewById(R.id.kefu_ll).setOnClickListener(this);
            // The WeChat bind entry is wired only when isCN is true. Otherwise it is removed from
            // the layout, and showGuide then skips its tip.
            if (UbiaUtil.isCN(getActivity()))
                view.findViewById(R.id.wx_ll).setOnClickListener(this);
            else {
                view.findViewById(R.id.wx_ll).setVisibility(View.GONE);
            }
            view.findViewById(R.id.faq_ll).setOnClickListener(this);
            view.findViewById(R.id.about_ll).setOnClickListener(this);
            view.findViewById(R.id.logout_btn).setOnClickListener(this);
            view.findViewById(R.id.authorit_ll).setOnClickListener(this);
            TextView title = view.findViewById(cn.sylato.mvvm.R.id.title);
            title.setText(getString(R.string.tab_my_tip));
            String account = getHelper().getConfig("USER_NAME");
            String authorSource = UserManager.getInstance().getUser().getAuthAccessSource();
            if (!StringUtils.isEmpty(authorSource)) {
                if (authorSource.endsWith("aws"))
                    account = String.format("%s(%s)", account, "Amazon");
                if (authorSource.endsWith("facebook"))
                    account = String.format("%s(%s)", account, "Facebook");
            }
            ((TextView) view.findViewById(R.id.account_tv)).setText(account);
            // Hides the title bar's back control and clears the back and left-area listeners so
            // taps there do nothing on this screen.
            view.findViewById(R.id.back).setVisibility(View.GONE);
            view.findViewById(R.id.back).setOnClickListener(null);
            view.findViewById(R.id.left_ll).setOnClickListener(null);
            view.findViewById(R.id.push_setting_ll).setOnClickListener(this);
            ivAuthorit = view.findViewById(R.id.iv_authorit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.dTag("guo..MyFragment", "onCreateView");
        return layout;
    }

    @Override
    public void onClick(View v) {
        // Most entries return early when UbiaUtil.isDoubleClick() reports a repeat tap, so one
        // quick double tap cannot start the same activity twice. The face entry is handled first
        // and follows the same guard.
        switch (v.getId()) {
            case R.id.face_ll:
                if (UbiaUtil.isDoubleClick())
                    return;
                startActivity(new Intent(getActivity(), FaceDeviceListActivity.class));
                break;
            case R.id.cloud_ll:
                // Without any device there is nothing to show services for, so a message is shown
                // instead. This check runs before the double-click guard.
                if (DeviceManager.devices.size() == 0) {
                    getHelper().showMessage(R.string.no_device);
                    return;
                }
                if (UbiaUtil.isDoubleClick())
                    return;
                startActivity(new Intent(getActivity(), DeviceServiceListActivity.class));
                break;
            case R.id.account_ll:
                if (UbiaUtil.isDoubleClick())
                    return;
                // Started for a result so that a RESULT_OK return under LOGOUT triggers logoutBack
                // in onActivityResult.
                startActivityForResult(new Intent(getActivity(), MyAccountActivity.class), LOGOUT);
                break;


            case R.id.setting_ll:
                if (UbiaUtil.isDoubleClick())
                    return;
                startActivity(new Intent(getActivity(), MySettingActivity.class));
                break;
            case R.id.checknet_ll:
                if (UbiaUtil.isDoubleClick())
                    return;
                startActivity(new Intent(getActivity(), MyCheckNetActivity.class));
                break;
            case R.id.guide_ll:
                if (UbiaUtil.isDoubleClick())
                    return;
                // Started for a result so that onActivityResult calls showGuide when the guide
                // screen closes.
                startActivityForResult(new Intent(getActivity(), MyGuideActivity.class), GUIDE);
                break;
            case R.id.friend_ll:
                if (UbiaUtil.isDoubleClick())
                    return;
                startActivity(new Intent(getActivity(), MyFriendActivity.class));
                // Opening the friend list counts as seeing the new-friend badge, so the red dot
                // and the stored badge flag are cleared.
                showRedDot(false);
                break;
            case R.id.faq_ll:
                String faqUrl = new String();
                // The FAQ address comes from the faq_url format string with "icamplus" put in its
                // placeholder. WebActivity receives it as "url" along with a "title" extra.
                faqUrl = String.format(getString(R.string.faq_url), "icamplus");
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", faqUrl);
                intent.putExtra("title", getString(R.string.my_faq));
                if (UbiaUtil.isDoubleClick())
                    return;
                startActivity(intent);
                break;
            case R.id.auth_tv:
                // No double-click guard here; userAuthMail opens a confirm dialog before anything
                // is sent.
                userAuthMail();
                break;
            case R.id.wx_ll:
                // Without the WeChat app installed, only a toast is shown and no login starts. A
                // successful login later reaches wxBindResultCallback.
                if (!WxModule.getInstance().isInstalled()) {
                    ToastUtils.showLong(R.string.install_wexin);
                    return;
                }
                WxModule.getInstance().wxLogin();
                break;
            case R.id.about_ll:
                if (UbiaUtil.isDoubleClick())
                    return;
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.logout_btn:
                // logout only asks for confirmation; the actual sign-out happens in quit after the
                // user confirms.
                logout();
                break;
            case R.id.kefu_ll:
                if (UbiaUtil.isDoubleClick())
                    return;
                startActivity(new Intent(getActivity(), ContactActivity.class));
                break;
            case R.id.authorit_ll:
                if (UbiaUtil.isDoubleClick())
                    return;
                startActivity(new Intent(getActivity(), AuthorityActivity.class));
                break;
            case R.id.push_setting_ll:
                if (UbiaUtil.isDoubleClick())
                    return;
                startActivity(new Intent(getActivity(), PushSettingActivity.class));
                break;
        }
    }

    public void logout() {
        // Only the no-argument commit() acts and calls quit. The username commit and cancel
        // callbacks do nothing, so dismissing the dialog keeps the user signed in.
        DialogUtil.getInstance().showYesOrNoDialog(getActivity(), getString(R.string.my_logout),
                getString(R.string.my_logout_sure), new DialogUtil.DialogCallback() {
                    @Override
                    public void commit(String username) {
                    }

                    @Override
                    public void commit() {
                        quit();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // LOGOUT signs out only on RESULT_OK. GUIDE replays the guide whatever the result code,
        // and other request codes are ignored.
        switch (requestCode) {
            case LOGOUT:
                LogUtils.dTag("guo..MyFragment onActivityResult", "logoutBack");
                if (resultCode == Activity.RESULT_OK)
                    logoutBack();
                break;
            case GUIDE:
                showGuide();
                break;
            default:
                break;
        }
    }

    public void quit() {
        // The token is read before logoutBack runs, so the server logout request carries the value
        // held at the moment of confirmation.
        final String token = getHelper().getConfig("TOKEN");
        logoutBack();
        // The server call runs after local sign-out has already started. Its callbacks only log,
        // so a failed request does not stop the user being sent to login.
        UbiaApiClient.getInstance().logout(getActivity(), token, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int i, JSONObject response) {
                super.onSuccess(i, response);
                LogUtils.dTag("guo..", "loginOut response:" + response.toString());
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
            }
        });
    }

    /**
     * Signs out on the client side. It notifies MainActivity, then on a worker thread clears
     * UbiaApplication.isBackgroundRun and goes back to the UI thread to open LoginActivity and
     * finish the host activity.
     */
    public void logoutBack() {
        MainActivity.logoutBack();
        // The activity is captured now because the thread runs later, when getActivity() may no
        // longer return it.
        final Activity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                UbiaApplication.isBackgroundRun = false;

                LogUtils.wTag("IOTCamera", "MainCameraFragment.mainCameraFragment is finish");


                // With no host activity there is nothing to navigate from, so the thread ends
                // after clearing the flag.
                if (activity == null)
                    return;
                // Navigation is posted back to the UI thread, and the host is finished after
                // LoginActivity is started so that back does not return to it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.finish();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onResume() {
        LogUtils.dTag("guo..MyFragment", "onResume");
        showNickName();
        dismissWaitDialog(getActivity());
        // The friend red dot follows MainActivity.isShowBadge on every resume. The false branch
        // also clears the stored badge and the tab badge.
        if (((MainActivity) getActivity()).isShowBadge)
            showRedDot(true);
        else
            showRedDot(false);
        // A stored verification value of 1 hides the link without any network call. Otherwise, for
        // an email account, the link is shown at once and userAuth asks the server, whose answer
        // may hide it again.
        if (SharedPreferencesMaganger.getUserAuth(getActivity(), getHelper().getConfig("USER_NAME")) == 1)
            layout.findViewById(R.id.auth_tv).setVisibility(View.GONE);
        else if (UbiaUtil.validateEmail(getHelper().getConfig("USER_NAME"))) {
            userAuth();
            layout.findViewById(R.id.auth_tv).setVisibility(View.VISIBLE);
        }
        loadFaceImg();

        // The permission entry icon is refreshed after checkPermission: my_setting when every
        // permission is open, my_setting_n otherwise.
        PermissionManagement.checkPermission();
        if (PermissionManagement.isOpenAll()) {
            ivAuthorit.setDrawableLeft(R.mipmap.my_setting);
        } else {
            ivAuthorit.setDrawableLeft(R.mipmap.my_setting_n);
        }

        super.onResume();
    }

    /**
     * Loads the avatar from the thumbnail stored under USER_UUID. A decode that fails gives a null
     * bitmap from BitmapFactory, and Glide then shows the user_default error image; if the lookup
     * or decode throws, faceImg is left as it was.
     */
    private void loadFaceImg() {
        try {
            DeviceDao dao = new DeviceDao(getActivity());
            byte[] data = dao.getThumbnail(getHelper().getConfig("USER_UUID"));
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Glide.with(this)
                    .load(bitmap)
                    .error(R.mipmap.user_default)
                    .placeholder(R.mipmap.user_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(faceImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or missing USER_NICKNAME falls back to the app name, so the field is never left
     * blank.
     */
    private void showNickName() {
        layout.findViewById(R.id.nickname_tv).setVisibility(View.VISIBLE);
        String nickName = getHelper().getConfig("USER_NICKNAME");
        if (StringUtils.isEmpty(nickName))
            ((TextView) layout.findViewById(R.id.nickname_tv)).setText(getString(cn.sylato.mvvm.R.string.app_name));
        else
            ((TextView) layout.findViewById(R.id.nickname_tv)).setText(nickName);
    }

    /**
     * Shows or clears the new-friend red dot and stores the badge flag per USER_NAME. The early
     * return lets callers invoke it before onCreateView has run.
     */
    public void showRedDot(boolean b) {
        if (layout == null)
            return;
        if (b) {
            layout.findViewById(R.id.dot_friend_img).setVisibility(View.VISIBLE);
            SharedPreferencesMaganger.setBadge(getActivity(), getHelper().getConfig("USER_NAME"), true);
        } else {
            SharedPreferencesMaganger.setBadge(getActivity(), getHelper().getConfig("USER_NAME"), false);
            // Hides the badge on tab 3 and resets MainActivity.isShowBadge so the next onResume
            // does not bring the dot back. Any failure here, such as a host that is not
            // MainActivity, is only logged, and the local dot is still hidden.
            try {
                MainActivity activity = (MainActivity) getActivity();
                activity.getTabbar().hideBadge(3);
                activity.isShowBadge = false;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.eTag("guo..MyFragment", "showRedDot " + e.getMessage());
            }
            layout.findViewById(R.id.dot_friend_img).setVisibility(View.GONE);
            SharedPreferencesMaganger.setBadge(getActivity(), getHelper().getConfig("USER_NAME"), false);
        }
    }


    /**
     * Asks the server for the email verification state using the stored token. Only a response
     * with code 0 is parsed; any other code or a failure leaves the stored state and the link as
     * they are.
     */
    private void userAuth() {
        UserAuthBean bean = new UserAuthBean();
        bean.setToken(getHelper().getConfig("TOKEN"));
        UbiaApiClient.getInstance().registerUserAuth(getActivity(), bean, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int i, JSONObject response) {
                super.onSuccess(i, response);
                String json = response.toString();
                LogUtils.dTag("guo..", "userAuth response:" + json);
                if (json != null) {
                    if (response.optInt("code") == 0) {
                        try {
                            UserAuthBean.Resp resp = new Gson().fromJson(json, UserAuthBean.Resp.class);
                            // The email_auth value is stored per USER_NAME, so a later onResume
                            // that reads 1 hides the link without calling the server again. Any
                            // value other than 1 keeps the link visible.
                            int auth = resp.getData().getEmail_auth();
                            SharedPreferencesMaganger.setUserAuth(getActivity(), getHelper().getConfig("USER_NAME"), auth);
                            if (auth == 1)
                                layout.findViewById(R.id.auth_tv).setVisibility(View.GONE);
                            else
                                layout.findViewById(R.id.auth_tv).setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
            }
        });
    }

    /**
     * Shows a dialog naming the account address, and on OK asks the server to send a verification
     * mail with the token and a language code. The dialog is dismissed as soon as the request is
     * sent; the response is not shown to the user.
     */
    private void userAuthMail() {
        String message = String.format(getString(R.string.my_account_authmail_tip), getHelper().getConfig("USER_NAME"));
        DialogManager.getInstance().showTextDialog(getActivity(), message, getString(R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserAuthBean bean = new UserAuthBean();
                bean.setToken(getHelper().getConfig("TOKEN"));
                // The language tag is lowercased and checked for "tw", "hk" or "hant". For
                // example, "zh-Hant-TW" becomes "zh-hant-tw" and maps to "zht", and every other
                // tag maps to "zhs".
                String lang = Locale.getDefault().toLanguageTag().toLowerCase();
                if (lang.contains("tw") || lang.contains("hk") || lang.contains("hant"))
                    lang = "zht";
                else
                    lang = "zhs";
                bean.setLang(lang);
                UbiaApiClient.getInstance().registerUserAuthEmail(getActivity(), bean, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int i, JSONObject response) {
                        super.onSuccess(i, response);

                    }

                    @Override
                    public void onFailure(Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(throwable, errorResponse);
                    }
                });
                DialogManager.getInstance().dialog.dismiss();
            }
        });
    }

    /**
     * Sends the WeChat login code, the token, the app id "icamplus" and the checked flag to bind
     * the account. The reply is handled by its code: 0 shows success, 20009 or 20010 offer to bind
     * again with checked=true, 10009 shows the server's msg, and anything else shows the failure
     * message.
     */
    public void bindWx(String code, boolean isAlreadyBindWx) {
        ActivityHelper helper = new ActivityHelper(getActivity());
        String token = helper.getConfig("TOKEN");
        WxBindBean bean = new WxBindBean();
        bean.setApp("icamplus");
        bean.setCode(code);
        bean.setToken(token);
        bean.setChecked(isAlreadyBindWx);
        UbiaApiClient.getInstance().bindWxAccount(getActivity(), bean, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int i, JSONObject response) {
                LogUtils.dTag("guo..", "bindWx response=" + response.toString());
                // The wait dialog is dismissed before parsing, so a malformed response still
                // clears it. Parse errors show the failure message.
                dismissWaitDialog(getActivity());
                try {
                    // The code is read again from the response text with getInt, so a reply
                    // without "code" throws and falls into the failure message below.
                    int code = new JSONObject(response.toString()).getInt("code");
                    switch (code) {
                        case 0:
                            new ActivityHelper(getActivity()).showMessage(getString(R.string.my_account_wx_success));
                            break;
                        case 20009:
                        case 20010:
                            // Confirming this dialog starts a second WeChat login and shows a wait
                            // dialog. That wait dialog is closed at the start of the next
                            // onSuccess.
                            DialogManager.getInstance().showOkDialog(getActivity(), null, getString(R.string.ok), getString(R.string.my_account_wx_already), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showWaitDialog(getActivity());
                                    WxModule.getInstance().wxLogin();
                                    // Set after the user accepts the "already bound" dialog. The
                                    // next wxBindResultCallback then sends checked=true and
                                    // sets it back to false.
                                    MyFragment.this.isAlreadyBindWx = true;
                                    DialogManager.getInstance().dismiss2();
                                }
                            });
                            break;
                        case 10009:
                            // For this code the server's own msg text is shown as is. A missing
                            // msg throws and is reported as a generic failure.
                            String message = new JSONObject(response.toString()).getString("msg");
                            new ActivityHelper(getActivity()).showMessage(message);
                            break;
                        default:
                            new ActivityHelper(getActivity()).showMessage(getString(R.string.my_account_wx_fail));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new ActivityHelper(getActivity()).showMessage(getString(R.string.my_account_wx_fail));
                }
            }
        });
    }

    @Override
    public void wxBindResultCallback(String code) {
        bindWx(code, isAlreadyBindWx);
        isAlreadyBindWx = false;
    }

    /**
     * Scrolls to the top, then on the next main-thread turn builds the one-time step-by-step guide
     * over this page's entries and shows it through the host's fragment manager.
     */
    public void showGuide() {
        // Scrolling first keeps the top entries, such as the avatar, on screen when their
        // highlight is placed.
        if (scrollView != null)
            scrollView.scrollTo(0, 0);
        // The Handler is created on the calling thread's looper, here the main thread from
        // onActivityResult. Posting runs the guide after the current message finishes.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The guide is shown once per "GUIDE_MY" key. It is marked as shown before any
                    // view is built, so an exception later still counts as shown.
                    if (SharedPreferencesMaganger.isNeedGuile(getActivity(), "GUIDE_MY")) {
                        builder = new easily.tech.guideview.lib.GuideViewFragment.Builder();
                        SharedPreferencesMaganger.setGuilded(getActivity(), "GUIDE_MY");

                        View topView = View.inflate(getActivity(), R.layout.guideview_bottom, null);
                        View cloudView = View.inflate(getActivity(), R.layout.guideview_bottom, null);
                        View faceView = View.inflate(getActivity(), R.layout.guideview_bottom, null);
                        View friendView = View.inflate(getActivity(), R.layout.guideview_bottom, null);
                        View settingView = View.inflate(getActivity(), R.layout.guideview_bottom, null);
                        View faqView = View.inflate(getActivity(), R.layout.guideview_bottom, null);
                        View linkView = View.inflate(getActivity(), R.layout.guideview_bottom, null);
                        View appView = View.inflate(getActivity(), R.layout.guideview_bottom, null);
                        View wxView = View.inflate(getActivity(), R.layout.guideview_bottom, null);

                        // A 10 dp margin in pixels, used for the avatar hint anchor and its
                        // see-through padding and as the screen margin of every other hint.
                        int offset = DialogUtil.dip2px(getActivity(), 10);
                        // The cloud tip goes on cloud_ll and the face tip on face_ll.
                        RelativeLayout faceLayout = layout.findViewById(R.id.face_ll);
                        RelativeLayout cloudLayout = layout.findViewById(R.id.cloud_ll);
                        RelativeLayout friendLayout = layout.findViewById(R.id.friend_ll);
                        RelativeLayout settingLayout = layout.findViewById(R.id.setting_ll);
                        RelativeLayout faqLayout = layout.findViewById(R.id.faq_ll);
                        RelativeLayout linkLayout = layout.findViewById(R.id.kefu_ll);
                        RelativeLayout appLayout = layout.findViewById(R.id.about_ll);
                        RelativeLayout wxLayout = layout.findViewById(R.id.wx_ll);
                        FragmentActivity activity = (MainActivity) getActivity();

                        // Steps appear in the order they are added: avatar, cloud, face if shown,
                        // friends, settings, WeChat if shown, FAQ, and on API 26 and above the
                        // about entry.
                        builder.addGuidViewBundle(new easily.tech.guideview.lib.GuideViewBundle.Builder()
                                .setTargetView(faceImg)
                                .setOutlineType(1)
                                .setHintView(topView, topView.findViewById(R.id.textView), getString(R.string.guild_main_my_info_tips))
                                .setDismissOnClicked(true)
                                .setHintViewAnchor(offset, faceImg)
                                .setTransparentSpace(offset, offset, offset, offset)
                                .setHintViewDirection(4).build());
                        builder.addGuidViewBundle(new easily.tech.guideview.lib.GuideViewBundle.Builder()
                                .setTargetView(cloudLayout)
                                .setOutlineType(1)
                                .setHintView(cloudView, cloudView.findViewById(R.id.textView), getString(R.string.guild_main_my_cloud_tips))
                                .setDismissOnClicked(true)
                                .setHintViewScreenMargin(getActivity(), offset)
                                .setTransparentSpace(0, 0, 0, 0)
                                .setHintViewDirection(4).build());
                        // The face step is added only when onCreateView made face_ll visible, so
                        // no tip points at a hidden row.
                        if (layout.findViewById(R.id.face_ll).getVisibility() == View.VISIBLE)
                            builder.addGuidViewBundle(new easily.tech.guideview.lib.GuideViewBundle.Builder()
                                    .setTargetView(faceLayout)
                                    .setOutlineType(1)
                                    .setHintView(faceView, faceView.findViewById(R.id.textView), getString(R.string.guild_main_my_face_tips))
                                    .setDismissOnClicked(true)
                                    .setHintViewScreenMargin(getActivity(), offset)
                                    .setTransparentSpace(0, 0, 0, 0)
                                    .setHintViewDirection(4).build());
                        builder.addGuidViewBundle(new easily.tech.guideview.lib.GuideViewBundle.Builder()
                                .setTargetView(friendLayout)
                                .setOutlineType(1)
                                .setHintView(friendView, friendView.findViewById(R.id.textView), getString(R.string.guild_main_my_firends_tips))
                                .setDismissOnClicked(true)
                                .setHintViewScreenMargin(getActivity(), offset)
                                .setTransparentSpace(0, 0, 0, 0)
                                .setHintViewDirection(4).build());
                        builder.addGuidViewBundle(new easily.tech.guideview.lib.GuideViewBundle.Builder()
                                .setTargetView(settingLayout)
                                .setOutlineType(1)
                                .setHintView(settingView, settingView.findViewById(R.id.textView), getString(R.string.guild_main_my_setting_tips))
                                .setDismissOnClicked(true)
                                .setHintViewScreenMargin(getActivity(), offset)
                                .setTransparentSpace(0, 0, 0, 0)
                                .setHintViewDirection(4).build());
						// The WeChat step follows the same rule, because wx_ll is removed outside
						// the CN case.
						if (layout.findViewById(R.id.wx_ll).getVisibility() == View.VISIBLE)
							builder.addGuidViewBundle(new easily.tech.guideview.lib.GuideViewBundle.Builder()
									.setTargetView(wxLayout)
									.setOutlineType(1)
									.setHintView(wxView, wxView.findViewById(R.id.textView), getString(R.string.guild_main_my_bindwx_tips))
									.setDismissOnClicked(true)
									.setHintViewScreenMargin(getActivity(), offset)
									.setTransparentSpace(0, 0, 0, 0)
									.setHintViewDirection(4).build());
                        builder.addGuidViewBundle(new easily.tech.guideview.lib.GuideViewBundle.Builder()
                                .setTargetView(faqLayout)
                                .setOutlineType(1)
                                .setHintView(faqView, faqView.findViewById(R.id.textView), getString(R.string.guild_main_my_faq_tips))
                                .setDismissOnClicked(true)
                                .setHintViewScreenMargin(getActivity(), offset)
                                .setTransparentSpace(0, 0, 0, 0)
                                .setHintViewDirection(4).build());

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            builder.addGuidViewBundle(new easily.tech.guideview.lib.GuideViewBundle.Builder()
                                    .setTargetView(appLayout)
                                    .setOutlineType(1)
                                    .setHintView(appView, appView.findViewById(R.id.textView), getString(R.string.guild_main_my_app_tips))
                                    .setDismissOnClicked(true)
                                    .setHintViewScreenMargin(getActivity(), offset)
                                    .setTransparentSpace(0, 0, 0, 0)
                                    .setHintViewDirection(4).build());
                        }
                        // Shown through the host's support fragment manager under the tag "hit".
                        // The activity was cast to MainActivity above, so another host type
                        // throws, and the catch below reports it.
                        builder.build().show(activity.getSupportFragmentManager(), "hit");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


}
