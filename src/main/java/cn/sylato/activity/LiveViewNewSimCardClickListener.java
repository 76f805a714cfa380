/*
 * SIM card button handler for LiveViewNew's offline-reason dialog: it closes the dialog with
 * DialogManager.dismiss2, then starts SimCardServiceActivity from LiveViewNew with the device's
 * uid and ICCID in the "uid" and "iccid" extras.
 */
package cn.sylato.activity;

import android.content.Intent;
import android.view.View;

import app.dialog.DialogManager;

class LiveViewNewSimCardClickListener implements View.OnClickListener {
   final LiveViewNewDiagDocHandler handler;

   LiveViewNewSimCardClickListener(LiveViewNewDiagDocHandler handler) {
      this.handler = handler;
   }

   public void onClick(View view) {
      DialogManager.getInstance().dismiss2();
      Intent intent = new Intent(this.handler.liveViewNew, SimCardServiceActivity.class);
      intent.putExtra("uid", this.handler.device.getUid());
      intent.putExtra("iccid", this.handler.device.info.iccid);
      this.handler.liveViewNew.startActivity(intent);
   }
}
