/*
 * Robolectric tests that drive the app's screens from end to end: the splash consent dialog and
 * its links, the web page screen, the main menu, category lists and article detail. Each test gets
 * its own local HTTP server from ApiServer.start in startApi, which stopApi stops again, and the
 * tests read the privacy flag from one shared preferences file. The helpers work together: start
 * sets up an activity, started reports what it launched, await gives background requests time to
 * answer, and shown flattens a screen's visible texts into one string to compare.
 */
package com.cq.xxsw.qhdj;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import api.ApiServer;
import com.cq.xxsw.qhdj.activity.ArticleDetailActivity;
import com.cq.xxsw.qhdj.activity.CategoryDetailActivity;
import com.cq.xxsw.qhdj.activity.MainActivity;
import com.cq.xxsw.qhdj.activity.SplashActivity;
import com.cq.xxsw.qhdj.activity.WebViewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Mode 0 is Context.MODE_PRIVATE, and the name has to match the file that the splash screen
     * writes privacy_agreed to, or the consent checks read false.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0);
    private HttpServer api;

    @Before
    public void startApi() throws Exception {
        // ApiServer.start also sets the api.base_url property to the new server, which undoes any
        // change a test made to that property.
        api = ApiServer.start();
    }

    @After
    public void stopApi() {
        api.stop(0);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume and makes it visible, so its
        // views and click listeners exist before a test touches them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity started last, with its extras, or "" for none. */
    private static String started() {
        // Runs whatever the main thread has been posted first, so that an activity started from a
        // posted task is already queued when it is read.
        idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Reading the intent takes it off the queue, so each start is reported once; a start
        // without extras reads ".activity.MainActivity null".
        return next == null ? "" : next.getComponent().getShortClassName() + " " + next.getExtras();
    }

    /** Lets the network answer and the main looper run, until done or ten seconds have passed. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // The cap is 100 rounds of 100 ms. The sleep gives the request's background thread real
        // time, and the looper step runs the callbacks that the answer posts to the main thread.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idleMainLooper(100, MILLISECONDS);
        }
        // Checks once more, so the result is false only when the condition still fails after the
        // last round; callers assert on it.
        return done.getAsBoolean();
    }

    /** The texts that the view and the views in it show, each followed by "|". */
    private static String shown(View view) {
        // isShown is false when the view or any parent is hidden, so hidden texts add nothing. A
        // visible but empty TextView still adds "|", so five empty fields give "|||||". Buttons
        // are TextViews, so their labels count too.
        String shown = view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown += shown(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }

    @Test
    public void consentAgreedOnFirstLaunchOpensMainThenAndLaterWithoutDialog() {
        SplashActivity splash = start(SplashActivity.class, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title comes before the message, which starts with four spaces.
        assertTrue(shown(dialog.getWindow().getDecorView()).startsWith("服务协议和隐私政策|    请你务必审慎阅读"));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After one second the flag is saved but no activity has started yet, so main opens only
        // in the second second of waiting.
        idleMainLooper(1, SECONDS);
        assertTrue(prefs.getBoolean("privacy_agreed", false));
        assertEquals("", started());
        idleMainLooper(1, SECONDS);
        assertEquals(".activity.MainActivity null", started());
        assertTrue(splash.isFinishing());

        // Clears the first launch's dialog, so that a null here shows that the second launch, with
        // the flag already set, showed no dialog.
        ShadowDialog.reset();
        start(SplashActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
        idleMainLooper(2, SECONDS);
        assertEquals(".activity.MainActivity null", started());
    }

    @Test
    public void dialogLinksOpenTheirPagesAndExitClosesWithoutConsent() {
        SplashActivity splash = start(SplashActivity.class, null);
        // android.R.id.message is the dialog's message view, and its text carries one
        // ClickableSpan for each link.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        String links = "";
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(message);
            links += text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)) + started() + "\n";
        }
        // The privacy URL is matched only up to its query string, which the test does not fix.
        assertTrue(links, links.startsWith("《服务协议》.activity.WebViewActivity Bundle[{url=http://privacy.example/user.html}]\n"
                + "《隐私政策》.activity.WebViewActivity Bundle[{url=http://privacy.example/bdys/yinsi_bd.html?"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleMainLooper(2, SECONDS);
        assertTrue(splash.isFinishing());
        // The string is "false" only when the flag is unset and started() returned "", so one
        // assertion checks both.
        assertEquals("false", prefs.getBoolean("privacy_agreed", false) + started());
    }

    @Test
    public void webViewLoadsTheUrlWithItsTitleOrShowsAboutOrContactUs() {
        WebViewActivity page = start(WebViewActivity.class, new Intent().putExtra("url", "http://a.example/").putExtra("title", "页面"));
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("http://a.example/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("页面", page.getTitle());
        // An empty url loads nothing, so no url is recorded.
        assertNull(shadowOf((WebView) start(WebViewActivity.class, new Intent().putExtra("url", "")).findViewById(R.id.webView)).getLastLoadedUrl());
        // The extra's name and value are both "about", as MainActivity puts them.
        page = start(WebViewActivity.class, new Intent().putExtra("about", "about"));
        assertEquals("本应用收录中医典籍文章，供阅读学习。|", shown(page.findViewById(android.R.id.content)));
        page = start(WebViewActivity.class, new Intent().putExtra("contact_us", "contact_us"));
        assertEquals("如有问题，请发邮件至 contact@example.com。|", shown(page.findViewById(android.R.id.content)));
    }

    @Test
    public void mainScreenOpensTheCategoriesAboutAndContactUs() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        String opened = "";
        for (int id : new int[] {R.id.button_ge, R.id.button_fu, R.id.button_ci, R.id.button_shi, R.id.button_about, R.id.button_contact_us}) {
            main.findViewById(id).performClick();
            // This reads only the intents that the main activity itself started.
            Intent next = shadowOf(main).getNextStartedActivity();
            // Each target is started to read the title it sets; the leading "" makes a null title
            // print as "null" instead of throwing.
            opened += "" + start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).getTitle() + next.getExtras() + " ";
        }
        // Each Bundle prints its extras in its own internal order, not in the order they were put,
        // so title comes before contact_us here.
        assertEquals("本草Bundle[{typeid=1, type=ge}] 伤寒Bundle[{typeid=2, type=fu}] 难经Bundle[{typeid=3, type=ci}] 内经Bundle[{typeid=4, type=shi}] "
                + "关于Bundle[{about=about, title=关于}] 联系我们Bundle[{title=联系我们, contact_us=contact_us}] ", opened);
    }

    private static ViewGroup list(int typeid) {
        // type is always "ge" here; only typeid selects which articles the server returns.
        return start(CategoryDetailActivity.class, new Intent().putExtra("type", "ge").putExtra("typeid", typeid)).findViewById(R.id.recycler_view);
    }

    private static String toastFor(int typeid) throws InterruptedException {
        // Resets the toast shadow, so a toast from an earlier call cannot be taken for this one.
        ShadowToast.reset();
        list(typeid);
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void categoryListsItsArticlesUnderTheBanner() throws Exception {
        ViewGroup list = list(2);
        // The banner sits in the activity's layout outside the list, so it is looked up from the
        // root view.
        ImageView banner = list.getRootView().findViewById(R.id.banner_image);
        assertTrue(await(() -> list.getChildCount() == 2 && banner.getDrawable() != null));
        assertEquals("太阳病|桂枝汤|", shown(list));
    }

    @Test
    public void categoryToastsForAnEmptyListAnHttpErrorAndANetworkFailure() throws Exception {
        // typeid 9 matches no article, so the server answers 200 with an empty list and the screen
        // shows its no-data toast.
        assertEquals("没有找到相关数据", toastFor(9));
        // Adding "missing/" sends the request to /missing/articles, which the server answers with
        // 404, so the screen shows its load-failed toast.
        System.setProperty("api.base_url", System.getProperty("api.base_url") + "missing/");
        assertEquals("加载数据失败", toastFor(1));
        // With the server stopped the connection fails, and the toast puts a non-empty error
        // message after its prefix.
        api.stop(0);
        assertTrue(toastFor(1).matches("网络请求失败: .+"));
    }

    @Test
    public void tappedRowShowsItsArticleAndAnUnknownIdNothing() throws Exception {
        ViewGroup list = list(1);
        assertTrue(await(() -> list.getChildCount() == 2));
        list.getChildAt(1).performClick();
        // The row's click put article_id in the intent, and that intent starts the detail screen.
        Activity detail = start(ArticleDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ImageView logo = detail.findViewById(R.id.image_logo);
        ImageView banner = detail.findViewById(R.id.image_banner);
        // Both images load from the logo URL that the server writes into each article.
        assertTrue(await(() -> logo.getDrawable() != null && banner.getDrawable() != null));
        assertEquals("甘草|2024-03-02|阅读量: 85|甘草：味甘，平。\n\n|恭喜，又读完一篇，你真棒!|", shown(detail.findViewById(android.R.id.content)));
        // 0xFFFF0000 is fully opaque red in ARGB.
        assertEquals(0xFFFF0000, ((TextView) detail.findViewById(R.id.end_text)).getCurrentTextColor());

        // id 99 matches no article and the server answers 404. Nothing appears that could be
        // awaited, so the test sleeps for a fixed time and then checks that the five text views
        // stayed empty.
        Activity unknown = start(ArticleDetailActivity.class, new Intent().putExtra("article_id", 99));
        View content = unknown.findViewById(android.R.id.content);
        Thread.sleep(1000);
        idleMainLooper();
        assertEquals("|||||", shown(content));
    }
}
