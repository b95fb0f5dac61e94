/*
 * Shows one article. It reads the article id from the launching intent, fetches the article's
 * detail through Retrofit with Gson, and fills the title, time, read count, HTML body and two
 * images once the response arrives. Callbacks run on the main thread, so onResponse can update
 * views directly. endText is the only view kept as a field, and it gets its closing message only
 * after a successful load.
 */
package com.cq.xxsw.qhdj.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;
import com.cq.xxsw.qhdj.R;
import com.cq.xxsw.qhdj.adapter.ApiService;
import com.cq.xxsw.qhdj.adapter.Article;
import com.cq.xxsw.qhdj.adapter.ArticleDetailResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ArticleDetailActivity extends AppCompatActivity {
    /**
     * Read once per class load. The system property overrides the fallback, and Retrofit's baseUrl
     * needs the trailing slash for relative endpoint paths to resolve.
     */
    private static final String BASE_URL = System.getProperty("api.base_url", "https://api.example/");
    private TextView endText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        endText = findViewById(R.id.end_text);

        // A launch without the extra asks the server for id 0.
        int articleId = getIntent().getIntExtra("article_id", 0);

        // The main-thread callback executor lets both callbacks below touch views and show toasts
        // without posting back to the UI thread.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<ArticleDetailResponse> call = apiService.getArticleDetail(articleId);

        call.enqueue(new Callback<ArticleDetailResponse>() {
            @Override
            public void onResponse(Call<ArticleDetailResponse> call, Response<ArticleDetailResponse> response) {
                // A non-2xx status or an empty body takes no branch here, so the screen stays
                // blank with no message; only transport errors reach onFailure.
                if (response.isSuccessful() && response.body() != null) {
                    Article article = response.body().getData();
                    TextView titleTextView = findViewById(R.id.text_title);
                    TextView timeTextView = findViewById(R.id.text_time);
                    TextView readNumTextView = findViewById(R.id.text_read_num);
                    ImageView logoImageView = findViewById(R.id.image_logo);
                    TextView contentTextView = findViewById(R.id.text_content);
                    ImageView imageBannerView = findViewById(R.id.image_banner);

                    titleTextView.setText(article.getArticleTitle());
                    timeTextView.setText(article.getAddTime());
                    readNumTextView.setText("阅读量: " + article.getReadNum());
                    // The body arrives as HTML and is rendered to styled text; legacy mode
                    // separates block elements with blank lines.
                    contentTextView.setText(HtmlCompat.fromHtml(article.getArticleContent(), HtmlCompat.FROM_HTML_MODE_LEGACY));

                    // Load the logo and banner images with Glide
                    Glide.with(ArticleDetailActivity.this).load(article.getLogoImg()).into(logoImageView);
                    // The banner is a bundled drawable, not part of the response.
                    Glide.with(ArticleDetailActivity.this).load(R.drawable.banner_index).into(imageBannerView);
                    endText.setText("恭喜，又读完一篇，你真棒!");
                    endText.setTextColor(Color.RED);
                }
            }

            @Override
            public void onFailure(Call<ArticleDetailResponse> call, Throwable t) {
                Toast.makeText(ArticleDetailActivity.this, "网络请求失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
