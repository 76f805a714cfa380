package cn.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The check box of the settings rows. */
public class QCheckBox extends CheckBox {

    public QCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
