/*
 * Builds every request to the app server from three pieces: the base URL from getBaseUrl, the
 * token saved in the app config, and a Gson-serialized body. Most endpoints go through the
 * asynchronous AsyncHttpClient via post and hand the reply to the caller's handler. Some file and
 * log calls use OkHttp instead, either synchronously through execute or with their own callbacks.
 * Base URL and token are read again for each request, so a newly saved token or changed base URL
 * applies to the next call.
 */
package api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.bean.DeviceInfoBean;
import cn.sylato.bean.json.AccountLinkJsonBean;
import cn.sylato.bean.json.AccountPwdJsonBean;
import cn.sylato.bean.json.AlexaJsonBean;
import cn.sylato.bean.json.CVideoUrlBean;
import cn.sylato.bean.json.CalendarJsonBean;
import cn.sylato.bean.json.Card4GInfo;
import cn.sylato.bean.json.CheckVerJsonBean;
import cn.sylato.bean.json.CloudSaveListJsonBean;
import cn.sylato.bean.json.DeviceAddBean;
import cn.sylato.bean.json.DeviceEditBean;
import cn.sylato.bean.json.DeviceListJsonBean;
import cn.sylato.bean.json.DeviceServiceJsonBean;
import cn.sylato.bean.json.DiagHelpDocJsonBean;
import cn.sylato.bean.json.DynamicJsonBeanV2;
import cn.sylato.bean.json.FamilyJsonBean;
import cn.sylato.bean.json.LoginJsonBean;
import cn.sylato.bean.json.NoticeBean;
import cn.sylato.bean.json.PtzSnapDownloadJson;
import cn.sylato.bean.json.PtzSnapUploadJson;
import cn.sylato.bean.json.RegionJsonBean;
import cn.sylato.bean.json.RegisterJsonBean;
import cn.sylato.bean.json.ShareJsonBean;
import cn.sylato.bean.json.SupportInfo;
import cn.sylato.bean.json.UpdateRemarkJsonBean;
import cn.sylato.bean.json.UpdateUserInfoJsonBean;
import cn.sylato.bean.json.UserAuthBean;
import cn.sylato.bean.json.VersionCheck;
import cn.sylato.bean.json.WxBindBean;
import cn.sylato.bean.json.sobot.ProductInfo;
import cn.sylato.bean.result.ResultBase;
import cn.sylato.bean.result.ResultGuestImFile;
import cn.sylato.bean.result.ResultGuestImFileUrl;
import cn.sylato.util.ActivityHelper;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import http.HttpCall;
import http.HttpCallback;
import http.HttpResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 应用服务器客户端：每个方法把请求体序列化成 JSON，POST 到基地址下的固定路径，应答交给调用方的
 * handler（应答均为 {code,msg,data}）。基地址取字符串资源 api_base_url，可被系统属性
 * ubia.api.base 覆盖，再被默认 SharedPreferences 中的 api_base_url 覆盖。
 * 已登录时请求头 X-Token 带上保存的 TOKEN，请求体里没有 token 的接口由服务端据此识别用户。
 */
public class UbiaApiClient {
    private static final String TAG = "UbiaApiClient";
    /**
     * getBaseUrl checks this system property; it overrides the string resource but is itself
     * overridden by the preference.
     */
    public static final String BASE_URL_PROPERTY = "ubia.api.base";
    public static final String BASE_URL_PREFERENCE = "api_base_url";
    public static final String TOKEN_HEADER = "X-Token";
    /**
     * The charset in this media type makes OkHttp encode string bodies as UTF-8.
     */
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    private static UbiaApiClient instance;

