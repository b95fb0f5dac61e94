package com.cq.xxsw.qhdj.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cq.xxsw.qhdj.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The typeid of each category is its place in this order, as the article API numbers them.
        openCategoryOnClick(R.id.button_ge, "ge", 1);
        openCategoryOnClick(R.id.button_fu, "fu", 2);
        openCategoryOnClick(R.id.button_ci, "ci", 3);
        openCategoryOnClick(R.id.button_shi, "shi", 4);

        openPageOnClick(R.id.button_about, "about", "关于");
        openPageOnClick(R.id.button_contact_us, "contact_us", "联系我们");
    }

    private void openCategoryOnClick(int buttonId, String type, int typeid) {
        findViewById(buttonId).setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, CategoryDetailActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("typeid", typeid);
            startActivity(intent);
        });
    }

    /** WebViewActivity shows the page's layout when the extra named after the page holds its name. */
    private void openPageOnClick(int buttonId, String page, String title) {
        findViewById(buttonId).setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
            intent.putExtra(page, page);
            intent.putExtra("title", title);
            startActivity(intent);
        });
    }
}
