/*
 * Drives the Home tab of the launched IndexActivity against the test server, covering the advert
 * banners, the paged article list, likes, shares, the article detail screen and banner taps. The
 * helpers share the fields index, home and list, so each test calls openHome (after a login where
 * needed) before any helper. A row is fetched by scrolling to its adapter position and settling,
 * so that a view holder is bound there. The first page counts 11 items, with articles at positions
 * 1 to 10.
 */
package master.goopai.com.masters.main.home;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.TestLogin;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.main.index.IndexActivity;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.share.ShareGiftActivity;
import master.goopai.com.masters.main.store.GoodsDetailActivity;
import master.goopai.com.masters.views.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static master.goopai.com.masters.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Set by openHome. The tests read started activities from it, and tapBanner reaches it as
     * this.index because its own parameter has the same name.
     */
    private IndexActivity index;
    private View home;
    private RecyclerView list;

    /** Starts the app and taps the Home tab. */
    private void openHome() throws Exception {
        index = AppRun.launch().get();
        home = AppRun.tab(index, 0);
        list = home.findViewById(R.id.recyclerView);
    }

    /**
     * Scrolls first, because findViewHolderForAdapterPosition returns null for a position with no
     * laid-out holder; the settle lets that layout pass happen before the lookup.
     */
    private View row(int position) throws Exception {
        list.scrollToPosition(position);
        AppRun.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void refresh() throws Exception {
        ((SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
        AppRun.settle();
    }

    /**
     * Robolectric removes each started intent as it is read, so repeated calls drain the queue one
     * at a time and give null once it is empty.
     */
    private String next() {
        Intent intent = shadowOf(index).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Opens the share popup of the first article row and asserts that it is visible before handing
     * it back. Each call adds one more popup opening.
     */
    private PopupWindow sharePopup() throws Exception {
        row(1).findViewById(R.id.layout_share).performClick();
        AppRun.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void homeShowsBannersAndArticlePages() throws Exception {
        openHome();
        // six adverts, the one without a picture is dropped: one dot per banner
        assertEquals(5, ((ViewGroup) home.findViewById(R.id.adIndicator)).getChildCount());
        assertNotNull(((ImageView) ((ViewGroup) home.findViewById(R.id.adViewPager)).getChildAt(0)).getDrawable());
        // 11 is position 0 plus the ten articles of the first page, which sit at positions 1 to
        // 10.
        assertEquals(11, list.getAdapter().getItemCount());
        View first = row(1);
        assertEquals("如何读懂命盘", text(first, R.id.tv_title));
        assertTrue(text(first, R.id.tv_content).startsWith("先看日主"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_image).getVisibility());
        assertNotNull(((ImageView) first.findViewById(R.id.iv_image)).getDrawable());
        // a long text is cut to two lines with "read all", which opens the detail of that row
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_look_all).getVisibility());
        first.findViewById(R.id.tv_look_all).performClick();
        Intent detail = shadowOf(index).getNextStartedActivity();
        assertEquals(AnaDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra carries the adapter position of the tapped row, 1 here, not an index counted
        // from zero among articles.
        assertEquals(1, detail.getIntExtra("position", -1));
        // the other texts are short: none is cut, though a row cut before is reused for them
        for (int i = 2; i <= 10; i++) {
            // MAX_VALUE means no line limit. A recycled holder that had been cut to two lines
            // would fail this unless binding resets maxLines.
            assertEquals(Integer.MAX_VALUE, ((TextView) row(i).findViewById(R.id.tv_content)).getMaxLines());
        }
        // Row 7 has no cover picture, so its image block is GONE; its counts are 3 likes and 2
        // shares.
        View noCover = row(7);
        assertEquals("纳音五行的来历", text(noCover, R.id.tv_title));
        assertEquals(View.GONE, noCover.findViewById(R.id.rl_image).getVisibility());
        assertEquals("3", text(noCover, R.id.tv_like));
        assertEquals("2", text(noCover, R.id.tv_share));

        SmartRefreshLayout layout = home.findViewById(R.id.refreshLayout);
        layout.autoLoadmore();
        AppRun.settle();
        // The second page adds three rows: 11 + 3 = 14, and row 13 is the last of them.
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("八字入门：什么是四柱", text(row(13), R.id.tv_title));
        layout.autoLoadmore(); // page 3 is empty
        AppRun.settle();
        // An empty page adds nothing, so the count stays at 14.
        assertEquals(14, list.getAdapter().getItemCount());
        refresh(); // the first page replaces the list
        // After the refresh only the first page remains: back to 11.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void afterAFailedRefreshTheListStillLoadsMore() throws Exception {
        openHome();
        // The refresh runs with the network off, and the list keeps its 11 rows.
        AppRun.offline(this::refresh);
        assertEquals(11, list.getAdapter().getItemCount());
        ((SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).autoLoadmore();
        AppRun.settle();
        // The next load-more still fetches page 2 (11 + 3 = 14), so the failed refresh has not
        // blocked paging.
        assertEquals(14, list.getAdapter().getItemCount());
    }

    @Test
    public void likeTogglesOnTheServerAndLoggedOutTapsOpenLogin() throws Exception {
        LoginManager.saveLoginInfo(null);
        openHome();
        // While logged out, the like button, the share button and the right button each start
        // LoginCodeActivity.
        row(1).findViewById(R.id.layout_like).performClick();
        row(1).findViewById(R.id.layout_share).performClick();
        home.findViewById(R.id.right_btn).performClick();
        AppRun.settle();
        for (int i = 0; i < 3; i++) {
            assertEquals(LoginCodeActivity.class.getName(), next());
        }
        // After three reads of next() the queue is empty, which proves there was no fourth start.
        assertNull(next());

        TestLogin.login("13800000003");
        openHome();
        // Other tests like and share with this same user, so the starting count and selected state
        // are read here rather than assumed.
        int likes = Integer.parseInt(text(row(1), R.id.tv_like));
        boolean liked = row(1).findViewById(R.id.btn_like).isSelected();
        row(1).findViewById(R.id.layout_like).performClick();
        AppRun.settle();
        refresh(); // the server keeps the like
        // For example, 5 likes not yet liked becomes "6" and selected; 5 likes already liked
        // becomes "4" and unselected.
        assertEquals(String.valueOf(liked ? likes - 1 : likes + 1), text(row(1), R.id.tv_like));
        assertEquals(!liked, row(1).findViewById(R.id.btn_like).isSelected());
        row(1).findViewById(R.id.layout_like).performClick();
        AppRun.settle();
        // A second tap undoes the first, restoring the original count and selected state.
        assertEquals(String.valueOf(likes), text(row(1), R.id.tv_like));
        assertEquals(liked, row(1).findViewById(R.id.btn_like).isSelected());
    }

    @Test
    public void shareOpensThePopupForWeChatAndMoments() throws Exception {
        TestLogin.login("13800000003");
        openHome();
        int shares = Integer.parseInt(text(row(1), R.id.tv_share));
        // Three popups are opened in this test, and the count checked later expects shares + 3,
        // including the opening whose WeChat tap found no client.
        PopupWindow popup = sharePopup();
        popup.getContentView().findViewById(R.id.weChatLL).performClick();
        AppRun.settle();
        assertEquals("未检测到安装微信客户端,请安装后重试", ShadowToast.getTextOfLatestToast());
        // With no package named com.tencent.mm, the WeChat tap shows a toast and closes the popup.
        assertFalse(popup.isShowing());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package of that name with Robolectric's package manager makes the
        // following taps find WeChat installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        sharePopup().getContentView().findViewById(R.id.weChatLL).performClick();
        AppRun.settle();
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
        sharePopup().getContentView().findViewById(R.id.friendsLL).performClick();
        AppRun.settle();
        assertEquals("朋友圈分享成功", ShadowToast.getTextOfLatestToast());
        refresh(); // the server counted each share
        assertEquals(String.valueOf(shares + 3), text(row(1), R.id.tv_share));
    }

    @Test
    public void articleDetailShowsThePageAndItsLikeUpdatesTheRow() throws Exception {
        TestLogin.login("13800000003");
        openHome();
        String likes = text(row(1), R.id.tv_like);
        row(1).performClick();
        AnaDetailActivity detail = AppRun.next(index, AnaDetailActivity.class).get();
        // The first row opens article id 13 on the test server; the detail page loads it in its
        // WebView.
        assertEquals(ApiUrls.masterQuotations + "?articleid=13",
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        // The detail screen starts with the same like count that the row showed.
        assertEquals(likes, text(detail, R.id.tv_like));

        detail.findViewById(R.id.layout_like).performClick();
        AppRun.settle();
        String changed = text(detail, R.id.tv_like);
        assertNotEquals(likes, changed);
        // A like on the detail screen is copied back to the list row, both the count and the
        // selected state.
        assertEquals(changed, text(row(1), R.id.tv_like));
        assertEquals(detail.findViewById(R.id.btn_like).isSelected(), row(1).findViewById(R.id.btn_like).isSelected());
        detail.findViewById(R.id.layout_like).performClick();
        AppRun.settle();
        // The second tap on the detail screen takes the row back to the original count.
        assertEquals(likes, text(row(1), R.id.tv_like));

        detail.findViewById(R.id.right_btn).performClick();
        AppRun.settle();
        // The detail screen's right button opens a popup window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /**
     * Moves the pager to the banner without animation, then clicks every pager child whose view id
     * equals that banner index. Pages are matched by id because ViewPager child order need not
     * follow page order. Returns the next started intent, or null if the tap started nothing.
     */
    private Intent tapBanner(int index) throws Exception {
        ViewPager pager = home.findViewById(R.id.adViewPager);
        pager.setCurrentItem(index, false);
        AppRun.settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getId() == index) {
                pager.getChildAt(i).performClick();
            }
        }
        AppRun.settle();
        return shadowOf(this.index).getNextStartedActivity();
    }

    @Test
    public void bannerTapsOpenByType() throws Exception {
        TestLogin.login("13800000003");
        openHome();
        assertEquals(ShareGiftActivity.class.getName(), tapBanner(0).getComponent().getClassName());
        Intent goods = tapBanner(1);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", goods.getStringExtra("goods_id"));
        // The article intent is built into a full activity so that its WebView URL and bottom bar
        // can be checked.
        AnaDetailActivity article = Robolectric.buildActivity(AnaDetailActivity.class, tapBanner(2)).setup().get();
        assertEquals(ApiUrls.masterQuotations + "?articleid=3",
                shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl());
        // An article opened from a banner hides the bottom bar that the list's detail screen
        // shows.
        assertEquals(View.GONE, article.findViewById(R.id.layout_bottom).getVisibility());
        Intent page = tapBanner(4);
        assertEquals(CommonWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiUrls.silverPage, page.getStringExtra("url"));
        // Banner 3 starts no activity; the tap switches tabs instead, as the check below shows.
        assertNull(tapBanner(3));
        // type "3" switches to the Bazi tab
        assertTrue(index.getSupportFragmentManager().findFragmentByTag("首页").isHidden());
    }
}
