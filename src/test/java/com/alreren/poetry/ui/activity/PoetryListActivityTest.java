/*
 * Tests PoetryListActivity, which lists poems for a tag or an author inside a SmartRefreshLayout.
 * It covers the first page, load-more paging through failed pages, refresh clearing the list, the
 * row layout, opening a detail and the empty state. Each wait checks both the row count and that
 * the refresh layout is idle again, so the next action never overlaps a running load.
 */
package com.alreren.poetry.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alreren.poetry.R;
import com.alreren.poetry.TestApi;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoetryListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApi.reset();
    }

    private PoetryListActivity open(Intent intent) {
        return Robolectric.buildActivity(PoetryListActivity.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tagListLoadsPagesRefreshesAndOpensDetail() {
        TestApi.answers.put("newslist", TestApi.rows(1, 10));
        PoetryListActivity activity = open(new Intent().putExtra("biaoqian", "写景"));
        final ListView list = activity.findViewById(R.id.listView);
        final SmartRefreshLayout refreshLayout = activity.findViewById(R.id.refreshLayout);
        assertEquals("写景", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The first page asks for 10 poems from offset 0.
        TestApi.waitUntil(() -> list.getCount() == 10 && refreshLayout.getState() == RefreshState.None);
        HttpUrl request = TestApi.lastRequest();
        assertEquals("newslist", request.queryParameter("c"));
        assertEquals("写景", request.queryParameter("biaoqian"));
        assertEquals("0", request.queryParameter("offset"));
        assertEquals("10", request.queryParameter("count"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("题1", text(row, R.id.tv_title));
        // A row shows the dynasty and the author joined by " | ".
        assertEquals("唐代 | 作者1", text(row, R.id.tv_author));
        // From " 第1句。第二句。" the row keeps 第1句。: the leading space and the second sentence are gone.
        assertEquals("第1句。", text(row, R.id.tv_text));

        // Neither a failed nor an unreadable page moves the next load-more on.
        TestApi.answers.put("newslist", "{\"success\":false,\"msg\":\"失败\"}");
        refreshLayout.autoLoadMore();
        // The request count shows that the failed load ran: the first page was request 1, and this
        // is request 2.
        TestApi.waitUntil(() -> TestApi.requests.size() == 2 && refreshLayout.getState() == RefreshState.None);
        TestApi.answers.put("newslist", "{\"success\":true}");
        refreshLayout.autoLoadMore();
        // An answer with success true but no data is request 3.
        TestApi.waitUntil(() -> TestApi.requests.size() == 3 && refreshLayout.getState() == RefreshState.None);
        TestApi.answers.put("newslist", TestApi.rows(11, 3));
        refreshLayout.autoLoadMore();
        TestApi.waitUntil(() -> list.getCount() == 13 && refreshLayout.getState() == RefreshState.None);
        // The offset is still 10 after two failed loads, so only a page that arrives moves it on;
        // 10 rows plus 3 gives 13.
        assertEquals("10", TestApi.lastRequest().queryParameter("offset"));

        TestApi.answers.put("newslist", TestApi.rows(21, 2));
        // The delay holds the refresh answer back, so the cleared list can be seen before the
        // answer arrives.
        TestApi.delayMs = 500;
        refreshLayout.autoRefresh();
        TestApi.waitUntil(() -> TestApi.requests.size() == 5);
        // The refresh empties the list as soon as its request, the fifth, has gone out.
        assertEquals(0, list.getCount());
        TestApi.waitUntil(() -> list.getCount() == 2 && refreshLayout.getState() == RefreshState.None);
        // The refresh starts over at offset 0, and its two rows replace the thirteen.
        assertEquals("0", TestApi.lastRequest().queryParameter("offset"));

        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoetryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // After the refresh, row 1 is poem 22, from rows 21 and 22.
        assertEquals("22", detail.getStringExtra("id"));
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void authorWinsOverTagAndNoPoemsShowNoData() {
        // Both extras are given, and the author extra decides the title and the request.
        PoetryListActivity activity = open(new Intent().putExtra("zuozhe", "李白").putExtra("biaoqian", "写景"));
        final View noData = activity.findViewById(R.id.iv_no_data);
        assertEquals("李白", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // No answer was set, so the server returns an empty list, which shows the no-data image.
        TestApi.waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        HttpUrl request = TestApi.lastRequest();
        // Author lists use c=authorlist with a zuozhe parameter instead of a tag.
        assertEquals("authorlist", request.queryParameter("c"));
        assertEquals("李白", request.queryParameter("zuozhe"));
        assertEquals("0", request.queryParameter("offset"));
    }
}
