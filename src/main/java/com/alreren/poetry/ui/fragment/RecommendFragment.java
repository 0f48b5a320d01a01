/*
 * Runs the recommend tab: a search bar that opens SearchActivity, and a list of poems fetched
 * through PoetryRequests each time the view is created. The data array of the response is parsed
 * by Gson into the poetries field, which the adapter shows. A tapped row opens
 * PoetryDetailActivity with that poem's id.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alreren.poetry.R;
import com.alreren.poetry.model.Poetry;
import com.alreren.poetry.net.ApiSubscriber;
import com.alreren.poetry.net.PoetryRequests;
import com.alreren.poetry.net.ResponseCallback;
import com.alreren.poetry.ui.activity.PoetryDetailActivity;
import com.alreren.poetry.ui.activity.SearchActivity;
import com.alreren.poetry.ui.adapter.PoetryAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐: a search entry and the first page of the recommended tag.
 */
public class RecommendFragment extends Fragment {
    /**
     * This list outlives view recreation. Each load empties and refills it in place, so the click
     * handler indexes the same list object the adapter was given.
     */
    private List<Poetry> poetries = new ArrayList<>();
    private PoetryAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        ListView listView = view.findViewById(R.id.listView);
        adapter = new PoetryAdapter(getContext(), poetries);
        listView.setAdapter(adapter);

        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchActivity.class));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), PoetryDetailActivity.class);
                intent.putExtra("id", poetries.get(position).getId());
                startActivity(intent);
            }
        });

        // A load runs on every onCreateView; the clear before addAll keeps a repeated load from
        // duplicating rows.
        loadPoetries();
        return view;
    }

    private void loadPoetries() {
        // Asks for the first 10 poems (offset 0) of the tag in R.string.recommend_tag. The tests
        // see this request as c=newslist with tag 唐诗三百首.
        PoetryRequests.listByTag(getString(R.string.recommend_tag), 0, 10, new ApiSubscriber(new ResponseCallback() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The result is the whole response body, and only its "data" entry is kept, so
                    // fields such as success are ignored here.
                    String data = new JSONObject(result).getString("data");
                    TypeToken<List<Poetry>> typeToken = new TypeToken<List<Poetry>>(){};
                    poetries.clear();
                    poetries.addAll(new Gson().<List<Poetry>>fromJson(data, typeToken.getType()));
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A body without a "data" entry ends up here and leaves the previous rows in
                    // place.
                    e.printStackTrace();
                }
            }

            // Failures are not shown, and the list keeps whatever it held.
            @Override
            public void onFailure(String errorMsg) {

            }
        }));
    }
}
