/*
 * Binds DeviceServiceListActivity's deviceLv field to the device_lv ListView, searching the
 * window's decor view by default; unbind clears it once and throws if called again.
 */
package cn.sylato.activity.my.cloudservice;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import cn.sylato.UBell.R;

import butterknife.internal.Utils;

public class DeviceServiceListActivity_ViewBinding implements Unbinder {
    private DeviceServiceListActivity target;

    public DeviceServiceListActivity_ViewBinding(DeviceServiceListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeviceServiceListActivity_ViewBinding(DeviceServiceListActivity target, View source) {
        this.target = target;

        // Throws if device_lv is absent or is not a ListView.
        target.deviceLv = Utils.findRequiredViewAsType(source, R.id.device_lv, "field 'deviceLv'", ListView.class);
    }

    @Override
    public void unbind() {
        DeviceServiceListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceLv = null;
    }
}
