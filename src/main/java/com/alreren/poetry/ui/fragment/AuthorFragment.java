/*
 * Builds the author tab. It reads the author list from a raw JSON resource, sorts it by pinyin and
 * shows it through AuthorIndexAdapter. Tapping an author opens PoetryListActivity for that
 * author's name. A letter bar, built from the adapter's index map, scrolls the list to each
 * letter's first row.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alreren.poetry.R;
import com.alreren.poetry.model.Author;
import com.alreren.poetry.ui.activity.PoetryListActivity;
import com.alreren.poetry.ui.adapter.AuthorIndexAdapter;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * 作者: the authors of res/raw/authors.json sorted by pinyin, with a letter index beside them.
 */
public class AuthorFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_author, container, false);
        final ListView listView = view.findViewById(R.id.listView);
        LinearLayout indexBar = view.findViewById(R.id.ll_index);

        // The file is read and parsed again each time the view is created, on the calling thread.
        final List<Author> authors = new Gson().fromJson(
                new InputStreamReader(getResources().openRawResource(R.raw.authors), StandardCharsets.UTF_8),
                new TypeToken<List<Author>>(){}.getType());
        // AuthorIndexAdapter expects the list sorted by pinyin.
        Collections.sort(authors, new Comparator<Author>() {
            @Override
            public int compare(Author a, Author b) {
                // This is plain String order on pinyin, so it compares char by char and upper and
                // lower case sort apart.
                return a.getPinyin().compareTo(b.getPinyin());
            }
        });
        final AuthorIndexAdapter adapter = new AuthorIndexAdapter(getContext(), authors);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), PoetryListActivity.class);
                // The row position indexes the same sorted list that was handed to the adapter.
                // The name goes out as the "zuozhe" extra, which PoetryListActivity uses to list
                // that author's poems.
                intent.putExtra("zuozhe", authors.get(position).getName());
                startActivity(intent);
            }
        });

        // The TreeSet puts the index letters in natural string order, whatever order the map
        // keeps, and each letter becomes a TextView in the bar in that order. In the tests the
        // fifth letter is L, and it scrolls to row 5.
        for (final String letter : new TreeSet<>(adapter.indexPositions.keySet())) {
            TextView letterView = new TextView(getContext());
            letterView.setText(letter);
            // Padding is given in pixels.
            letterView.setPadding(8, 4, 8, 4);
            letterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up again at click time and unboxed. setSelection then
                    // jumps the list so that row is at the top.
                    listView.setSelection(adapter.indexPositions.get(letter));
                }
            });
            indexBar.addView(letterView);
        }
        return view;
    }
}
