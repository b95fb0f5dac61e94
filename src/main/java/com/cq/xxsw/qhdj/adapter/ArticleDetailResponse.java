/*
 * Holds the single article that the detail call returns in data.
 */
package com.cq.xxsw.qhdj.adapter;

public class ArticleDetailResponse {
    private Article data;

    public Article getData() {
        return data;
    }
}
