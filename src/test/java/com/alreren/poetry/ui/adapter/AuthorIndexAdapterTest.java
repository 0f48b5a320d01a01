/*
 * Checks that AuthorIndexAdapter maps each index letter to its first row and shows the letter
 * header only where a new letter run starts.
 */
package com.alreren.poetry.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.alreren.poetry.R;
import com.alreren.poetry.model.Author;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthorIndexAdapterTest {

    @Test
    public void lettersHeadEachRunAndNonLettersGoToHash() {
        // The pinyin values cover edge cases: blank or digit-led pinyin falls under "#", a leading
        // space still indexes under L, and uppercase W matches.
        List<Author> authors = new Gson().fromJson("[{\"name\":\"甲\",\"pinyin\":\" \"},{\"name\":\"乙\",\"pinyin\":\"1x\"},"
                + "{\"name\":\"李白\",\"pinyin\":\" libai\"},{\"name\":\"柳宗元\",\"pinyin\":\"liuzongyuan\"},"
                + "{\"name\":\"王维\",\"pinyin\":\"Wangwei\"}]", new TypeToken<List<Author>>(){}.getType());
        AuthorIndexAdapter adapter = new AuthorIndexAdapter(RuntimeEnvironment.getApplication(), authors);
        // Each key holds the first row of its run, so liuzongyuan at 3 adds no second L entry.
        assertEquals(Map.of("#", 0, "L", 2, "W", 4), adapter.indexPositions);

        // Null marks rows that repeat the previous letter and must hide the header.
        String[] headers = {"#", null, "L", null, "W"};
        for (int i = 0; i < headers.length; i++) {
            // A null convertView makes each row inflate anew.
            View row = adapter.getView(i, null, null);
            TextView alpha = row.findViewById(R.id.tv_alpha);
            assertEquals(authors.get(i).getName(), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, alpha.getVisibility());
            if (headers[i] != null) {
                assertEquals(headers[i], alpha.getText().toString());
            }
        }
    }
}
