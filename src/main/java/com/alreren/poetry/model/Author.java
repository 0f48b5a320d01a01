package com.alreren.poetry.model;

/**
 * 作者, filled by Gson from res/raw/authors.json by field name.
 */
public class Author {
    private String name;
    private String pinyin;

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
