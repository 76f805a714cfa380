/*
 * Turns a raw text HTTP reply into a typed result before app code sees it. onSuccess parses it,
 * onResult routes the parsed result by server code, and subclasses override either the typed
 * onSuccess or onResult itself to handle non-zero codes their own way.
 */
package api;

import cn.sylato.bean.result.ResultBase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 把 {code,msg,data} 应答解析成 ResultBase&lt;T&gt;，T 取自子类声明的泛型参数（原始类型时 data 为 Map）。
 * onResult 收到每个解析成功的应答；默认 code 为 0 时交给 onSuccess，否则以 msg 调用 onFailure。
 * 网络错误和无法解析的应答也走 onFailure(String, Throwable)。
 */
public class ApiResponseHandler<T> extends TextHttpResponseHandler {
    /**
     * One Gson instance is shared by all handlers, which works because Gson instances are
     * thread-safe.
     */
    private static final Gson GSON = new Gson();

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        ResultBase<T> result;
        try {
            // Malformed JSON makes Gson throw; the raw text and the exception go to onFailure, and
            // no result callback runs.
            result = GSON.fromJson(responseString, resultType());
        } catch (Exception e) {
            onFailure(responseString, e);
            return;
        }
        // Gson returns null rather than throwing for an empty body, so that case needs its own
        // check.
        if (result == null) {
            onFailure(responseString, new IllegalStateException("empty response"));
            return;
        }
        onResult(statusCode, result);
    }

    public void onResult(int statusCode, ResultBase<T> result) {
        // The typed onSuccess below does nothing, so a subclass that overrides neither it nor
        // onResult ignores successful replies.
        if (result.getCode() == 0) {
            onSuccess(statusCode, result);
        } else {
            onFailure(result.getMsg(), new IllegalStateException("code " + result.getCode() + ": " + result.getMsg()));
        }
    }

    public void onSuccess(int statusCode, ResultBase<T> result) {
    }

    private Type resultType() {
        Type dataType = Object.class;
        // Only the direct superclass is read: an anonymous new ApiResponseHandler<Foo>(){} yields
        // Foo, while a plain new ApiResponseHandler<Foo>() sees the non-parameterized
        // TextHttpResponseHandler and falls back to Object.
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            dataType = ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return TypeToken.getParameterized(ResultBase.class, dataType).getType();
    }
}
