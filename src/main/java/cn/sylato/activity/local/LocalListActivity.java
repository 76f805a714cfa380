/*
 * Lists the places stored in the local table through LocalInfoDao, showing each with its name and
 * country. The list is rebuilt in onResume. A row click opens LocalAddActivity with that place,
 * and the add icon opens it with no place. localInfos is shared by the adapter rows and the click
 * handler, so positions line up.
 */
package cn.sylato.activity.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.LocalInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import db.LocalInfoDao;

/**
 * The account's places as kept in the local table. A row opens the place in LocalAddActivity for
 * editing, the add icon opens it empty.
 */
public class LocalListActivity extends BaseActivity {

    private ListView listView;
    /**
     * Replaced on every resume. Its order matches the adapter rows, so a clicked position indexes
     * the same place.
     */
    private List<LocalInfo> localInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, the same order MyAccountActivity uses for
        // BaseActivity.
        setContentView(R.layout.activity_local_list);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.family_list));
        listView = findViewById(R.id.family_lv);
        ImageView addIco = findViewById(R.id.right_image);
        addIco.setBackgroundResource(R.mipmap.add);
        addIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LocalListActivity.this, LocalAddActivity.class));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LocalListActivity.this, LocalAddActivity.class);
                // The LocalInfo travels as an extra under "localinfo", so it must be Serializable
                // or Parcelable.
                intent.putExtra("localinfo", localInfos.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume so a place added or edited in LocalAddActivity shows at once.
        localInfos = new LocalInfoDao(this).getAll();
        List<Map<String, String>> data = new ArrayList<>();
        for (LocalInfo info : localInfos) {
            Map<String, String> row = new HashMap<>();
            row.put("name", info.getLocalName());
            row.put("country", info.getCountryName());
            data.add(row);
        }
        // The "name" and "country" keys fill text1 and text2 of each row.
        listView.setAdapter(new SimpleAdapter(this, data, R.layout.item_list_location,
                new String[]{"name", "country"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
