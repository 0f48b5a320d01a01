/*
 * Searches poems by a typed keyword and shows paged results that can be refreshed, extended with
 * load-more, and tapped to open PoetryDetailActivity. Tapping the search button stores the trimmed
 * keyword, resets to page 1 and calls search. Refresh and load-more call search again with the
 * stored keyword. search disposes the previous request's subscription before sending a new one,
 * and its callbacks append the parsed page to poetries or undo a load-more step. Nothing loads
 * until the first search tap, because onCreate starts no request.
 */
package com.alreren.poetry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.alreren.poetry.R;
import com.alreren.poetry.model.Poetry;
import com.alreren.poetry.net.ApiSubscriber;
import com.alreren.poetry.net.PoetryRequests;
import com.alreren.poetry.net.ResponseCallback;
import com.alreren.poetry.ui.adapter.PoetryAdapter;
import com.alreren.poetry.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private EditText searchInput;
    private TextView searchButton;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private ImageView noDataView;
    private List<Poetry> poetries = new ArrayList<>();
    private PoetryAdapter adapter;
    /**
     * Holds the last text read from the input, trimmed. It stays null until the search button is
     * first tapped, so a refresh or load-more before then passes null to search.
     */
    private String keyword;
    private int pageIndex = 1;
    private int pageSize = 10;
    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        backButton = findViewById(R.id.iv_back);
        searchInput = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.tv_search);
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.listView);
        noDataView = findViewById(R.id.iv_no_data);

        adapter = new PoetryAdapter(this, poetries);
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Reuses the stored keyword rather than rereading the input, so edits not yet
                // submitted with the button are ignored here.
                pageIndex = 1;
                poetries.clear();
                adapter.notifyDataSetChanged();
                search(keyword);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                pageIndex++;
                search(keyword);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, PoetryDetailActivity.class);
                intent.putExtra("id", poetries.get(position).getId());
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposable holds only the latest request, because search disposes any earlier one before
        // starting a new one.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // keyword is assigned before the emptiness check, so an empty or whitespace-only
                // input leaves keyword as an empty string for later refresh and load-more, while
                // the list stays as it was.
                keyword = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showToast("请输入搜索内容！");
                } else {
                    // A new search starts over at page 1 with an empty list, the same way a
                    // refresh does.
                    pageIndex = 1;
                    poetries.clear();
                    adapter.notifyDataSetChanged();
                    search(keyword);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void search(String keyword) {
        // With pageSize 10, page 1 requests start 0 and page 2 requests start 10.
        int start = (pageIndex - 1) * pageSize;
        // A pending request's answer belongs to the old list, so it is dropped.
        if (disposable != null) {
            disposable.dispose();
        }

        PoetryRequests.search(keyword, keyword, start, pageSize, new ApiSubscriber(new ResponseCallback() {
            @Override
            public void onSubscribe(Disposable disposable) {
                SearchActivity.this.disposable = disposable;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("info", result);
                try {
                    JSONObject json = new JSONObject(result);
                    // "data" holds a JSON array as a string. Gson turns it into Poetry items,
                    // which are appended after the rows already loaded.
                    String data = json.getString("data");
                    Gson gson = new Gson();
                    TypeToken<List<Poetry>> typeToken = new TypeToken<List<Poetry>>(){};
                    poetries.addAll(gson.fromJson(data, typeToken.getType()) );
                    adapter.notifyDataSetChanged();

                    // The empty image shows only when no rows are loaded at all, so a keyword with
                    // no matches shows it.
                    if (poetries.size() > 0) {
                        noDataView.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failed load-more step is taken back so the next load-more retries that
                    // page; pageIndex never goes below 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }

                // Both indicators are ended because this callback serves the search button,
                // refresh and load-more alike.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(String errorMsg) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }
}
