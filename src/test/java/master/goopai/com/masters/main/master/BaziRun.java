package master.goopai.com.masters.main.master;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.TestLogin;
import master.goopai.com.masters.main.index.IndexActivity;
import master.goopai.com.masters.main.pay.view.IntegralPayActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bazi tab as a user reaches it: the form, the chart it opens, its analysis and order. */
public final class BaziRun {
    private BaziRun() {
    }

    /** The Bazi tab's own view (the tab the app opens on). */
    public static View form(Activity app) {
        // Looks up the fragment by type, so it does not matter which tab is showing.
        for (Fragment f : ((IndexActivity) app).getSupportFragmentManager().getFragments()) {
            if (f instanceof BaziFragment) {
                return f.getView();
            }
        }
        // Fails the test when no Bazi fragment is attached.
        throw new AssertionError("no Bazi tab");
    }

    /**
     * Throws ClassCastException when id is not an EditText.
     */
    public static EditText field(Activity app, int id) {
        return form(app).findViewById(id);
    }

    /** Types the name and the five time boxes (empty strings are left untyped). */
    public static void fill(Activity app, String name, String... ymdhm) {
        // ymdhm needs at least five values, in the order year, month, day, hour, minute. Fewer
        // values throw ArrayIndexOutOfBoundsException.
        field(app, R.id.name).setText(name);
        int[] ids = {R.id.et_year, R.id.et_month, R.id.et_day, R.id.et_time, R.id.et_minute};
        for (int i = 0; i < ids.length; i++) {
            // The order matters: each box clamps as it is typed, and the day is clamped by the
            // month typed before it.
            field(app, ids[i]).setText(ymdhm[i]);
        }
    }

    /** Submits the form and opens the chart it asks for. */
    public static ActivityController<MasterInfoActivity> chart(Activity app) throws Exception {
        form(app).findViewById(R.id.commit).performClick();
        return AppRun.next(app, MasterInfoActivity.class);
    }

    /** Logged in, the chart of 2000-01-01 12:30 (己卯 丙子 戊午 戊午), its Tai Sui analysis. */
    public static ActivityController<MasterGoodsActivity> goods(String mobile) throws Exception {
        // Logged in before launch, so the analysis opens the goods screen rather than login.
        TestLogin.login(mobile);
        ActivityController<IndexActivity> app = AppRun.launch();
        fill(app.get(), "钱八", "2000", "1", "1", "12", "30");
        MasterInfoActivity info = chart(app.get()).get();
        info.findViewById(R.id.commit_analysis).performClick();
        return AppRun.next(info, MasterGoodsActivity.class);
    }

    /** The page the confirm-order screen loaded, as the stub server serves it. */
    public static String page(ActivityController<FirmOrderActivity> order) throws Exception {
        WebView web = order.get().findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // Robolectric's WebView only records the URL, so the page is fetched again from the
        // server.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** Buys the remedy and follows the confirm-order page's cashier link to the pay screen. */
    public static ActivityController<IntegralPayActivity> cashier(MasterGoodsActivity goods) throws Exception {
        goods.findViewById(R.id.button_buy).performClick();
        AppRun.settle();
        ActivityController<FirmOrderActivity> order = AppRun.next(goods, FirmOrderActivity.class);
        // The cashier href exactly as it appears in the HTML source.
        Matcher link = Pattern.compile("id=\"cashier\" href=\"([^\"]+)\"").matcher(page(order));
        assertTrue(link.find());
        WebView web = order.get().findViewById(R.id.webView);
        // &amp; is unescaped to &, as a browser would before passing the link on. The app's client
        // must claim the link by returning true.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&")));
        return AppRun.next(order.get(), IntegralPayActivity.class);
    }
}
