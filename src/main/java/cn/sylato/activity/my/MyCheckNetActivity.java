/*
 * Runs the connection probe in UbiaUtil.checkNet and shows one line per attempt. check disables
 * the button and passes the count, the timeout and a main-thread Handler. The Handler gets the
 * per-attempt results, writes them out and enables the button again. A check runs once when the
 * screen opens and again on each button press.
 */
package cn.sylato.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.util.UbiaUtil;

/** 网络检测：对服务器做几次连接探测（UbiaUtil.checkNet），逐次列出耗时。 */
public class MyCheckNetActivity extends BaseActivity {
    /**
     * Passed to checkNet as the number of probes and the per-probe timeout in milliseconds.
     */
    private static final int COUNT = 4;
    private static final int TIMEOUT_MS = 3000;
    private TextView resultTv;

    /**
     * Bound to the main looper, so the view updates here are safe however checkNet delivers its
     * message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            findViewById(R.id.check_btn).setEnabled(true);
            // One entry per attempt: a negative value means that attempt failed, any other value
            // is its time. Example: {35, -1} gives a "try 1, 35" line and then a "fail 2" line.
            int[] results = (int[]) msg.obj;
            StringBuilder sb = new StringBuilder();
            if (results == null) {
                // A null result is shown as a single failure of attempt 1.
                sb.append(getString(R.string.my_check_net_fail, 1));
            } else {
                for (int i = 0; i < results.length; i++) {
                    if (results[i] < 0)
                        sb.append(getString(R.string.my_check_net_fail, i + 1));
                    else
                        sb.append(getString(R.string.my_check_net_try, i + 1, results[i]));
                    sb.append('\n');
                }
            }
            // trim drops the newline left after the last line.
            resultTv.setText(sb.toString().trim());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_check_net);
        setTitle(getString(R.string.my_check_net));
        resultTv = findViewById(R.id.content_tv);
        findViewById(R.id.check_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
        check();
    }

    private void check() {
        // The button stays off until the handler has the result, so only one check runs at a time.
        findViewById(R.id.check_btn).setEnabled(false);
        resultTv.setText("...");
        UbiaUtil.checkNet(this, COUNT, TIMEOUT_MS, handler);
    }
}
