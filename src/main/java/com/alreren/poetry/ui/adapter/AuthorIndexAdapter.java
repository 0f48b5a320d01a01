/*
 * Lists authors with a letter header above the first author of each group, grouping by the first
 * letter of the pinyin. The constructor records in indexPositions where each letter's group
 * starts. getView uses the same comparison with the previous author to decide whether to show the
 * header, so the list is expected to be sorted by pinyin.
 */
package com.alreren.poetry.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alreren.poetry.R;
import com.alreren.poetry.model.Author;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class AuthorIndexAdapter extends BaseAdapter {

    private Context context;
    private List<Author> authors;
    /**
     * Maps each letter to its first position. For example, pinyins Li, Liu and Wang give L to 0
     * and W to 2. If a letter appears again after a different one, its later start overwrites the
     * earlier one.
     */
    public HashMap<String, Integer> indexPositions;

    public AuthorIndexAdapter(Context context, List<Author> authors) {
        this.context = context;
        this.authors = authors;

        indexPositions = new HashMap<>();
        // 找到当前类别最开始出现的位置(Map里面一定有一个位置)
        for (int i = 0; i < authors.size(); i++) {
            String label = toIndexLetter(authors.get(i).getPinyin());
            String beforeLabel = i - 1 >= 0 ? toIndexLetter(authors.get(i - 1).getPinyin()) : "";
            if (!beforeLabel.equals(label)) {
                indexPositions.put(label, i);
            }
        }
    }

    @Override
    public int getCount() {
        return authors.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_author, null);
        Author author = authors.get(position);
        TextView tv_alpha = view.findViewById(R.id.tv_alpha);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(author.getName());
        // 决定当前Item的布局
        String label = toIndexLetter(authors.get(position).getPinyin());
        // Position 0 compares against "", which no label equals, so the first row always shows its
        // header.
        String beforeLabel = position - 1 >= 0 ? toIndexLetter(authors.get(position - 1).getPinyin()) : "";
        if (!beforeLabel.equals(label)) {
            // 当前首字母和前一个首字母不相同
            tv_alpha.setVisibility(View.VISIBLE);
            tv_alpha.setText(label);
        } else {
            tv_alpha.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Returns the first non-blank character in uppercase when it is an ASCII letter, else "#". For
     * example, " wang" gives W, while "1x" or null gives "#".
     */
    private String toIndexLetter(String pinyin) {
        String c = "#";
        if (pinyin == null) {
            return c;
        }
        if (pinyin.trim().length() == 0) {
            return c;
        }

        // 取首字母，非英文字母归入 "#"
        char first = pinyin.trim().substring(0, 1).charAt(0);
        String reg = "^[A-Za-z]+$";
        if (Pattern.compile(reg).matcher(first + "").matches()) {
            c = (first + "").toUpperCase();
        }
        return c;
    }
}
