/*
 * A dialog fragment that shows the text from its "doc" argument with OK and cancel buttons, and
 * passes the choice to an optional PermissionCallback. Arguments are read in onCreate, before
 * onViewCreated binds them, so they must be set before the fragment is created.
 */
package cn.sylato.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.sylato.UBell.R;

import app.dialog.DialogManager;

public class MyDialog extends DialogFragment {

    String doc;
    int status;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_diag_doc, container, false);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys leave doc null and status 0.
            doc = bundle.getString("doc");
            status = bundle.getInt("status");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView doc_tv = (TextView) view.findViewById(R.id.tv_doc);
        TextView ok_btn = view.findViewById(R.id.ok_btn);
        TextView cancel_btn = view.findViewById(R.id.cancel_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons notify the callback only if it is set, and dismiss either way.
                if (dialogTipCallback != null) {
                    dialogTipCallback.commit();
                }
                dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogTipCallback != null) {
                    dialogTipCallback.cancel();
                }
                dismiss();
            }
        });
        doc_tv.setText(doc);
        // Only status 3 relabels OK with the recharge string.
        if(status == 3){
            ok_btn.setText(R.string.setting_4g_recharge);
        }
    }

    DialogManager.PermissionCallback dialogTipCallback;

    public void setDialogTipCallback(DialogManager.PermissionCallback dialogTipCallback) {
        this.dialogTipCallback = dialogTipCallback;
    }


}
