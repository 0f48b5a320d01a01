/*
 * Lists poems for either an author or a tag taken from the launching intent, paged from the
 * server. It supports pull-to-refresh and load-more, and a tap opens PoetryDetailActivity for the
 * tapped poem's id. Refresh resets to page 1 and clears poetries; load-more advances pageIndex;
 * both call loadPoetries, which requests one page and appends the parsed result to poetries. The
 * listeners and the callbacks share pageIndex and poetries, and a failed or unparsable page above
 * the first undoes its increment. The first load comes from autoRefresh at the end of onCreate,
 * which fires the refresh listener set earlier.
 */
package com.alreren.poetry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class PoetryListActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private ImageView noDataView;
    /**
     * When zuozhe is non-null it wins: the title and the request both use it, and biaoqian is
     * ignored.
     */
    private String zuozhe;
    private String biaoqian;
    private List<Poetry> poetries = new ArrayList<>();
    private PoetryAdapter adapter;
    /**
     * One-based page number, which loadPoetries turns into a start offset using pageSize.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry_list);

        Intent intent = getIntent();
        zuozhe = intent.getStringExtra("zuozhe");
        biaoqian = intent.getStringExtra("biaoqian");

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.listView);
        noDataView = findViewById(R.id.iv_no_data);

        // poetries is only changed in place, and each change is followed by notifyDataSetChanged.
        adapter = new PoetryAdapter(this, poetries);
        listView.setAdapter(adapter);

        if (zuozhe == null) {
            titleView.setText(biaoqian);
        } else {
            titleView.setText(zuozhe);
        }

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The list is emptied and redrawn before the request, so rows from before the
                // refresh don't stay on screen while page 1 loads.
                pageIndex = 1;
                poetries.clear();
                adapter.notifyDataSetChanged();
                loadPoetries();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Incremented before the request; the response is appended to poetries, and a
                // failed or unreadable one takes the increment back.
                pageIndex++;
                loadPoetries();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PoetryListActivity.this, PoetryDetailActivity.class);
                // position is used directly as an index into poetries.
                intent.putExtra("id", poetries.get(position).getId());
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // autoRefresh triggers the OnRefreshListener above, so the listeners must be set before
        // this call.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest request's subscription is held, because each onSubscribe overwrites
        // disposable.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void loadPoetries() {
        // With pageSize 10, page 1 gives start 0 and page 3 gives start 20.
        int start = (pageIndex - 1) * pageSize;

        if (zuozhe == null) {
            PoetryRequests.listByTag(biaoqian, start, pageSize, new ApiSubscriber(new ResponseCallback() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    PoetryListActivity.this.disposable = disposable;
                }

                @Override
                public void onSuccess(String result) {
                    Log.i("info", result);
                    try {
                        JSONObject json = new JSONObject(result);
                        // "data" is read as a string holding a JSON array. Gson parses it into a
                        // list of Poetry, which is appended after the rows already loaded.
                        String data = json.getString("data");
                        Gson gson = new Gson();
                        TypeToken<List<Poetry>> typeToken = new TypeToken<List<Poetry>>(){};
                        poetries.addAll(gson.fromJson(data, typeToken.getType()) );
                        adapter.notifyDataSetChanged();

                        // noDataView shows only when the whole list is still empty, as on a page 1
                        // with no rows. An empty later page keeps the earlier rows and leaves the
                        // image hidden.
                        if (poetries.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Undoing the load-more increment makes the next load-more ask for the
                        // same page again. Page 1 is never decremented, so pageIndex stays at
                        // least 1. For example, a failed move to page 3 returns pageIndex to 2,
                        // and the retry again requests start 20.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }

                    // Both are called because the same callback serves refresh and load-more and
                    // does not track which gesture started it.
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
        } else {
            // The parsing, empty-state and rollback steps match the tag branch, and only the
            // request differs, so the two branches stay in step only if they are edited together.
            PoetryRequests.loadByAuthor(zuozhe, start, pageSize, new ApiSubscriber(new ResponseCallback() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    PoetryListActivity.this.disposable = disposable;
                }

                @Override
                public void onSuccess(String result) {
                    Log.i("info", result);
                    try {
                        JSONObject json = new JSONObject(result);
                        String data = json.getString("data");
                        Gson gson = new Gson();
                        TypeToken<List<Poetry>> typeToken = new TypeToken<List<Poetry>>(){};
                        poetries.addAll(gson.fromJson(data, typeToken.getType()) );
                        adapter.notifyDataSetChanged();

                        if (poetries.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }

                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onFailure(String errorMsg) {
                    // A failure takes back a load-more step the same way a parse error does, and
                    // leaves the rows already shown.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }));
        }
    }
}
