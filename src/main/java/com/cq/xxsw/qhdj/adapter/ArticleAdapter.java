/*
 * Binds a list of articles to RecyclerView rows: each row shows the article's title, and tapping a
 * row opens ArticleDetailActivity with that article's id under "article_id". The adapter keeps the
 * caller's list itself, not a copy, so later changes to that list appear only after the adapter is
 * notified.
 */
package com.cq.xxsw.qhdj.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cq.xxsw.qhdj.R;
import com.cq.xxsw.qhdj.activity.ArticleDetailActivity;

import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Article> articles;

    public ArticleAdapter(List<Article> articles) {
        this.articles = articles;
    }

    /**
     * ViewHolder is abstract, so an empty anonymous subclass wraps the inflated row; the cast in
     * onBindViewHolder needs the row's root view to be a TextView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is a single TextView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Article article = articles.get(position);
        ((TextView) holder.itemView).setText(article.getArticleTitle());
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), ArticleDetailActivity.class);
            intent.putExtra("article_id", article.getId());
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }
}
