/*
 * Shows the account's nickname, account name and avatar, and handles avatar choice, the friend QR
 * code and logout. onResume refreshes the text and avatar from the local config and the DeviceDao
 * thumbnail on every return. The avatar is stored as JPEG bytes under USER_UUID, and the QR code
 * encodes the same USER_UUID. Logout sends the request and returns RESULT_OK without waiting for
 * the reply. The public methods are entry points called from outside this class.
 */
package cn.sylato.activity.my.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.activity.resetPassword.ResetPasswordMainActivity;
import cn.sylato.base.BaseActivity;
import cn.sylato.util.StringUtils;
import cn.sylato.widget.DialogUtil;

import com.blankj.utilcode.util.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import api.UbiaApiClient;
import dao.DeviceDao;

/**
 * 账号页：头像、昵称、账号；改昵称、账号安全、好友二维码；退出登录（通知服务器后以 RESULT_OK 返回，
 * MyFragment 收到后清本地登录并打开登录页）。
 */
public class MyAccountActivity extends BaseActivity {
    /**
     * Request code used to match the avatar picker's result in onActivityResult.
     */
    private static final int PICK_FACE = 1;
    TextView nickNameTv;
    TextView myNickNameTv;
    TextView accountTv;
    TextView accountBindTv;
    ImageView qrcode_img;
    ImageView faceImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 先放布局，BaseActivity.onCreate 里的 ButterKnife.bind 才找得到控件
        setContentView(R.layout.activity_my_account);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.my_account));
    }

    @Override
    protected void onResume() {
        // Rereading on each resume shows a nickname changed in MyAccountActivityUpdate as soon as
        // the user comes back.
        super.onResume();
        String nickName = getHelper().getConfig("USER_NICKNAME");
        // An empty nickname falls back to the app name.
        if (StringUtils.isEmpty(nickName))
            nickName = getString(cn.sylato.mvvm.R.string.app_name);
        nickNameTv.setText(nickName);
        myNickNameTv.setText(nickName);
        accountTv.setText(getHelper().getConfig("USER_NAME"));
        accountBindTv.setText(getHelper().getConfig("USER_NAME"));
        loadFaceImg();
    }

    private void loadFaceImg() {
        // The avatar is the thumbnail stored under the account's USER_UUID. upload writes to the
        // same key.
        byte[] data = new DeviceDao(this).getThumbnail(getHelper().getConfig("USER_UUID"));
        if (data != null && data.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Missing or undecodable bytes leave the current image in place.
            if (bitmap != null)
                faceImg.setImageBitmap(bitmap);
        }
    }

    /** 点一下显示本账号的二维码（好友扫码添加），再点收起，只留占位底色。 */
    public void showFriendQrcode() {
        // Acts as a toggle: a shown code is removed, an empty view gets a new code.
        if (qrcode_img.getDrawable() != null) {
            qrcode_img.setImageDrawable(null);
            return;
        }
        try {
            // 160 dp converted to pixels. On a 3x screen that is 480 px, one pixel per cell of the
            // bitmap.
            int size = DialogUtil.dip2px(this, 160);
            BitMatrix matrix = new QRCodeWriter().encode(getHelper().getConfig("USER_UUID"), BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // Each matrix cell becomes one black or white pixel.
            for (int y = 0; y < size; y++)
                for (int x = 0; x < size; x++)
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            qrcode_img.setImageBitmap(bitmap);
        } catch (Exception e) {
            LogUtils.eTag("guo..MyAccountActivity", "showFriendQrcode " + e.getMessage());
        }
    }

    /** 从相册选一张图作头像，存在本地（MyFragment 读同一处）。 */
    public void upload() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_FACE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancelled pick or an empty result is ignored.
        if (requestCode != PICK_FACE || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        Uri uri = data.getData();
        // try-with-resources closes the stream whether decoding succeeds or fails.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null)
                return;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The picture is stored as JPEG at quality 90, and the full bitmap is shown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            new DeviceDao(this).saveThumbnail(getHelper().getConfig("USER_UUID"), out.toByteArray());
            faceImg.setImageBitmap(bitmap);
        } catch (Exception e) {
            LogUtils.eTag("guo..MyAccountActivity", "upload " + e.getMessage());
        }
    }

    public void gotoNickName() {
        startActivity(new Intent(this, MyAccountActivityUpdate.class));
    }

    public void gotoSafe() {
        startActivity(new Intent(this, ResetPasswordMainActivity.class));
    }

    /** 退出登录：确认后告诉服务器，返回 RESULT_OK。 */
    public void gotoEdit() {
        // The String overload of commit is not used here. Only the plain commit runs the logout.
        DialogUtil.getInstance().showYesOrNoDialog(this, getString(R.string.my_logout),
                getString(R.string.my_logout_sure), new DialogUtil.DialogCallback() {
                    @Override
                    public void commit(String username) {
                    }

                    @Override
                    public void commit() {
                        logout();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    private void logout() {
        // The reply is only logged. The screen does not wait for it, and a failed request still
        // ends with RESULT_OK.
        UbiaApiClient.getInstance().logout(this, getHelper().getConfig("TOKEN"), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, JSONObject response) {
                super.onSuccess(i, response);
                LogUtils.dTag("guo..", "loginOut response:" + response.toString());
            }
        });
        // The caller sees RESULT_OK right after the request is sent.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
