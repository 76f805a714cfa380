/*
 * Sends cloud requests through UbiaApiClient's shared AsyncHttpClient and base URL, but
 * authenticates with its own token pair instead of the saved login token. One of the token setters
 * must run before calls that need auth; until then the token header is empty and the signature is
 * blank. encrypt does not touch the token state and turns a password into Base64 AES ciphertext.
 */
package api;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 旧版云接口（应答为 {state,reason}）。持有当前的 token 与 token secret：请求头带 token，
 * 并以 secret 对“时间戳 + 请求体”做 HMAC-SHA1 签名。
 * 另提供密码加密：口令先经 HmacSha1Utils/Base64Encoder 处理，再用应用密钥做 AES 加密后发送。
 */
public class CloudApi {
    private static final String TAG = "CloudApi";
    public static final String TIMESTAMP_HEADER = "X-Timestamp";
    public static final String SIGNATURE_HEADER = "X-Signature";
    private static final String APP_KEY = "icamplus";

    /**
     * Created on the first getInstance call; every caller then shares this instance and therefore
     * the same token pair.
     */
    private static CloudApi instance;

    private String token;
    private String tokenSecret;
    private final Gson gson = new Gson();

    public static synchronized CloudApi getInstance() {
        if (instance == null) {
            instance = new CloudApi();
        }
        return instance;
    }

    /**
     * Both values are replaced together; a null secret makes later posts send an empty signature,
     * and a null token sends an empty token header.
     */
    public void setToken(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    public void setTokens(String token, String tokenSecret) {
        // setTokens, setTokenAndSecret and updateTokens all delegate to setToken, so any of them
        // has the same effect.
        setToken(token, tokenSecret);
    }

    public void setTokenAndSecret(String token, String tokenSecret) {
        setToken(token, tokenSecret);
    }

    public void updateTokens(String token, String tokenSecret) {
        setToken(token, tokenSecret);
    }

    public String getToken() {
        return token;
    }

    /**
     * AES/ECB/PKCS5Padding，密钥为应用名 SHA-1 的前 16 字节，结果 Base64。
     */
    public String encrypt(String password) {
        try {
            // SHA-1 gives 20 bytes and copyOf keeps the first 16, which makes a 128-bit AES key
            // that is the same on every call.
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(APP_KEY.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // PKCS5 padding always adds 1 to 16 bytes: a 5-byte password becomes one 16-byte block
            // (24 Base64 characters), while a 16-byte password becomes 32 bytes (44 characters).
            byte[] out = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null password, surfaces as an unchecked
            // IllegalStateException that wraps the cause.
            throw new IllegalStateException(e);
        }
    }

    public String encodePassword(String password) {
        // encodePassword and encryptPassword are both plain aliases of encrypt.
        return encrypt(password);
    }

    public String encryptPassword(String password) {
        return encrypt(password);
    }

    private void post(String path, Map<String, Object> body, AsyncHttpResponseHandler handler) {
        UbiaApiClient api = UbiaApiClient.getInstance();
        String json = gson.toJson(body);
        // Unix time in whole seconds, for example 12345678 ms becomes "12345"; it is sent in the
        // timestamp header and is also the prefix of the signed text.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String signature = "";
        if (tokenSecret != null) {
            // The MAC covers the timestamp followed by the same json string used for the entity
            // below, so the signed bytes match the sent body; the 20-byte MAC becomes 28 Base64
            // characters.
            signature = new String(Base64Encoder.encode(HmacSha1Utils.hmacSha1Bytes(timestamp + json, tokenSecret)));
        }
        // All three headers are always sent, with empty values when no token or secret has been
        // set.
        Header[] headers = {
                new BasicHeader(UbiaApiClient.TOKEN_HEADER, token == null ? "" : token),
                new BasicHeader(TIMESTAMP_HEADER, timestamp),
                new BasicHeader(SIGNATURE_HEADER, signature)
        };
        StringEntity entity;
        try {
            entity = new StringEntity(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        Log.d(TAG, "POST " + path);
        // Uses UbiaApiClient's public client with a null context, so getBaseUrl falls back to the
        // application context; unlike UbiaApiClient.post, no saved login token header is added.
        api.client.post(null, UbiaApiClient.getBaseUrl(null) + path, headers, entity, "application/json", handler);
    }

    public void registerAccount(String account, String password, String validate, String accountType, AsyncHttpResponseHandler handler) {
        // LinkedHashMap keeps insertion order, so the JSON lists the fields in the order they are
        // put.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("account", account);
        body.put("password", password);
        body.put("validate", validate);
        body.put("account_type", accountType);
        post("api/cloud/register_account", body, handler);
    }

    public void addDevice(String account, String devicePassword, String uid, String name, String library, AsyncHttpResponseHandler handler) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("account", account);
        body.put("device_pwd", devicePassword);
        body.put("device_uid", uid);
        body.put("name", name);
        body.put("library", library);
        post("api/cloud/add_device", body, handler);
    }

    public void addDeviceRecord(String account, String uid, String name, String location, String devicePassword, String timeDiff,
                                String familyId, String flag, String extra, String iccid, AsyncHttpResponseHandler handler) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("account", account);
        body.put("device_uid", uid);
        body.put("name", name);
        body.put("location", location);
        body.put("device_pwd", devicePassword);
        body.put("time_diff", timeDiff);
        body.put("family_id", familyId);
        body.put("flag", flag);
        body.put("extra", extra);
        body.put("icc_id", iccid);
        post("api/cloud/add_device_record", body, handler);
    }

    public void voipServiceDeviceOperate(String uid, int operate, AsyncHttpResponseHandler handler) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("device_uid", uid);
        // Because the map holds Objects, operate is written into the JSON as a number, not a
        // string.
        body.put("operate", operate);
        post("api/cloud/voip_device_operate", body, handler);
    }
}
