/*
 * Hosts three tab fragments in one container and switches between them from three tab icons, and
 * makes the back key exit only on a second press. onCreate binds the icons and calls
 * setSelection(0) to show the first tab. Each icon tap restyles the icons and calls setSelection
 * with that tab's index. setSelection, hideAllFragments and onAttachFragment share the three
 * fragment fields, which stay null until a fragment is first created or restored, so the code
 * checks them for null before use. Fragments are hidden rather than removed, so each is built once
 * and keeps its state across tab switches.
 */
package com.alreren.poetry.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alreren.poetry.R;
import com.alreren.poetry.ui.fragment.AuthorFragment;
import com.alreren.poetry.ui.fragment.CategoryFragment;
import com.alreren.poetry.ui.fragment.RecommendFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tabRecommend;
    private ImageView tabCategory;
    private ImageView tabAuthor;
    private RecommendFragment recommendFragment;
    private CategoryFragment categoryFragment;
    private AuthorFragment authorFragment;
    private FragmentManager fragmentManager;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always count as 3000 ms or more after the previous one.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabRecommend = findViewById(R.id.iv_recommend);
        tabCategory = findViewById(R.id.iv_category);
        tabAuthor = findViewById(R.id.iv_author);

        fragmentManager = getSupportFragmentManager();
        // The fragment manager must be fetched before this call, because setSelection opens a
        // transaction on it.
        setSelection(0);

        tabRecommend.setOnClickListener(this);
        tabCategory.setOnClickListener(this);
        tabAuthor.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every icon goes back to its default image first, so only the tapped tab ends up with a
        // checked image.
        tabRecommend.setImageResource(R.drawable.tabbar_tuijian_default);
        tabCategory.setImageResource(R.drawable.tabbar_fenlei_default);
        tabAuthor.setImageResource(R.drawable.tabbar_zuozhe_default);

        switch (v.getId()) {
            case R.id.iv_recommend:
                tabRecommend.setImageResource(R.drawable.tabbar_tuijian_checked);
                setSelection(0);
                break;
            case R.id.iv_category:
                tabCategory.setImageResource(R.drawable.tabbar_fenlei_checked);
                setSelection(1);
                break;
            case R.id.iv_author:
                tabAuthor.setImageResource(R.drawable.tabbar_zuozhe_checked);
                setSelection(2);
                break;
        }
    }

    /**
     * Builds one transaction that hides every existing fragment and then shows the chosen one,
     * creating and adding it on first use. Index 0, 1 and 2 map to the three tabs; any other index
     * only hides.
     */
    private void setSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);

        switch (index) {
            case 0:
                if (recommendFragment == null) {
                    recommendFragment = new RecommendFragment();
                    transaction.add(R.id.fl_container, recommendFragment);
                } else {
                    transaction.show(recommendFragment);
                }
                break;
            case 1:
                if (categoryFragment == null) {
                    categoryFragment = new CategoryFragment();
                    transaction.add(R.id.fl_container, categoryFragment);
                } else {
                    transaction.show(categoryFragment);
                }
                break;
            case 2:
                if (authorFragment == null) {
                    authorFragment = new AuthorFragment();
                    transaction.add(R.id.fl_container, authorFragment);
                } else {
                    transaction.show(authorFragment);
                }
                break;
        }
        // The hides and the add or show are committed as one transaction, so they are applied
        // together.
        transaction.commit();
    }

    /**
     * A field that is still null belongs to a tab never opened, which has no fragment to hide.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (recommendFragment != null) {
            transaction.hide(recommendFragment);
        }

        if (categoryFragment != null) {
            transaction.hide(categoryFragment);
        }

        if (authorFragment != null) {
            transaction.hide(authorFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Fragments the manager restores attach here, so the fields point at them and setSelection
        // shows or hides them instead of adding a second copy. A field that is already set is left
        // alone, and only the first matching type is assigned.
        if (recommendFragment == null && fragment instanceof RecommendFragment) {
            recommendFragment = (RecommendFragment)fragment;
        } else if (categoryFragment == null && fragment instanceof CategoryFragment) {
            categoryFragment = (CategoryFragment)fragment;
        } else if (authorFragment == null && fragment instanceof AuthorFragment) {
            authorFragment = (AuthorFragment)fragment;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A press 3000 ms or more after the last toast (or the very first press) shows the toast
        // and restarts the window, and a press within 3000 ms finishes. For example, presses at
        // 10000 and 12000 ms finish on the second press, while presses at 10000 and 14000 ms show
        // the toast twice. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime >= 3000) {
                Toast.makeText(this, "再按下返回键退出程序", Toast.LENGTH_LONG).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes the back key, which keeps the default handling from finishing
        // the activity on the first press.
        return true;
    }
}
