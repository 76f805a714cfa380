/*
 * Each method is a one-line POST through UbiaApiClient.post, so these reports carry the
 * saved-token header and a JSON body serialized from the bean. The returned RequestHandle lets
 * callers cancel a report.
 */
package api;

import android.content.Context;

import cn.sylato.bean.json.OamBindInfoBean;
import cn.sylato.bean.json.OamPushAckBean;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

/**
 * 运维上报：推送到达回执、绑定失败信息。与 UbiaApiClient 共用基地址和连接。
 */
public class OamApiClient {
    /**
     * Created on first use; it holds no state of its own beyond this instance.
     */
    private static OamApiClient instance;

    public static synchronized OamApiClient getInstance() {
        if (instance == null) {
            instance = new OamApiClient();
        }
        return instance;
    }

    public RequestHandle pushAck(Context context, OamPushAckBean bean, AsyncHttpResponseHandler handler) {
        return UbiaApiClient.getInstance().post(context, "api/oam/push_ack", bean, handler);
    }

    public RequestHandle reportBindError(Context context, OamBindInfoBean bean, AsyncHttpResponseHandler handler) {
        return UbiaApiClient.getInstance().post(context, "api/oam/bind_error", bean, handler);
    }
}
