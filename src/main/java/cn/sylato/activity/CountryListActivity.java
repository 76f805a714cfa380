/*
 * Shows a searchable list of countries and returns the picked one to the caller as JSON in a
 * "country" extra. onCreate registers the activity, sets the layout and runs initView. initView
 * loads all countries into countryList, hands them to a CountryListAdapter, and wires up the
 * search box and item clicks. Typing filters the names by prefix into mSearchList, which the
 * adapter then shows. A click reads its position from mSearchList when that list has entries and
 * from countryList otherwise, then finishes with RESULT_OK.
 */
package cn.sylato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.StringUtils;

import com.sylato.country.Country;
import com.sylato.country.CountryListAdapter;
import com.sylato.country.ExceptionCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CountryListActivity extends BaseActivity {
    @BindView(R.id.country_lv)
    public ListView countryLv;
    @BindView(R.id.et_search)
    public EditText searchEt;

    private List<Country> countryList;
    private CountryListAdapter adapter;
    /**
     * Reused for every search: searchItem appends to it and the adapter receives this same object,
     * so it has to be cleared before each search.
     */
    private ArrayList<Country> mSearchList = new ArrayList<>();

    private void initView() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchContent = s.toString().trim();
                mSearchList.clear();
                // A blank or whitespace-only query restores the full list and leaves mSearchList
                // empty, so clicks index countryList again.
                if (StringUtils.isEmpty(searchContent)) {
                    adapter.setData(countryList);
                } else {
                    adapter.setData(searchItem(searchContent));
                }
            }
        });
        // The watcher above reads adapter only when the text changes, and that happens only after
        // this assignment.
        adapter = new CountryListAdapter(this, loadCountryList());

        countryLv.setAdapter(adapter);
        countryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position belongs to whichever list the adapter shows, and this picks that
                // list by whether mSearchList has entries.
                intent.putExtra("country", (mSearchList.size() == 0 ? countryList.get(position) : mSearchList.get(position)).toJson());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityManager.getAppManager().addActivity(this);
        setContentView(R.layout.dialog_country_picker);
        super.onCreate(savedInstanceState);
        // initView uses the bound countryLv and searchEt, so it runs last, after the layout is set
        // and super.onCreate returns.
        initView();
    }

    /**
     * Case-insensitive prefix match that keeps countryList order: for example, "an" keeps Angola
     * and Andorra but not Japan. Matches are appended, so the caller must clear mSearchList first.
     */
    public ArrayList<Country> searchItem(String searchItem) {
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).name.toLowerCase().startsWith(searchItem.toLowerCase()))
                mSearchList.add(countryList.get(i));

        }
        return mSearchList;
    }


    /**
     * The error callbacks do nothing. The result is stored in countryList, which both the adapter
     * and the click handler read.
     */
    private List<Country> loadCountryList() {
        countryList = Country.getAll(
                this,
                new ExceptionCallback() {
                    public void onIOException(IOException ioe) {
                    }

                    public void onJSONException(JSONException je) {
                    }
                }
        );
        return countryList;
    }

}
