/*
 * Retrofit calls: GET articles lists one category's articles by typeid, and GET article fetches
 * one article by id.
 */
package com.cq.xxsw.qhdj.adapter;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    @GET("articles")
    Call<ArticleResponse> getArticles(@Query("typeid") int typeid);

    @GET("article")
    Call<ArticleDetailResponse> getArticleDetail(@Query("id") int articleId);
}
