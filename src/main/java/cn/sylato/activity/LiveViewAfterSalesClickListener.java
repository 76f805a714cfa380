/*
 * Click handler for the after-sales button in LiveView's offline-reason dialog: it closes the
 * dialog through DialogManager.dismiss2 and asks LiveView for an IM group using the handler's
 * device uid and nickname, tagged "AfterSales".
 */
package cn.sylato.activity;

import android.view.View;

import app.dialog.DialogManager;

class LiveViewAfterSalesClickListener implements View.OnClickListener {
    final LiveViewDiagDocHandler handler;

    public void onClick(View view) {
        DialogManager.getInstance().dismiss2();
        LiveView.runGetIMGroup(this.handler.liveView, this.handler.device.getUid(), this.handler.device.info.nickName, "AfterSales");
    }

    LiveViewAfterSalesClickListener(LiveViewDiagDocHandler handler) {
        this.handler = handler;
    }
}
