/*
 * Tests SearchActivity. The keyword is trimmed and sent as both title and author, results page
 * through load-more, and a new search replaces the list. A blank keyword is refused with a toast.
 * setUp creates a fresh activity against a reset TestApi server, and search types a keyword and
 * clicks the search button.
 */
package com.alreren.poetry.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApi.reset();
        activity = Robolectric.setupActivity(SearchActivity.class);
    }

    private void search(String keyword) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(keyword);
        activity.findViewById(R.id.tv_search).performClick();
    }

    @Test
    public void searchListsPagesAndOpensDetail() {
        final ListView list = activity.findViewById(R.id.listView);
        final SmartRefreshLayout refreshLayout = activity.findViewById(R.id.refreshLayout);
        TestApi.answers.put("search", TestApi.rows(1, 10));
        // The spaces around the keyword are trimmed before it is sent.
        search(" 李白 ");
        TestApi.waitUntil(() -> list.getCount() == 10 && refreshLayout.getState() == RefreshState.None);
        HttpUrl request = TestApi.lastRequest();
        assertEquals("search", request.queryParameter("c"));
        assertEquals("李白", request.queryParameter("title"));
        // The same keyword goes to both the title and the author parameter.
        assertEquals("李白", request.queryParameter("zuozhe"));
        assertEquals("0", request.queryParameter("offset"));

        TestApi.answers.put("search", TestApi.rows(11, 1));
        refreshLayout.autoLoadMore();
        TestApi.waitUntil(() -> list.getCount() == 11 && refreshLayout.getState() == RefreshState.None);
        // Load-more goes on at offset 10, after the ten rows already shown.
        assertEquals("10", TestApi.lastRequest().queryParameter("offset"));

        list.performItemClick(null, 10, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoetryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 10 is the eleventh poem, the one load-more appended.
        assertEquals("11", detail.getStringExtra("id"));

        TestApi.answers.put("search", TestApi.rows(21, 2));
        search("杜甫");
        // A new search empties the list at once, before its answer comes back.
        assertEquals(0, list.getCount());
        TestApi.waitUntil(() -> list.getCount() == 2 && refreshLayout.getState() == RefreshState.None);
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blankKeywordSendsNothingAndNoResultsShowNoData() {
        search("  ");
        // Half a second on the looper gives any request a chance to go out before the check that
        // none did.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApi.requests.isEmpty());

        search("无此诗");
        final View noData = activity.findViewById(R.id.iv_no_data);
        // No answer is set, so the server's empty default list shows the no-data image.
        TestApi.waitUntil(() -> noData.getVisibility() == View.VISIBLE);
    }
}
