/*
 * Handles the reply to a diagnostic help document request made for a LiveViewNew and its
 * CameraDevice. onStart and onFinish show and hide the screen's wait dialog, and a failure shows a
 * network error toast. A successful reply with code 0 is parsed into help docs, and their tips are
 * joined into the text of LiveViewNew's offline-reason dialog; any other code toasts the reply's
 * msg. The dialog's button opens the SIM card service when a status contains cell_data_out and
 * goes to after-sales otherwise. Both button listeners read liveViewNew and device from this
 * handler.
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

class LiveViewNewDiagDocHandler extends AsyncHttpResponseHandler {
   final LiveViewNew liveViewNew;
   final CameraDevice device;

   LiveViewNewDiagDocHandler(LiveViewNew liveViewNew, CameraDevice device) {
      this.liveViewNew = liveViewNew;
      this.device = device;
   }

   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
      ToastUtils.showShort(this.liveViewNew.getString(R.string.login_neterror));
      super.onFailure(statusCode, headers, responseBody, error);
   }

   public void onFinish() {
      this.liveViewNew.dismissWaitDialog();
   }

   public void onStart() {
      this.liveViewNew.showWaitDialog();
   }

   public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      super.onSuccess(statusCode, headers, responseBody);

      try {
         // Uses the platform default charset. A JSONObject checks code first, and Gson then builds
         // the typed response from the same text.
         String response = new String(responseBody);
         LogUtils.dTag("dbg..", new Object[]{"getDiagDoc response:" + response});
         JSONObject json = new JSONObject(response);
         if (json.getInt("code") == 0) {
            DiagHelpDocJsonBean.Resp resp = (DiagHelpDocJsonBean.Resp)(new Gson()).fromJson(response, DiagHelpDocJsonBean.Resp.class);
            // An empty doc list gives empty tips and the after-sales dialog.
            List docs = resp.getData().getDiag_help_docs();
            StringBuffer tips = new StringBuffer();
            String status = "";

            for(int i = 0; i < docs.size(); ++i) {
               DiagHelpDocJsonBean.Resp.DataBean.DiagHelpDocsBean doc = (DiagHelpDocJsonBean.Resp.DataBean.DiagHelpDocsBean)docs.get(i);
               // Tips are joined as "*tip" with a blank line between entries; for example, tips A
               // and B give "*A\n\n*B\n".
               tips.append("*");
               tips.append(doc.getTip());
               tips.append("\n");
               // The last doc with "cell_data_out" in its status wins. A null status is skipped.
               if (doc.getStatus() != null && doc.getStatus().contains("cell_data_out")) {
                  status = doc.getStatus();
               }

               if (i != docs.size() - 1) {
                  tips.append("\n");
               }
            }

            if (status.contains("cell_data_out")) {
               LiveViewNew.invokeShowOfflineReason(this.liveViewNew, 3, tips.toString(), new LiveViewNewSimCardClickListener(this));
            } else {
               LiveViewNew.invokeShowOfflineReason(this.liveViewNew, 1, tips.toString(), new LiveViewNewAfterSalesClickListener(this));
            }
         } else {
            ToastUtils.showShort(json.getString("msg"));
         }
      } catch (Exception e) {
         // Any parse, cast or null error is only printed, so the user sees no dialog or message.
         e.printStackTrace();
      }

   }
}
