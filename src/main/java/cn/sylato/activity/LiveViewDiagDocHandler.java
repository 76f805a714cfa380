/*
 * Handles the reply to a diagnostic help document request made for a LiveView and its
 * CameraDevice. onStart and onFinish show and hide LiveView's wait dialog, and a failure shows a
 * network error toast. On success, a reply with code 0 is parsed into help docs, and their tips
 * are joined into one text for LiveView's offline-reason dialog; any other code shows the reply's
 * msg. The dialog gets a SIM card button when a doc status contains cell_data_out and an
 * after-sales button otherwise.
 */
package cn.sylato.activity;

import cn.sylato.UBell.R;
import cn.sylato.bean.json.DiagHelpDocJsonBean;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import camera.CameraDevice;

import org.apache.http.Header;
import org.json.JSONObject;

class LiveViewDiagDocHandler extends AsyncHttpResponseHandler {
   final LiveView liveView;
   final CameraDevice device;

   LiveViewDiagDocHandler(LiveView liveView, CameraDevice device) {
      this.liveView = liveView;
      this.device = device;
   }

   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
      ToastUtils.showShort(this.liveView.getString(R.string.login_neterror));
      super.onFailure(statusCode, headers, responseBody, error);
   }

   public void onFinish() {
      this.liveView.dismissWaitDialog();
   }

   public void onStart() {
      this.liveView.showWaitDialog();
   }

   public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      super.onSuccess(statusCode, headers, responseBody);

      try {
         // Decoded with the platform default charset. The reply is parsed twice: first to check
         // code, then by Gson into the typed response.
         String response = new String(responseBody);
         LogUtils.dTag("dbg..", new Object[]{"getDiagDoc response:" + response});
         JSONObject json = new JSONObject(response);
         if (json.getInt("code") == 0) {
            DiagHelpDocJsonBean.Resp resp = (DiagHelpDocJsonBean.Resp)(new Gson()).fromJson(response, DiagHelpDocJsonBean.Resp.class);
            List docs = resp.getData().getDiag_help_docs();
            StringBuffer tips = new StringBuffer();
            String status = "";

            for(int i = 0; i < docs.size(); ++i) {
               DiagHelpDocJsonBean.Resp.DataBean.DiagHelpDocsBean doc = (DiagHelpDocJsonBean.Resp.DataBean.DiagHelpDocsBean)docs.get(i);
               // Each tip becomes "*tip" followed by a blank line before the next one; for
               // example, tips A and B give "*A\n\n*B\n".
               tips.append("*");
               tips.append(doc.getTip());
               tips.append("\n");
               // The last doc whose status contains "cell_data_out" decides the status. A null
               // status is skipped.
               if (doc.getStatus() != null && doc.getStatus().contains("cell_data_out")) {
                  status = doc.getStatus();
               }

               if (i != docs.size() - 1) {
                  tips.append("\n");
               }
            }

            if (status.contains("cell_data_out")) {
               LiveView.invokeShowOfflineReason(this.liveView, 3, tips.toString(), new LiveViewSimCardClickListener(this));
            } else {
               LiveView.invokeShowOfflineReason(this.liveView, 1, tips.toString(), new LiveViewAfterSalesClickListener(this));
            }
         } else {
            ToastUtils.showShort(json.getString("msg"));
         }
      } catch (Exception e) {
         // Parse, cast or null errors land here and are only printed, so neither a dialog nor a
         // toast appears.
         e.printStackTrace();
      }

   }
}
