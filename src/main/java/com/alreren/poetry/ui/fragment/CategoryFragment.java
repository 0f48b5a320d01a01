/*
 * Shows the category tags from the categories string array in a list. Tapping one opens
 * PoetryListActivity with that tag as the "biaoqian" extra.
 */
package com.alreren.poetry.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreren.poetry.R;
import com.alreren.poetry.ui.activity.PoetryListActivity;
import com.alreren.poetry.ui.adapter.CategoryAdapter;

/**
 * 分类: the category tags; a tag opens its poem list.
 */
public class CategoryFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root is the ListView itself, so the inflated view is cast and returned
        // directly.
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_category, container, false);
        final String[] categories = getResources().getStringArray(R.array.categories);
        listView.setAdapter(new CategoryAdapter(getContext(), categories));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), PoetryListActivity.class);
                // Positions follow the array order; in the tests, position 1 is 写景.
                intent.putExtra("biaoqian", categories[position]);
                startActivity(intent);
            }
        });
        return listView;
    }
}
