/*
 * Holds the details of one poem as seven plain text properties, each with a getter and a setter
 * and nothing else. No method checks or changes its value, so each field reads back exactly what
 * was last set, and stays null until its setter runs.
 */
package com.alreren.poetry.model;

/**
 * 古诗详情
 */
public class PoetryDetail {
    /**
     * Field names are kept as they stand, and each one pairs with exactly one getter and one
     * setter below.
     */
    private String newstext;
    private String zhushi;
    private String shangxi;
    private String yiwen;
    private String writer;
    private String nchaodai;
    private String dtitle;

    public String getNewstext() {
        return newstext;
    }

    public void setNewstext(String newstext) {
        this.newstext = newstext;
    }

    public String getZhushi() {
        return zhushi;
    }

    public void setZhushi(String zhushi) {
        this.zhushi = zhushi;
    }

    public String getShangxi() {
        return shangxi;
    }

    public void setShangxi(String shangxi) {
        this.shangxi = shangxi;
    }

    public String getYiwen() {
        return yiwen;
    }

    public void setYiwen(String yiwen) {
        this.yiwen = yiwen;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getNchaodai() {
        return nchaodai;
    }

    public void setNchaodai(String nchaodai) {
        this.nchaodai = nchaodai;
    }

    public String getDtitle() {
        return dtitle;
    }

    public void setDtitle(String dtitle) {
        this.dtitle = dtitle;
    }
}
