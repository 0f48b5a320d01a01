/*
 * Shows a fixed array of category names, one text row per entry, in array order. The array is kept
 * by reference, so its length sets the row count and later edits to it appear on the next redraw.
 */
package com.alreren.poetry.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alreren.poetry.R;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private String[] categories;

    public CategoryAdapter(Context context, String[] categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call.
        View view = View.inflate(context, R.layout.item_category, null);
        TextView textView = view.findViewById(R.id.textView);
        textView.setText(categories[position]);
        return view;
    }
}
