/*
 * Hosts a CloudFragment for the device whose uid arrives in the "dev_uid" intent extra. On a fresh
 * start a new fragment is added to content_frame. When the activity is recreated from saved state,
 * it looks up the fragment the manager restored. getUid and setUid expose the uid, which is read
 * from the intent again on each creation.
 */
package cn.sylato.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.fragment.CloudFragment;

import com.blankj.utilcode.util.LogUtils;

public class LiveEventActivity extends BaseActivity {

    private String uid;
    private CloudFragment mFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_frame);
        super.onCreate(savedInstanceState);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // uid is set before a new mFrag is added, so getUid returns it from then on; a restored
        // fragment is kept.
        uid = getIntent().getStringExtra("dev_uid");
        LogUtils.dTag("dbg..oss", "LiveEventActivity ..uid." + uid);
        if (savedInstanceState == null) {
            mFrag = new CloudFragment();
            transaction.add(R.id.content_frame, mFrag);
            transaction.commit();
        } else {
            mFrag = (CloudFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
    }

    public String getUid() {
        return uid;
    }

    /**
     * Overrides the uid read in onCreate until the activity is next created, when the intent value
     * is read again.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
}
