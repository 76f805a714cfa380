package cn.sylato.activity.my.friend;

import android.os.Bundle;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;

/** 好友：服务器没有好友列表接口，只显示空列表提示（好友扫账号页的二维码添加）。 */
public class MyFriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend);
        setTitle(getString(R.string.my_friend));
        ((TextView) findViewById(R.id.content_tv)).setText(R.string.my_friend_empty);
    }
}
