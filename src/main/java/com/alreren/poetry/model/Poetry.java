package com.alreren.poetry.model;

/**
 * 古诗列表项, filled by Gson from the API's JSON by field name.
 */
public class Poetry {
    private String id;
    private String title;
    private String chaodai;
    private String zuozhe;
    private String smalltext;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getChaodai() {
        return chaodai;
    }

    public String getZuozhe() {
        return zuozhe;
    }

    public String getSmalltext() {
        return smalltext;
    }
}
