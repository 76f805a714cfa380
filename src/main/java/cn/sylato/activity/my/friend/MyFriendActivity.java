/*
 * Fetches the friend list from the server each time the page resumes and shows one row per friend:
 * the remark if set, or else the account. names and uuids are parallel lists filled in one loop,
 * so a tapped row's position is also its uuid's index for MyAccountActivityUpdate. Because the
 * fetch is in onResume, returning from that edit screen reloads the list.
 */
package cn.sylato.activity.my.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.UbiaApiClient;
import cn.sylato.UBell.R;
import cn.sylato.activity.my.account.MyAccountActivityUpdate;
import cn.sylato.base.BaseActivity;
import cn.sylato.util.StringUtils;

/**
 * 好友：与本账号互相分享摄像机的账号（服务器按分享记录给出），每行显示备注或账号，点开改备注
 * （MyAccountActivityUpdate 带 uuid）；没有好友时显示空列表提示。
 */
public class MyFriendActivity extends BaseActivity {
    /**
     * The adapter is built on this list itself, so the list is cleared and refilled in place and
     * notifyDataSetChanged then shows the new rows.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * Holds one uuid per row, at the same index as the row's entry in names.
     */
    private final List<String> uuids = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend);
        setTitle(getString(R.string.my_friend));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MyFriendActivity.this, MyAccountActivityUpdate.class).putExtra("uuid", uuids.get(position)));
            }
        });
    }

    /** 每次回到本页都重新取列表，改过的备注随之显示。 */
    @Override
    protected void onResume() {
        super.onResume();
        UbiaApiClient.getInstance().getFriendList(this, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JSONArray data = response.optJSONArray("data");
                names.clear();
                uuids.clear();
                // A reply without a data array leaves both lists empty, which shows the empty-list
                // text.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject friend = data.optJSONObject(i);
                    String remark = friend.optString("remark");
                    // The remark is shown when StringUtils.isEmpty finds it not empty, otherwise
                    // the account.
                    names.add(StringUtils.isEmpty(remark) ? friend.optString("account") : remark);
                    uuids.add(friend.optString("uuid"));
                }
                adapter.notifyDataSetChanged();
                ((TextView) findViewById(R.id.content_tv)).setText(names.isEmpty() ? getString(R.string.my_friend_empty) : "");
            }
        });
    }
}
