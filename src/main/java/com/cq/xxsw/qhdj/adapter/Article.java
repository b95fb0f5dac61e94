/*
 * One article as ApiService returns it: id, title, time added, read count, content and logo image
 * URL, with getters and no setters.
 */
package com.cq.xxsw.qhdj.adapter;

public class Article {
    private int id;
    private String articleTitle;
    private String addTime;
    private int readNum;
    private String articleContent;
    private String logoImg;

    public int getId() {
        return id;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getAddTime() {
        return addTime;
    }

    public int getReadNum() {
        return readNum;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public String getLogoImg() {
        return logoImg;
    }
}
