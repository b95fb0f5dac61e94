/*
 * Holds the category's article list that the list call returns in data.
 */
package com.cq.xxsw.qhdj.adapter;

import java.util.List;

public class ArticleResponse {
    private List<Article> data;

    public List<Article> getData() {
        return data;
    }
}
