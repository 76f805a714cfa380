package cn.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner in a small dialog that the user cannot cancel, shown while a request runs, with an
 * optional message beside it.
 */
public class MyProgressBar extends Dialog {

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(new ProgressBar(context));
        if (message != null) {
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
        }
        setContentView(layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
