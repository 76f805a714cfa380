/*
 * After-sales button handler for LiveViewNew's offline-reason dialog: it dismisses the dialog
 * through DialogManager.dismiss2 and calls LiveViewNew.callGetIMGroup with the handler's device
 * uid and nickname and the tag "AfterSales".
 */
package cn.sylato.activity;

import android.view.View;

import app.dialog.DialogManager;

class LiveViewNewAfterSalesClickListener implements View.OnClickListener {
   final LiveViewNewDiagDocHandler handler;

   LiveViewNewAfterSalesClickListener(LiveViewNewDiagDocHandler handler) {
      this.handler = handler;
   }

   public void onClick(View view) {
      DialogManager.getInstance().dismiss2();
      LiveViewNew.callGetIMGroup(this.handler.liveViewNew, this.handler.device.getUid(), this.handler.device.info.nickName, "AfterSales");
   }
}