    /**
     * Public so that CloudApi can send through the same client and thread pool.
     */
    public AsyncHttpClient client = newClient();
    /**
     * OkHttp client for synchronous calls, uploads and log posts; it shares no headers or threads
     * with the client above.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Gson gson = new Gson();

    /**
     * 本库的 ResponderHandler 只弱引用 handler：请求线程结束后应答消息还在主线程排队时，handler 可能被回收，
     * 应答就此丢失。线程池同库里的一样，但每个请求在主线程处理完它之前的消息后才放开。
     */
    private static AsyncHttpClient newClient() {
        // While a request runnable sits in this set it stays strongly reachable, along with
        // everything it references.
        final Set<Runnable> answering = Collections.synchronizedSet(new HashSet<Runnable>());
        AsyncHttpClient client = new AsyncHttpClient();
        // Core size 0, no upper bound and a SynchronousQueue: each request gets an idle thread or
        // a new one, and idle threads exit after 60 seconds.
        client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
            @Override
            protected <T> RunnableFuture<T> newTaskFor(final Runnable request, T value) {
                // The runnable is added on the submitting thread before the task can run, so there
                // is no gap in which it is referenced only weakly.
                answering.add(request);
                // done() runs once the task completes, whether normally, by exception or by
                // cancellation.
                return new FutureTask<T>(request, value) {
                    @Override
                    protected void done() {
                        // The main looper's queue is first-in, first-out, so this removal runs
                        // only after the response messages the request already posted there.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                answering.remove(request);
                            }
                        });
                    }
                };
            }
        });
        return client;
    }

    /**
     * Created lazily under the class lock; every caller shares one pair of clients and one Gson.
     */
    public static synchronized UbiaApiClient getInstance() {
        if (instance == null) {
            instance = new UbiaApiClient();
        }
        return instance;
    }

    private static Context appContext(Context context) {
        // Prefers the caller's application context, which outlives activities; with a null
        // context, or one whose application context is null, the static application context is
        // used.
        if (context != null && context.getApplicationContext() != null) {
            return context.getApplicationContext();
        }
        return UbiaApplication.context;
    }

    /**
     * 服务器基地址，以 / 结尾。
     */
    public static String getBaseUrl(Context context) {
        Context app = appContext(context);
        // Lowest precedence: the built-in string resource.
        String base = app.getString(R.string.api_base_url);
        String property = System.getProperty(BASE_URL_PROPERTY);
        // An empty property or preference is skipped, so it leaves the earlier source in place
        // rather than producing an empty base.
        if (!TextUtils.isEmpty(property)) {
            base = property;
        }
        // The preference is read on every call, so changing it affects the very next request
        // without a restart.
        String preference = PreferenceManager.getDefaultSharedPreferences(app).getString(BASE_URL_PREFERENCE, null);
        if (!TextUtils.isEmpty(preference)) {
            base = preference;
        }
        // Guarantees exactly one trailing slash for joining with paths: base "x" becomes "x/", and
        // "x/" stays as it is.
        return base.endsWith("/") ? base : base + "/";
    }

    private static String savedToken(Context context) {
        // Read from the app config on each call, so saving or clearing the token takes effect on
        // the next request.
        return new ActivityHelper(appContext(context)).getConfig("TOKEN");
    }

    private Header[] headers(Context context) {
        String token = savedToken(context);
        // With no saved token the request goes out with no token header at all, not an empty one.
        if (TextUtils.isEmpty(token)) {
            return new Header[0];
        }
        return new Header[]{new BasicHeader(TOKEN_HEADER, token)};
    }

    /**
     * 以 JSON POST 到 base + path（path 不以 / 开头）。
     */
    RequestHandle post(Context context, String path, Object body, ResponseHandlerInterface handler) {
        // A null body is sent as an empty JSON object, so the server always receives valid JSON.
        String json = body == null ? "{}" : gson.toJson(body);
        Log.d(TAG, "POST " + path);
        StringEntity entity;
        try {
            // The entity carries an explicit UTF-8 charset; the content type is passed separately
            // in client.post below.
            entity = new StringEntity(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // Base URL and headers are resolved per call from the given context; a null context falls
        // back through appContext.
        return client.post(context, getBaseUrl(context) + path, headers(context), entity, "application/json", handler);
    }

    /**
     * OkHttp counterpart of post, with the same URL join, the same {} for a null body and the same
     * token header rule; execute and the log calls use it.
     */
    private Request okRequest(Context context, String path, Object body) {
        Request.Builder builder = new Request.Builder()
                .url(getBaseUrl(context) + path)
                .post(RequestBody.create(body == null ? "{}" : gson.toJson(body), JSON_TYPE));
        String token = savedToken(context);
        if (!TextUtils.isEmpty(token)) {
            builder.header(TOKEN_HEADER, token);
        }
        return builder.build();
    }

    /**
     * 同步请求，须在后台线程调用；HTTP 错误时抛 IOException。
     */
    private <T> ResultBase<T> execute(String path, Object body, Class<T> dataClass) throws IOException {
        Log.d(TAG, "POST(sync) " + path);
        // try-with-resources closes the response and its body on every path, including the
        // IOException thrown below.
        try (Response response = okHttpClient.newCall(okRequest(null, path, body)).execute()) {
            // Only non-2xx statuses and missing bodies throw; a 2xx reply whose code is non-zero
            // is still returned, and the caller must check it.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " " + path);
            }
            // Builds ResultBase<dataClass> at run time so Gson fills data with the right class,
            // e.g. ResultBase<ResultGuestImFile> for putImFile.
            Type type = TypeToken.getParameterized(ResultBase.class, dataClass).getType();
            return gson.fromJson(response.body().string(), type);
        }
    }

    /**
     * 按错误码提示。
     */
    public static void showErrorToast(Context context, int code) {
        // Known server codes get their own message, for example 20005 shows login_pwd_err; context
        // is used only on the default path.
        switch (code) {
            case 10004:
                ToastUtils.showShort(R.string.login_fail);
                break;
            case 10008:
                ToastUtils.showShort(R.string.reset_validate_err);
                break;
            case 10012:
                ToastUtils.showShort(R.string.login_fail_noexist);
                break;
            case 20003:
                ToastUtils.showShort(R.string.register_exist_tip);
                break;
            case 20005:
                ToastUtils.showShort(R.string.login_pwd_err);
                break;
            // Any other code shows the generic fail text with the number appended, so code 30001
            // gives the fail text followed by ":30001".
            default:
                ToastUtils.showShort(context.getString(R.string.fail) + ":" + code);
                break;
        }
    }

    /* ---------------- 账号 ---------------- */

    public RequestHandle getTempToken(Context context, String app, AsyncHttpResponseHandler handler) {
        // A one-field HashMap that Gson writes as a flat JSON object, here {"app": app}.
        Map<String, String> body = new HashMap<>();
        body.put("app", app);
        return post(context, "api/account/temp_token", body, handler);
    }

    /**
     * The captcha, verification code, code check and both register calls all take a
     * RegisterJsonBean and differ only in path.
     */
    public RequestHandle getVerificationImage(Context context, RegisterJsonBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/account/captcha", bean, handler);
    }

    public RequestHandle getVerificationCode(Context context, RegisterJsonBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/account/verification_code", bean, handler);
    }

    public RequestHandle validVerificationCode(Context context, RegisterJsonBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/account/verify_code", bean, handler);
    }

    public RequestHandle register(Context context, RegisterJsonBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/account/register", bean, handler);
    }

    public RequestHandle registerV3(Context context, RegisterJsonBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/account/register_v3", bean, handler);
    }

    public RequestHandle login(Context context, LoginJsonBean bean, AsyncHttpResponseHandler handler) {
        // Login sends whatever token is currently saved, if any, in the token header as well.
        return post(context, "api/account/login", bean, handler);
    }

    public RequestHandle logout(Context context, String token, AsyncHttpResponseHandler handler) {
        Map<String, String> body = new HashMap<>();
        // The token goes in the body; the header still carries the saved token, which differs if
        // the caller passes another one.
        body.put("token", token);
        return post(context, "api/account/logout", body, handler);
    }

    public RequestHandle getUserInfo(Context context, AsyncHttpResponseHandler handler) {
        // With a null body {} is sent, so only the token header tells the server which user is
        // asking.
        return post(context, "api/account/user_info", null, handler);
    }

    public RequestHandle modifyPassword(Context context, AccountPwdJsonBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/account/modify_password", bean, handler);
    }

    public RequestHandle updateUserInfo(Context context, UpdateUserInfoJsonBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/account/update_user_info", bean, handler);
    }

    public RequestHandle updateFriendRemark(Context context, UpdateRemarkJsonBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/account/update_friend_remark", bean, handler);
    }

    /**
     * 好友列表：与本账号互相分享摄像机的账号（uuid、account、remark）。
     */
    public RequestHandle getFriendList(Context context, AsyncHttpResponseHandler handler) {
        return post(context, "api/account/friend_list", null, handler);
    }

    public RequestHandle registerUserAuth(Context context, UserAuthBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/account/user_auth", bean, handler);
    }

    public RequestHandle registerUserAuthEmail(Context context, UserAuthBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/account/user_auth_email", bean, handler);
    }

    public RequestHandle bindWxAccount(Context context, WxBindBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/account/bind_wx", bean, handler);
    }

    public RequestHandle accountLink(Context context, AccountLinkJsonBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/account/account_link", bean, handler);
    }

    /* ---------------- 配置、地区、日志 ---------------- */

    /**
     * thirdParty 为 true 时 bean 带着第三方地址及其返回内容，由服务端解析。
     */
    public RequestHandle queryIpRegion(Context context, boolean thirdParty, RegionJsonBean bean, AsyncHttpResponseHandler handler) {
        // thirdParty only picks between two paths; both send the same bean.
        return post(context, thirdParty ? "api/config/ip_region_content" : "api/config/ip_region", bean, handler);
    }

    public RequestHandle getLocationCodes(AsyncHttpResponseHandler handler) {
        // With a null context, the base URL and token come from the application context.
        return post(null, "api/config/location_codes", null, handler);
    }

    public RequestHandle checkNewVersion(Context context, VersionCheck bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/config/app_version", bean, handler);
    }

    public RequestHandle getConfig2(Context context, AsyncHttpResponseHandler handler) {
        return post(context, "api/config/app_config", null, handler);
    }

    /**
     * 直接 GET 一个完整地址（服务端给出的第三方地址）。
     */
    public RequestHandle getRaw(Context context, String url, AsyncHttpResponseHandler handler) {
        // Skips the base URL and headers: a plain GET on the absolute URL, with no token header.
        return client.get(context, url, handler);
    }

    public void reportMobileInfo(Context context, String event, String account) {
        Map<String, String> body = new HashMap<>();
        body.put("_e", event);
        body.put("account", account);
        // Device maker and model are joined with " - ", so maker X and model Y give "X - Y".
        body.put("mobile_model", android.os.Build.MANUFACTURER + " - " + android.os.Build.MODEL);
        body.put("os_version", android.os.Build.VERSION.RELEASE);
        // A bare AsyncHttpResponseHandler discards the reply, and the caller gets no report of
        // failure.
        post(context, "api/log/mobile_info", body, new AsyncHttpResponseHandler());
    }

    /**
     * 上报一条事件日志，不关心结果。
     */
    public void sendUpdateLog(HashMap<String, String> params) {
        // enqueue runs the call on OkHttp's dispatcher threads, off the calling thread; failures
        // are only logged.
        okHttpClient.newCall(okRequest(null, "api/log/update", params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "sendUpdateLog failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, but closing the response releases its connection.
                response.close();
            }
        });
    }

    public void updateLog(HashMap<String, Object> params, final HttpCallback callback) {
        okHttpClient.newCall(okRequest(null, "api/log/update", params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(new HttpCall(call), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The callback sees the live response, which is closed as soon as the callback
                // returns, so it must read the body before then.
                try {
                    callback.onResponse(new HttpCall(call), new HttpResponse(response));
                } finally {
                    response.close();
                }
            }
        });
    }

    /* ---------------- 设备、家庭、分享 ---------------- */

    public RequestHandle getDeviceList(Context context, AsyncHttpResponseHandler handler) {
        return post(context, "api/device/list", null, handler);
    }

    public RequestHandle getMyDeviceList(Context context, DeviceListJsonBean.DeviceList bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/device/my_list", bean, handler);
    }

    public RequestHandle getMyDeviceInfo(Context context, DeviceInfoBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/device/info", bean, handler);
    }

    public RequestHandle addDeviceToken(Context context, DeviceAddBean.AddToken bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/device/add_token", bean, handler);
    }

    public RequestHandle queryAddDevice(Context context, DeviceAddBean.AddToken bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/device/query_add", bean, handler);
    }

    public RequestHandle addDevice(Context context, DeviceAddBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/device/add", bean, handler);
    }

    public RequestHandle updateDevice(Context context, DeviceEditBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/device/update", bean, handler);
    }

    public RequestHandle setDeviceNotice(Context context, NoticeBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/device/notice", bean, handler);
    }

    public RequestHandle appForegroundAggregate(Context context, DynamicJsonBeanV2 bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/device/foreground_aggregate", bean, handler);
    }

    public RequestHandle checkVersion(Context context, CheckVerJsonBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/device/check_version", bean, handler);
    }

    public RequestHandle getDeviceApnInfo(Context context, String uid, AsyncHttpResponseHandler handler) {
        // Endpoints keyed by a single device send {"device_uid": uid}.
        Map<String, String> body = new HashMap<>();
        body.put("device_uid", uid);
        return post(context, "api/device/apn_info", body, handler);
    }

    public RequestHandle query4GCard(Context context, Card4GInfo bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/device/card_4g", bean, handler);
    }

    /**
     * There is no context parameter; as with the other null-context calls, base URL and token come
     * through the application context.
     */
    public RequestHandle tryFixFor4GDevice(String uid, AsyncHttpResponseHandler handler) {
        Map<String, String> body = new HashMap<>();
        body.put("device_uid", uid);
        return post(null, "api/device/fix_4g", body, handler);
    }

    public RequestHandle addFamily(Context context, FamilyJsonBean.Family bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/family/add", bean, handler);
    }

    public RequestHandle addFamilyLocation(Context context, FamilyJsonBean.Family bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/family/add_location", bean, handler);
    }

    public RequestHandle getFamilies(Context context, FamilyJsonBean.FamilyList bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/family/list", bean, handler);
    }

    public RequestHandle confirmDeviceShare(Context context, ShareJsonBean.VerifyShare bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/share/confirm", bean, handler);
    }

    public RequestHandle getVerifyShareDeviceList(Context context, ShareJsonBean.VerifyShareDeviceList bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/share/pending_list", bean, handler);
    }

    /**
     * 分享摄像机给一个账号，permissions 为逗号分隔的权限号（PermissionUtil）。
     */
    public RequestHandle addDeviceShare(Context context, String uid, String account, String permissions, AsyncHttpResponseHandler handler) {
        // permissions is passed through unchanged, so a value like "1,3,5" is sent as a single
        // string field.
        Map<String, String> body = new HashMap<>();
        body.put("device_uid", uid);
        body.put("account", account);
        body.put("permissions", permissions);
        return post(context, "api/share/add", body, handler);
    }

    /**
     * 摄像机已分享给的账号（ShareJsonBean.ShareDeviceUser.Result）。
     */
    public RequestHandle getDeviceShareUsers(Context context, String uid, AsyncHttpResponseHandler handler) {
        Map<String, String> body = new HashMap<>();
        body.put("device_uid", uid);
        return post(context, "api/share/device_users", body, handler);
    }

    public RequestHandle cancelDeviceShare(Context context, String uid, String account, AsyncHttpResponseHandler handler) {
        Map<String, String> body = new HashMap<>();
        body.put("device_uid", uid);
        body.put("account", account);
        return post(context, "api/share/cancel", body, handler);
    }

    /**
     * 可分享的权限表（ShareJsonBean.SharePermission.Result）。
     */
    public RequestHandle getSharePermissions(Context context, AsyncHttpResponseHandler handler) {
        return post(context, "api/share/permission_list", null, handler);
    }

    /* ---------------- 预置位截图 ---------------- */

    public RequestHandle getPresetSnap(Context context, PtzSnapDownloadJson bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/preset/snap_get", bean, handler);
    }

    public RequestHandle putPresetSnap(Context context, PtzSnapUploadJson bean, AsyncHttpResponseHandler handler) {
        // Upload, confirm and delete all send a PtzSnapUploadJson; only the path differs.
        return post(context, "api/preset/snap_put", bean, handler);
    }

    public RequestHandle confirmPresetSnap(Context context, PtzSnapUploadJson bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/preset/snap_confirm", bean, handler);
    }

    public RequestHandle deletePresetSnap(Context context, PtzSnapUploadJson bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/preset/snap_delete", bean, handler);
    }

    /* ---------------- 云存储与服务 ---------------- */

    public RequestHandle getCloudSaveList(Context context, CloudSaveListJsonBean.CloudList bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/cloud/list", bean, handler);
    }

    public RequestHandle deleteCloud(Context context, CloudSaveListJsonBean.DeleteCloud bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/cloud/delete", bean, handler);
    }

    public RequestHandle getCalendarEvents(Context context, CalendarJsonBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/cloud/calendar", bean, handler);
    }

    public RequestHandle getCloudVideoUrl(Context context, CVideoUrlBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/cloud/video_url", bean, handler);
    }

    /**
     * 各设备已开通的服务列表。
     */
    public RequestHandle getFaceId(Context context, DeviceListJsonBean bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/service/device_services", bean, handler);
    }

    public RequestHandle serviceTrial(Context context, DeviceServiceJsonBean.Request bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/service/trial", bean, handler);
    }

    public RequestHandle openFreeService(Context context, DeviceServiceJsonBean.Request bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/service/open_free", bean, handler);
    }

    public RequestHandle getAlexaStatus(Context context, AlexaJsonBean.Alexa bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/service/alexa_status", bean, handler);
    }

    public RequestHandle alexaUpdate(Context context, AlexaJsonBean.AlexaUst bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/service/alexa_update", bean, handler);
    }

    /* ---------------- 帮助与客服 ---------------- */

    public RequestHandle getDiagHelpDocs(DiagHelpDocJsonBean bean, AsyncHttpResponseHandler handler) {
        return post(null, "api/help/diag_docs", bean, handler);
    }

    public RequestHandle getDevAddHelpDoc(Map<String, Object> params, AsyncHttpResponseHandler handler) {
        return post(null, "api/help/dev_add_doc", params, handler);
    }

    public RequestHandle getSupportInfoV2(Context context, SupportInfo bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/help/support_info", bean, handler);
    }

    public RequestHandle getSobotInfo(Context context, ProductInfo bean, AsyncHttpResponseHandler handler) {
        return post(context, "api/help/sobot_info", bean, handler);
    }

    public RequestHandle getIssueTypeAndLightState(AsyncHttpResponseHandler handler) {
        return post(null, "api/im/issue_types", null, handler);
    }

    public RequestHandle getImGroup(Context context, Map<String, String> params, AsyncHttpResponseHandler handler) {
        // Parameter maps are serialized exactly as given; a null map is sent as {}.
        return post(context, "api/im/group", params, handler);
    }

    public RequestHandle getImGroupsInfo(Context context, Map<String, ?> params, AsyncHttpResponseHandler handler) {
        return post(context, "api/im/groups_info", params, handler);
    }

    public RequestHandle getImGuestInfo(Context context, Map<String, String> params, AsyncHttpResponseHandler handler) {
        return post(context, "api/im/guest_info", params, handler);
    }

    public RequestHandle getImSession(Context context, Map<String, String> params, AsyncHttpResponseHandler handler) {
        return post(context, "api/im/session", params, handler);
    }

    public RequestHandle getImGuestSession(Context context, Map<String, String> params, AsyncHttpResponseHandler handler) {
        return post(context, "api/im/guest_session", params, handler);
    }

    public RequestHandle getImFileUrl(Map<String, String> params, AsyncHttpResponseHandler handler) {
        return post(null, "api/im/file_url", params, handler);
    }

    public ResultBase<ResultGuestImFileUrl> fetchImFileUrl(Map<String, String> params) throws IOException {
        // Blocking twin of getImFileUrl on the same path; like the other execute-based calls it
        // throws IOException on an HTTP failure instead of calling a handler.
        return execute("api/im/file_url", params, ResultGuestImFileUrl.class);
    }

    public ResultBase<ResultGuestImFileUrl> fetchGuestImFileUrl(Map<String, String> params) throws IOException {
        return execute("api/im/guest_file_url", params, ResultGuestImFileUrl.class);
    }

    public ResultBase<ResultGuestImFile> putImFile(Map<String, String> params) throws IOException {
        return execute("api/im/file_put", params, ResultGuestImFile.class);
    }

    public ResultBase<ResultGuestImFile> putGuestImFile(Map<String, String> params) throws IOException {
        return execute("api/im/guest_file_put", params, ResultGuestImFile.class);
    }

    public ResultBase<ResultGuestImFileUrl> getStaffAvatarUrl(Map<String, String> params) throws IOException {
        return execute("api/im/staff_avatar", params, ResultGuestImFileUrl.class);
    }

    /**
     * 把文件 PUT 到 putImFile 给出的上传地址（同步）。
     */
    public Response uploadFile(String url, String contentType, File file) throws IOException {
        // A plain PUT to the given absolute URL, with no base URL and no token header; if
        // contentType cannot be parsed, MediaType.parse gives null and the body has no content
        // type.
        Request request = new Request.Builder()
                .url(url)
                .put(RequestBody.create(file, MediaType.parse(contentType)))
                .build();
        // The status is not checked here; the caller owns the returned Response and has to close
        // it.
        return okHttpClient.newCall(request).execute();
    }
}
