/*
 * Closes the open dialog, then calls MainCameraFragment.showIMGroup with the label "AfterSales"
 * and the uid and nickname of the camera held by the response handler that created this listener.
 */
package com.cysatec.fragment;

import android.view.View;

import app.dialog.DialogManager;

class AfterSalesListener
    implements View.OnClickListener
{

    final DiagHelpDocsResponseHandler handler;

    @Override
    public void onClick(View view)
    {
        DialogManager.getInstance().dismiss2();
        MainCameraFragment.showIMGroup(handler.fragment, handler.camera.getUid(), handler.camera.info.nickName, "AfterSales");
    }

    AfterSalesListener(DiagHelpDocsResponseHandler diagHelpDocsResponseHandler)
    {
        handler = diagHelpDocsResponseHandler;
    }
}
