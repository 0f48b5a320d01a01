/*
 * Exercises MainActivity under Robolectric against the TestApi server: the three tabs and their
 * icons, exiting on a second back press, and the screens each tab's list opens. setUp answers
 * newslist with ten poems and waits until the recommend tab shows them. The helpers find a
 * fragment by type and get its list, click a view and drain the main looper, and read which
 * drawable resource an icon came from.
 */
package com.alreren.poetry.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alreren.poetry.R;
import com.alreren.poetry.TestApi;
import com.alreren.poetry.ui.fragment.AuthorFragment;
import com.alreren.poetry.ui.fragment.CategoryFragment;
import com.alreren.poetry.ui.fragment.RecommendFragment;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ListView recommended;

    @Before
    public void setUp() throws Exception {
        TestApi.reset();
        // These are rows 1 to 10, so a row's id is its position plus one.
        TestApi.answers.put("newslist", TestApi.rows(1, 10));
        activity = Robolectric.setupActivity(MainActivity.class);
        // Every test waits for the first tab's poems, so no answer is left to reach a later test.
        recommended = list(fragment(RecommendFragment.class));
        TestApi.waitUntil(() -> recommended.getCount() == 10);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment of the type, or null when none has been added.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private ListView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.listView);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Clicks can post fragment transactions and other work to the main looper, and idling runs
        // it before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int icon(int id) {
        // Robolectric records the resource id a drawable was created from, which tells a checked
        // icon from a default one.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensOnRecommendTabWithItsPoems() {
        assertTrue(fragment(RecommendFragment.class).isVisible());
        // The only request so far is the recommend tab's first page: tag 唐诗三百首, offset 0, count
        // 10.
        HttpUrl request = TestApi.lastRequest();
        assertEquals("newslist", request.queryParameter("c"));
        assertEquals("唐诗三百首", request.queryParameter("biaoqian"));
        assertEquals("0", request.queryParameter("offset"));
        assertEquals("10", request.queryParameter("count"));
    }

    @Test
    public void tabsShowOneFragmentAndCheckTheirIcon() {
        tap(R.id.iv_category);
        assertTrue(fragment(CategoryFragment.class).isVisible());
        assertTrue(fragment(RecommendFragment.class).isHidden());
        assertEquals(R.drawable.tabbar_fenlei_checked, icon(R.id.iv_category));
        assertEquals(R.drawable.tabbar_tuijian_default, icon(R.id.iv_recommend));

        tap(R.id.iv_author);
        assertTrue(fragment(AuthorFragment.class).isVisible());
        assertTrue(fragment(CategoryFragment.class).isHidden());
        assertEquals(R.drawable.tabbar_zuozhe_checked, icon(R.id.iv_author));
        assertEquals(R.drawable.tabbar_fenlei_default, icon(R.id.iv_category));

        tap(R.id.iv_recommend);
        assertTrue(fragment(RecommendFragment.class).isVisible());
        assertTrue(fragment(AuthorFragment.class).isHidden());
        assertEquals(R.drawable.tabbar_tuijian_checked, icon(R.id.iv_recommend));
        assertEquals(R.drawable.tabbar_zuozhe_default, icon(R.id.iv_author));
        // Going back to a tab adds no fragment: the three fragments are made once and then only
        // shown or hidden.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backTwiceExits() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows a toast. The second press, sent right
        // after, finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按下返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchEntryAndRecommendedPoemOpenTheirScreens() {
        tap(R.id.tv_search);
        // getNextStartedActivity takes the oldest started intent off the queue, so each check sees
        // the next one.
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        recommended.performItemClick(null, 2, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoetryDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Row 2 holds poem 3 because the rows are numbered from 1.
        assertEquals("3", intent.getStringExtra("id"));
    }

    @Test
    public void categoryAndAuthorOpenTheirListsAndLettersScroll() {
        tap(R.id.iv_category);
        // Position 1 in the categories array is 写景.
        list(fragment(CategoryFragment.class)).performItemClick(null, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoetryListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("写景", intent.getStringExtra("biaoqian"));

        tap(R.id.iv_author);
        AuthorFragment authorFragment = fragment(AuthorFragment.class);
        ListView authors = list(authorFragment);
        authors.performItemClick(null, 0, 0);
        // After sorting by pinyin, 白居易 is the first author.
        assertEquals("白居易", shadowOf(activity).getNextStartedActivity().getStringExtra("zuozhe"));

        LinearLayout letters = authorFragment.getView().findViewById(R.id.ll_index);
        // The letters are in natural order, so the fifth child is L, and its first author sits at
        // row 5.
        TextView letter = (TextView) letters.getChildAt(4);
        assertEquals("L", letter.getText().toString());
        letter.performClick();
        // Draining the looper lets the list lay out the new selection before the first visible row
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, authors.getFirstVisiblePosition());
    }
}
