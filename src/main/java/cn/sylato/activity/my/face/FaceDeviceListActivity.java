/*
 * Builds a plain text list of the cameras in DeviceManager.devices that pass the owner and AI
 * test, with each row showing the nickname followed by the UID in parentheses. When no camera
 * passes, the empty-list text is shown instead.
 */
package cn.sylato.activity.my.face;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.DeviceInfo;

import camera.CameraDevice;
import manager.DeviceManager;

/** 人脸识别：列出自己的、支持 AI 的摄像机（与 MyFragment 显示入口的条件相同）。 */
public class FaceDeviceListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_device_list);
        setTitle(getString(R.string.my_face));
        List<String> names = new ArrayList<>();
        for (CameraDevice device : DeviceManager.devices) {
            DeviceInfo info = device.info;
            // Both must hold: owner 1 and noAI 0; a camera with owner 0 is left out whatever its
            // noAI.
            if (info.owner == 1 && info.noAI == 0)
                names.add(info.nickName + " (" + info.UID + ")");
        }
        if (names.isEmpty())
            ((TextView) findViewById(R.id.content_tv)).setText(R.string.my_face_empty);
        ((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
