/*
 * Lists the articles of one category. The launching intent supplies a type code for the title and
 * a numeric typeid for the request. The list and banner are set up first. Retrofit then fetches
 * the articles for typeid and, on the main thread, either installs an ArticleAdapter or shows a
 * toast for an empty list, an unsuccessful status or a network failure.
 */
package com.cq.xxsw.qhdj.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cq.xxsw.qhdj.R;
import com.cq.xxsw.qhdj.adapter.ApiService;
import com.cq.xxsw.qhdj.adapter.Article;
import com.cq.xxsw.qhdj.adapter.ArticleAdapter;
import com.cq.xxsw.qhdj.adapter.ArticleResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CategoryDetailActivity extends AppCompatActivity {
    private static final String TAG = "CategoryDetailActivity";
    private RecyclerView recyclerView;
    private ImageView bannerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);

        String type = getIntent().getStringExtra("type");
        // Without the extra, the request uses category 1, independent of the type code.
        int typeid = getIntent().getIntExtra("typeid", 1);

        // Four known type codes map to fixed titles; any other code leaves the title empty.
        setTitle(type.equals("ge") ? "本草" : type.equals("fu") ? "伤寒" :
                type.equals("ci") ? "难经" : type.equals("shi") ? "内经" : "");

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        bannerImage = findViewById(R.id.banner_image);
        // The banner comes from a bundled drawable, so it appears whether or not the request
        // succeeds.
        Glide.with(this).load(R.drawable.banner_index).into(bannerImage);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base_url", "https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<ArticleResponse> call = apiService.getArticles(
                typeid
        );

        call.enqueue(new Callback<ArticleResponse>() {
            @Override
            public void onResponse(Call<ArticleResponse> call, Response<ArticleResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<Article> articles = response.body().getData();
                    Log.d(TAG, "Received " + articles.size() + " articles");

                    // An empty list sets no adapter, so the RecyclerView stays empty and only the
                    // toast tells the user.
                    if (articles.isEmpty()) {
                        Toast.makeText(CategoryDetailActivity.this, "没有找到相关数据", Toast.LENGTH_SHORT).show();
                    } else {
                        // A new adapter is built from the response list on each successful load.
                        ArticleAdapter adapter = new ArticleAdapter(articles);
                        recyclerView.setAdapter(adapter);
                        Log.d(TAG, "Adapter set with " + adapter.getItemCount() + " items");
                    }
                } else {
                    // The HTTP status code goes to the log so server errors can be told apart; the
                    // user sees only a generic toast.
                    Log.e(TAG, "Response not successful: " + response.code());
                    Toast.makeText(CategoryDetailActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArticleResponse> call, Throwable t) {
                // The Throwable is logged with its stack trace, while the toast shows just its
                // message, which may be null.
                Log.e(TAG, "API call failed", t);
                Toast.makeText(CategoryDetailActivity.this, "网络请求失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
