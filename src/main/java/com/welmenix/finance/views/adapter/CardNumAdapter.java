/*
 * Adapts a list of strings to a list view, one inflated text row per string, reusing rows the list
 * hands back. The list can be swapped later through setData, which also triggers a refresh of the
 * shown rows.
 */
package com.welmenix.finance.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmenix.finance.R;

import java.util.List;

/**
 * One text row (layout card_num_list_item) per string of the list.
 */
public class CardNumAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;

    public CardNumAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    /** Replaces the list and refreshes the rows. */
    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; attachToRoot false leaves adding the row to
        // the list view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.card_num_list_item, parent, false);
        }
        TextView text = (TextView) convertView
                .findViewById(R.id.card_num_listview_item_text);
        text.setText(data.get(position));
        return convertView;
    }
}
