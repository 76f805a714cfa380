package cn.sylato.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.FileInfo;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows one recording. "path" is a local file (a downloaded cloud video, or a snapshot or
 * recording of the album), a URL, or the cloud path of a picture event, whose entry in
 * UbiaApplication.CloudFileList gives its picture URL. Videos play in the player, pictures are
 * shown instead of it. "fileDate", when given, titles the screen; "dev_uid"/"uid" name the camera
 * and "position" the row of CloudFileList the file came from.
 */
public class Mp4PlayActivity extends BaseActivity {
    private JzvdStd player;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mp4_play);
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        String uid = getIntent().getStringExtra("dev_uid");
        if (uid == null) {
            uid = getIntent().getStringExtra("uid");
        }
        Date fileDate = (Date) getIntent().getSerializableExtra("fileDate");
        String title = fileDate != null
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(fileDate)
                : (path == null ? "" : new File(path).getName().replace(".txt", ""));
        ((TextView) findViewById(R.id.title)).setText(title);
        LogUtils.dTag("guo..Mp4Play", "uid=" + uid + " path=" + path + " position=" + getIntent().getIntExtra("position", -1));

        player = findViewById(R.id.mp4_player);
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
            showPicture();
        } else {
            player.setUp(path, title);
            player.startVideo();
        }
    }

    private void showPicture() {
        player.setVisibility(View.GONE);
        ImageView picture = findViewById(R.id.mp4_picture);
        picture.setVisibility(View.VISIBLE);
        if (new File(path).isFile()) {
            Glide.with(this).load(new File(path)).into(picture);
            return;
        }
        // A cloud picture: its list entry knows where it can be fetched.
        for (FileInfo fileInfo : UbiaApplication.CloudFileList) {
            if (path.equals(fileInfo.getFileImgCloudPath()) || path.equals(fileInfo.getFileCloudPath())) {
                if (fileInfo.getThumbnailImg() != null) {
                    picture.setImageBitmap(fileInfo.getThumbnailImg());
                } else {
                    Glide.with(this).load(fileInfo.getCloud_image_url()).error(R.mipmap.camera_thumbnail).into(picture);
                }
                return;
            }
        }
        picture.setImageResource(R.mipmap.camera_thumbnail);
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }
}
