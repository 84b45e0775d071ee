/*
 * Robolectric tests of the store tab's web view and the goods-detail screen it opens. Each test
 * fetches the HTML the server gives to a web view and takes a link from it by element id. It hands
 * that URL to the screen's WebViewClient as a tap would, then checks the started activity, the new
 * title, or that the load was left to the web view. openStore must run first, as it sets index,
 * tab and web. Two tests log in as 13800000003; the third clears the login to reach the login
 * link.
 */
package master.goopai.com.masters.main.store;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.TestLogin;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.main.home.MessageListActivity;
import master.goopai.com.masters.main.index.IndexActivity;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.pay.view.IntegralPayActivity;
import master.goopai.com.masters.main.share.ShareGiftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static master.goopai.com.masters.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {
    /**
     * Set by openStore and used by every later helper and check.
     */
    private IndexActivity index;
    private View tab;
    private WebView web;

    /** Starts the app and taps the Store tab. */
    private void openStore() throws Exception {
        index = AppRun.launch().get();
        // Tab 2 is the one holding the store's web view.
        tab = AppRun.tab(index, 2);
        web = tab.findViewById(R.id.webView);
    }

    /** The page as the server serves it to the web view. */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // "\\A" makes next() return the whole stream in one token. An empty page throws
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The href of the page's link with that id. */
    private static String link(String page, String id) {
        // The id must come right before href in the tag, and it goes into the pattern unquoted.
        // The &amp; is unescaped so the URL matches what the web view would pass on.
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(id, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /** Plays the web view's part: a tap on the link goes to the screen's own WebViewClient. */
    private static boolean follow(WebView view, String url) throws Exception {
        // true means the client dealt with the URL itself, by starting a screen or blocking it;
        // false leaves the web view to load it.
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        AppRun.settle();
        return handled;
    }

    private GoodsDetailActivity openGoods() throws Exception {
        String store = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(follow(web, link(store, "goods1")));
        GoodsDetailActivity goods = AppRun.next(index, GoodsDetailActivity.class).get();
        // The goods id comes from the goods1 link, so it reads "1".
        assertEquals("1", goods.getIntent().getStringExtra("goods_id"));
        return goods;
    }

    @Test
    public void storePageLinksFollowTheStoreRules() throws Exception {
        TestLogin.login("13800000003");
        openStore();
        assertEquals(ApiUrls.fortuneTellingIndex, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        String store = page(ApiUrls.fortuneTellingIndex);
        assertTrue(follow(web, link(store, "goods2")));
        Intent goods = shadowOf(index).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("2", goods.getStringExtra("goods_id"));
        // Besides the id, the full link goes to the detail screen as the URL extra.
        assertEquals(link(store, "goods2"), goods.getStringExtra("URL"));
        assertTrue(follow(web, link(store, "share")));
        assertEquals(ShareGiftActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        // Handled but nothing started: the guess link is swallowed.
        assertTrue(follow(web, link(store, "guess"))); // blocked
        assertNull(shadowOf(index).getNextStartedActivity());

        tab.findViewById(R.id.right_btn).performClick();
        assertEquals(MessageListActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        // cesuan is handled by switching tabs, which hides the 商城 fragment.
        assertTrue(follow(web, link(store, "cesuan")));
        // switched to the Bazi tab
        assertTrue(index.getSupportFragmentManager().findFragmentByTag("商城").isHidden());
    }

    @Test
    public void goodsDetailSharesChangesTitlesAndOpensTheCashier() throws Exception {
        TestLogin.login("13800000003");
        openStore();
        GoodsDetailActivity goods = openGoods();
        WebView view = goods.findViewById(R.id.webView);
        String url = shadowOf(view).getLastLoadedUrl();
        // userid 10003 matches the logged-in account 13800000003.
        assertTrue(url, url.endsWith("goods_id=1&userid=10003"));
        assertEquals("商品详情", text(goods, R.id.tv_title));
        goods.findViewById(R.id.right_btn).performClick();
        AppRun.settle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        String buy = link(page(url), "buy");
        // false: the buy page loads in the same web view, and the title follows the page to 确认订单,
        // then to 地址管理.
        assertFalse(follow(view, buy));
        assertEquals("确认订单", text(goods, R.id.tv_title));
        String order = page(buy);
        assertFalse(follow(view, link(order, "address")));
        assertEquals("地址管理", text(goods, R.id.tv_title));
        assertTrue(follow(view, link(order, "cashier")));
        Intent pay = shadowOf(goods).getNextStartedActivity();
        assertEquals(IntegralPayActivity.class.getName(), pay.getComponent().getClassName());
        // The order number shown on the order page must reach the cashier as its orderid extra.
        Matcher orderNo = Pattern.compile("id=\"order_no\">([^<]+)<").matcher(order);
        assertTrue(orderNo.find());
        assertEquals(orderNo.group(1), pay.getStringExtra("orderid"));
    }

    @Test
    public void goodsDetailLoginLinkOpensLogin() throws Exception {
        // With no saved login the detail page offers a login link. Following it starts
        // LoginCodeActivity and finishes the goods screen.
        LoginManager.saveLoginInfo(null);
        openStore();
        GoodsDetailActivity goods = openGoods();
        WebView view = goods.findViewById(R.id.webView);
        assertTrue(follow(view, link(page(shadowOf(view).getLastLoadedUrl()), "login")));
        assertEquals(LoginCodeActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
        assertTrue(goods.isFinishing());
    }
}
