/*
 * Shows each poem as a row with its title, its dynasty and author joined by " | ", and a
 * one-sentence excerpt. Rows follow the list order, and the list is read directly, so its current
 * size is the row count.
 */
package com.alreren.poetry.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alreren.poetry.R;
import com.alreren.poetry.model.Poetry;

import java.util.List;

public class PoetryAdapter extends BaseAdapter {

    private Context context;
    private List<Poetry> poetries;

    public PoetryAdapter(Context context, List<Poetry> poetries) {
        this.context = context;
        this.poetries = poetries;
    }

    @Override
    public int getCount() {
        return poetries.size();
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
        View view = View.inflate(context, R.layout.item_poetry, null);
        Poetry poetry = poetries.get(position);

        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_author = view.findViewById(R.id.tv_author);
        TextView tv_text = view.findViewById(R.id.tv_text);

        tv_title.setText(poetry.getTitle());
        tv_author.setText(poetry.getChaodai() + " | " + poetry.getZuozhe());
        // Keeps the text before the first 。 and adds the mark back, so "A。B。" gives "A。". Text
        // with no 。 is shown whole with 。 added. The small text must not be null.
        tv_text.setText(poetry.getSmalltext().trim().split("。")[0] + "。");

        return view;
    }
}
