/*
 * Lets the user pick one image or video, turns it into a local file path, and hands it to the
 * hosting FeedbackActivity's updateFile. Each button starts a system picker with its own request
 * code. The result is used only when the fragment sits inside FeedbackActivity. A file: Uri is
 * passed on directly. Any other Uri is copied into the cache directory on a background thread, and
 * updateFile is then called back on the UI thread.
 */
package cn.sylato.activity.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import cn.sylato.UBell.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 聊天输入框下的“更多”面板：从相册选一张图片或一段视频，交给 FeedbackActivity.updateFile 上传并发送。
 */
public class InputExpandFragment extends Fragment {
    private static final String TAG = "InputExpandFragment";
    public static final int REQUEST_IMAGE = 301;
    public static final int REQUEST_VIDEO = 302;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_expand, container, false);
        view.findViewById(R.id.input_expand_image).setOnClickListener(v -> pick("image/*", REQUEST_IMAGE));
        view.findViewById(R.id.input_expand_video).setOnClickListener(v -> pick("video/*", REQUEST_VIDEO));
        return view;
    }

    /**
     * CATEGORY_OPENABLE asks for items that can be opened as a stream, which the copy in
     * onActivityResult needs.
     */
    private void pick(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, an empty result, or a host other than FeedbackActivity ends here with
        // nothing sent.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                || !(getActivity() instanceof FeedbackActivity)) {
            return;
        }
        FeedbackActivity activity = (FeedbackActivity) getActivity();
        activity.setExpandHide();
        Uri uri = data.getData();
        // A file: Uri already has a path, so it goes straight to updateFile without copying.
        if ("file".equals(uri.getScheme())) {
            activity.updateFile(uri.getPath());
            return;
        }
        // 内容地址先复制成带扩展名的缓存文件，上传按扩展名判断类型
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
        // When the resolver gives no MIME type or no known extension, the request code picks the
        // default: mp4 for a video pick, jpg for an image pick.
        if (ext == null) {
            ext = requestCode == REQUEST_VIDEO ? "mp4" : "jpg";
        }
        // The timestamp in the name keeps successive picks from reusing the same cache file.
        File file = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + "." + ext);
        // The copy runs off the UI thread. If opening or copying fails, the error is logged and
        // nothing is sent.
        new Thread(() -> {
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                Log.e(TAG, "copy " + uri + " failed: " + e);
                return;
            }
            // updateFile is called on the UI thread, and only after the copy has finished.
            activity.runOnUiThread(() -> activity.updateFile(file.getPath()));
        }).start();
    }
}
