/*
 * Click handler for the SIM-card button of the diagnosis dialog. It closes the dialog and starts
 * SimCardServiceActivity with the camera's uid and iccid as extras, both read through the response
 * handler.
 */
package com.cysatec.fragment;

import android.content.Intent;
import android.view.View;

import cn.sylato.activity.SimCardServiceActivity;

import app.dialog.DialogManager;

class OpenSimCardListener
    implements View.OnClickListener
{

    final DiagHelpDocsResponseHandler handler;

    @Override
    public void onClick(View view)
    {
        DialogManager.getInstance().dismiss2();
        Intent intent = new Intent(handler.fragment.getActivity(), SimCardServiceActivity.class);
        intent.putExtra("uid", handler.camera.getUid());
        intent.putExtra("iccid", handler.camera.info.iccid);
        handler.fragment.startActivity(intent);
    }

    OpenSimCardListener(DiagHelpDocsResponseHandler diagHelpDocsResponseHandler)
    {
        handler = diagHelpDocsResponseHandler;
    }
}
