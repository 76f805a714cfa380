/*
 * Feeds a list of Country objects to a list view, one built-in single-text row per country showing
 * its name. setData swaps the whole list and tells the view to redraw.
 */
package com.sylato.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the country picker: one line with the country name.
 */
public class CountryListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<Country> data = new ArrayList<>();

    public CountryListAdapter(Context context, List<Country> data) {
        this.inflater = LayoutInflater.from(context);
        setData(data);
    }

    public void setData(List<Country> data) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing. A given
        // list is kept by reference, not copied.
        this.data = data == null ? new ArrayList<Country>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Country getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the current list and change after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list view offers one; a new row is inflated only when
        // it does not.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).name);
        return convertView;
    }
}
