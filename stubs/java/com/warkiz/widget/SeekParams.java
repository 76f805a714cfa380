// Stands in for com.github.warkiz.widget:indicatorseekbar (not served): SeekParams, what one seek change carries.
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    /** True when the change came from the user's finger. */
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
