/*
 * Shows one row per permission with its granted state, and sends a tap on any row to the system
 * settings page for this app. The rows are rebuilt in every onResume, so coming back from settings
 * shows the new state.
 */
package cn.sylato.mv.ui.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;

/**
 * 权限：逐项列出应用用到的权限（与 PermissionManagement 检查的相同）是否已授予，点一项进系统的应用设置。
 */
public class AuthorityActivity extends BaseActivity {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority);
        setTitle(getString(R.string.my_authority));
        listView = findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package: URI naming this app selects its page in the settings screen.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From API 33 on, READ_MEDIA_IMAGES is checked; older versions check
        // WRITE_EXTERNAL_STORAGE.
        String storage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        List<String> rows = new ArrayList<>();
        // Notifications are read from the notification manager instead of a runtime permission
        // check, which gives an answer on every API level.
        rows.add(row("POST_NOTIFICATIONS", NotificationManagerCompat.from(this).areNotificationsEnabled()));
        for (String p : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, storage}) {
            // The label is the part after the last dot, so android.permission.CAMERA shows as
            // CAMERA.
            rows.add(row(p.substring(p.lastIndexOf('.') + 1),
                    ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    private String row(String name, boolean granted) {
        // Fills the my_permission_state format with the name and the on or off text.
        return getString(R.string.my_permission_state, name,
                getString(granted ? R.string.my_permission_on : R.string.my_permission_off));
    }
}
