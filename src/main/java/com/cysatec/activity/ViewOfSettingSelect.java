package com.cysatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.sylato.UBell.databinding.ActivitySettingSelectBinding;
import cn.sylato.base.BaseActivity;

/**
 * The settings picker: shows the "item" list under "title" with the current "text" checked, and
 * returns the chosen index as extra "result" for the "code" the caller asked with.
 */
public class ViewOfSettingSelect extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySettingSelectBinding binding = ActivitySettingSelectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Bundle bundle = getIntent().getExtras();
        final String[] items = bundle.getStringArray("item");
        String text = bundle.getString("text");
        setTitle(bundle.getString("title"));
        ListView list = binding.settingSelectList;
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(text)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("result", position);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
