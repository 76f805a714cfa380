/*
 * SIM card button handler for LiveView's offline-reason dialog: it dismisses the dialog through
 * DialogManager.dismiss2 and opens SimCardServiceActivity, passing the handler device's uid and
 * ICCID as the "uid" and "iccid" extras.
 */
package cn.sylato.activity;

import android.content.Intent;
import android.view.View;

import app.dialog.DialogManager;

class LiveViewSimCardClickListener implements View.OnClickListener {
    final LiveViewDiagDocHandler handler;

    @Override
    public void onClick(View v) {
        DialogManager.getInstance().dismiss2();
        Intent intent = new Intent(handler.liveView, SimCardServiceActivity.class);
        intent.putExtra("uid", handler.device.getUid());
        intent.putExtra("iccid", handler.device.info.iccid);
        handler.liveView.startActivity(intent);
    }

    LiveViewSimCardClickListener(LiveViewDiagDocHandler handler) {
        this.handler = handler;
    }
}
