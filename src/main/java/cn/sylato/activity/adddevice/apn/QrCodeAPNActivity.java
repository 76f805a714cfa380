/*
 * Shows the encoded APN text from the "apnInfo" extra as a 640 by 640 QR code, with screen
 * brightness raised to the maximum. The Next button stays grey until the confirmation checkbox is
 * ticked. Next then passes the device extras (selectUID, devpwd, pkg, user) on to
 * AddCarmeraSearchActivity, and Back closes this screen.
 */
package cn.sylato.activity.adddevice.apn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.UbiaUtil;

import com.cysatec.activity.AddCarmeraSearchActivity;
import com.cunoraz.gifview.library.GifView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeAPNActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both sides must stay equal for createQRImage, whose loops bound y by QR_WIDTH and x by
     * QR_HEIGHT.
     */
    private int QR_WIDTH = 640;
    private int QR_HEIGHT = 640;

    private String apnInfo;
    private String uid;
    private String devPwd;
    private int pkg;
    private String user;
    private boolean hasApnInfo;
    private String apn;

    private Bitmap bitmap;
    @BindView(R.id.fq_code_iv)
    public ImageView qr_code_iv;
    @BindView(R.id.qr_tip)
    public TextView qr_tip;
    @BindView(R.id.btnNext)
    public Button btnNext;
    @BindView(R.id.tv_back)
    public TextView btnBack;
    @BindView(cn.sylato.mvvm.R.id.checkbox)
    public CheckBox checkBox;
    @BindView(R.id.ll_checkbox)
    public LinearLayout checkBoxLl;
    @BindView(R.id.tv_checkbox)
    public TextView checkBoxTv;
    GifView addGifView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_setting_device_qr);
        super.onCreate(savedInstanceState);
        // initData already registers listeners on btnNext and btnBack, so those views must be
        // bound by the time it runs.
        initData();
        initView();
        UbiaUtil.setMaxScreenBrightness(this);
        // Uses the field set by initData; a null value is encoded as "apn:null".
        createQRImage(apnInfo);
    }

    private void initData() {
        apnInfo = getIntent().getStringExtra("apnInfo");
        uid = getIntent().getStringExtra("selectUID");
        devPwd = getIntent().getStringExtra("devpwd");
        pkg = getIntent().getIntExtra("pkg", 0);
        user = getIntent().getStringExtra("user");
        hasApnInfo = getIntent().getBooleanExtra("hasApnInfo", false);
        btnNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    private void initView() {
        findViewById(R.id.connect_tv).setVisibility(View.GONE);
        findViewById(R.id.qr_tip_ll).setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.VISIBLE);
        addGifView = (GifView) findViewById(R.id.add_gifView);
        addGifView.setGifResource(R.drawable.add_wifi);
        btnBack.setVisibility(View.VISIBLE);


        checkBoxLl.setVisibility(View.VISIBLE);
        // Next starts grey; the checkbox listener below switches both its enabled state and its
        // background.
        btnNext.setBackgroundResource(R.drawable.semicircle_button_gary_backgroud);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    btnNext.setEnabled(true);
                    btnNext.setBackgroundResource(R.drawable.semicircle_button_theme_backgroud);
                } else {
                    btnNext.setEnabled(false);
                    btnNext.setBackgroundResource(R.drawable.semicircle_button_gary_backgroud);
                }
            }
        });

        // Tapping the label text toggles the checkbox, which in turn fires the listener above.
        checkBoxTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    /**
     * Encodes apnInfo with ZXing's QRCodeWriter using a UTF-8 hint. Each module of the BitMatrix
     * becomes an opaque black or white ARGB pixel, and the bitmap is shown with the scan tip. On
     * WriterException the trace is printed and the image view and tip are left unchanged.
     */
    public void createQRImage(String apnInfo) {
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            if (apnInfo == null) {
                apnInfo = "apn:null";
            }

            BitMatrix bitMatrix = new QRCodeWriter().encode(apnInfo, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_WIDTH; y++) {
                for (int x = 0; x < QR_HEIGHT; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Row-major index: pixel (x, y) lives at y * QR_WIDTH + x, so (3, 1) lands
                        // at 643.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            qr_code_iv.setImageBitmap(bitmap);
            qr_code_iv.setVisibility(View.VISIBLE);
            qr_tip.setText(getString(R.string.add_4g_apn_qr_sacn_tip));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Next also checks the box itself, so a tap does nothing while it is unticked. This screen
        // is not finished, so returning from the search screen lands back here.
        if (view == btnNext && checkBox.isChecked()) {
            Intent intent = new Intent();
            intent.putExtra("selectUID", uid);
            intent.putExtra("devpwd", devPwd);
            intent.putExtra("pkg", pkg);
            intent.putExtra("user", user);
            intent.setClass(getApplicationContext(), AddCarmeraSearchActivity.class);
            startActivity(intent);

        }
        if (view == btnBack) {
            finish();
        }
    }

}
