// Stand-in for the camera vendor's full-screen GL video view com.sylato.vr.GLViewVertical, as a
// plain Android view drawing the decoded pictures like GLView.
package com.sylato.vr;

import android.content.Context;
import android.util.AttributeSet;

public class GLViewVertical extends GLView {

    public GLViewVertical(Context context) {
        super(context);
    }

    public GLViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
