/*
 * Handles the reply to a help-doc request made for one camera. A wait dialog opens when the
 * request starts and closes when it finishes. On code 0 the tips are joined into one text and
 * shown in a dialog. If any tip reports cell_data_out, its button is an OpenSimCardListener;
 * otherwise it is an AfterSalesListener, and both read the fragment and camera back from this
 * handler. Code 10004 shows the login-failure dialog, other codes toast the server's msg, and a
 * network failure toasts a network-error string.
 */
package com.cysatec.fragment;

import cn.sylato.UBell.R;
import cn.sylato.bean.json.DiagHelpDocJsonBean;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import camera.CameraDevice;

import org.apache.http.Header;
import org.json.JSONObject;

import app.dialog.DialogManager;

class DiagHelpDocsResponseHandler extends AsyncHttpResponseHandler
{

    final MainCameraFragment fragment;
    final CameraDevice camera;

    @Override
    public void onFailure(int i, Header headers[], byte responseBody[], Throwable throwable)
    {
        ToastUtils.showShort(fragment.getString(R.string.login_neterror));
        super.onFailure(i, headers, responseBody, throwable);
    }

    @Override
    public void onFinish()
    {
        // The library calls this after onSuccess or onFailure, so the wait dialog closes on every
        // outcome, including when onSuccess ends in the catch below.
        fragment.dismissWaitDialog(fragment.getActivity());
    }

    @Override
    public void onStart()
    {
        fragment.showWaitDialog(fragment.getActivity(), 10);
    }

    @Override
    public void onSuccess(int i, Header headers[], byte responseBody[])
    {
        super.onSuccess(i, headers, responseBody);
        try
        {
            // new String(byte[]) decodes with the platform default charset.
            String response = new String(responseBody);
            LogUtils.dTag("guo..", new Object[] {
                "getDiagDoc response:" + response
            });
            JSONObject json = new JSONObject(response);
            // getInt throws when code is missing or not a number, so that case ends in the catch
            // below with no dialog.
            int code = json.getInt("code");
            if (code == 0)
            {
                DiagHelpDocJsonBean.Resp resp = new Gson().fromJson(response, DiagHelpDocJsonBean.Resp.class);
                List<DiagHelpDocJsonBean.Resp.DataBean.DiagHelpDocsBean> docs = resp.getData().getDiag_help_docs();
                StringBuffer stringbuffer = new StringBuffer();
                String status = "";
                // Example: tips "A" and "B" give "*A\n\n*B\n". Each tip ends with a newline, and
                // an extra newline separates tips but does not follow the last one. An empty list
                // gives empty text and the type 1 dialog.
                for (int index = 0; index < docs.size(); index++)
                {
                    DiagHelpDocJsonBean.Resp.DataBean.DiagHelpDocsBean diagHelpDocsBean = docs.get(index);
                    stringbuffer.append("*");
                    stringbuffer.append(diagHelpDocsBean.getTip());
                    stringbuffer.append("\n");
                    // If several docs carry a cell_data_out status, the last one is kept, but only
                    // its containing that text matters, since it only picks the dialog below.
                    if (diagHelpDocsBean.getStatus() != null && diagHelpDocsBean.getStatus().contains("cell_data_out"))
                    {
                        status = diagHelpDocsBean.getStatus();
                    }
                    if (index != docs.size() - 1)
                    {
                        stringbuffer.append("\n");
                    }
                }
                // Dialog type 3 with the SIM-card listener when a doc reported cell_data_out,
                // otherwise type 1 with the after-sales listener.
                if (status.contains("cell_data_out"))
                {
                    MainCameraFragment.showDialogOf(fragment, 3, stringbuffer.toString(), new OpenSimCardListener(this));
                } else
                {
                    MainCameraFragment.showDialogOf(fragment, 1, stringbuffer.toString(), new AfterSalesListener(this));
                }
            } else if (code == 10004)
            {
                DialogManager.getInstance().showLoginFailDialog(fragment.getActivity());
            } else
            {
                // If msg is missing, getString throws and the catch only prints the stack trace.
                ToastUtils.showShort(json.getString("msg"));
            }
        }
        catch (Exception exception)
        {
            // A parse error or a missing field is only logged. No dialog or
            // toast is shown.
            exception.printStackTrace();
        }
    }

    DiagHelpDocsResponseHandler(MainCameraFragment mainCameraFragment, CameraDevice cameraDevice)
    {
        fragment = mainCameraFragment;
        camera = cameraDevice;
    }
}
