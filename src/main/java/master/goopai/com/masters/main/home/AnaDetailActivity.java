/*
 * Shows one article as a web page, with an optional bottom bar for likes and shares. Callers open
 * it either with just an article id, which hides the bar, or with a full ArticleBean and its list
 * position, which fills the bar from the bean. The share and like buttons all go through a
 * HomePresenter built with this activity as its HomeCallback. The like state shown is later
 * updated from HomeEvent messages received on the main thread through EventBus; the activity
 * registers for them in initListeners and unregisters in onDestroy.
 */
package master.goopai.com.masters.main.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.main.event.HomeEvent;
import master.goopai.com.masters.main.home.callback.HomeCallback;
import master.goopai.com.masters.main.home.model.AdvertBean;
import master.goopai.com.masters.main.home.model.ArticleBean;
import master.goopai.com.masters.main.home.presenter.HomePresenter;
import master.goopai.com.masters.main.share.ShareHelper;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.views.MyWebView;
import master.goopai.com.masters.views.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnaDetailActivity extends BaseTitleBarActivity implements HomeCallback {

    private MyWebView webView;
    LinearLayout likeLayout, shareLayout, bottomLayout;
    private RelativeLayout imageLayout;
    private ImageView qrCodeImage, playImage;
    private TextView contentText;
    private ImageView shareIcon;
    private TextView likeButton, likeCountText, shareCountText;

    private HomePresenter presenter;
    private String articleId;
    private int position;
    private ArticleBean bean;

    /**
     * Opens the page by id only; with no "AnaBean" extra, initListeners hides the bottom bar and
     * reads "article_id" instead.
     */
    public static void start(Context context, String articleId) {
        Intent intent = new Intent(context, AnaDetailActivity.class);
        intent.putExtra("article_id", articleId);
        context.startActivity(intent);
    }

    /**
     * Opens the page with a full bean, whose counts and like state fill the bottom bar; position
     * is passed on to presenter.like on every like tap.
     */
    public static void start(Context context, ArticleBean bean, int position) {
        Intent intent = new Intent(context, AnaDetailActivity.class);
        intent.putExtra("AnaBean", bean);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ana_detail;
    }

    @Override
    public void initViews() {
        webView = (MyWebView) findViewById(R.id.webView);
        imageLayout = (RelativeLayout) findViewById(R.id.rl_image);
        qrCodeImage = (ImageView) findViewById(R.id.iv_qrcode);
        playImage = (ImageView) findViewById(R.id.iv_play);
        contentText = (TextView) findViewById(R.id.tv_content);

        likeButton = (TextView) findViewById(R.id.btn_like);
        likeCountText = (TextView) findViewById(R.id.tv_like);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        shareCountText = (TextView) findViewById(R.id.tv_share);

        likeLayout = (LinearLayout) findViewById(R.id.layout_like);
        shareLayout = (LinearLayout) findViewById(R.id.layout_share);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
    }

    @Override
    public void initListeners() {
        setTitle("大师语录");
        setRightImage(R.drawable.ico_share);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        presenter = new HomePresenter(this, this);

        // The bean extra decides the mode: a non-null bean supplies the id and bar contents,
        // otherwise the plain id extra is used and the bar stays hidden. This code writes to views
        // found in initViews, so that method must have run first.
        bean = (ArticleBean) getIntent().getSerializableExtra("AnaBean");
        position = getIntent().getIntExtra("position", 0);

        if (bean != null) {
            articleId = bean.getArticle_id();
            bottomLayout.setVisibility(View.VISIBLE);
            likeCountText.setText(bean.getFabulous_num());
            shareCountText.setText(bean.getShare_num());
            // The like button shows as selected for any value other than "0", while the event
            // handler below selects it only for "1".
            likeButton.setSelected(!bean.getIs_fabulous().equals("0"));
        } else {
            bottomLayout.setVisibility(View.GONE);
            articleId = getIntent().getStringExtra("article_id");
        }
        // The page address is the quotations endpoint with the article id as its articleid query
        // value; with neither extra, articleId is null and the query ends in the text null.
        String url = ApiUrls.masterQuotations + "?articleid=" + articleId;
        Logger.error(TAG, "webUrl: " + url);
        webView.loadUrl(url);
    }

    @Override
    public void initData() {
        // The title-bar share button and the bottom share layout make the same presenter call,
        // passing the like button view and the flag "0".
        setRightClickListener(view -> {
            Logger.error(TAG, "点击分享");
            if (presenter != null) {
                presenter.share(context, articleId, likeButton, "0");
            }
        });
        likeLayout.setOnClickListener(view -> {
            // The animation only plays on the button; the count and selection change only when a
            // HomeEvent arrives.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_like);
            likeButton.startAnimation(animation);
            if (presenter != null) {
                presenter.like(articleId, position);
            }
        });
        shareLayout.setOnClickListener(view -> {
            if (presenter != null) {
                presenter.share(context, articleId, likeButton, "0");
            }
        });
    }

    @Override
    public void onArticles(List<ArticleBean> articles) {
    }

    @Override
    public void onError(String msg) {
        ToastUtils.showMessage(msg);
    }

    @Override
    public void onAdverts(ArrayList<AdvertBean> object) {
        //首页处理
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        ShareHelper.dismissShare();
    }

    /**
     * Type 0 events carry the new like state and count, and other types are ignored here; this
     * page is updated whatever position the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEvent(HomeEvent event) {
        if (event.getType() == 0) {
            String isFabulous = event.getIsFabulous();
            String fabulousNum = event.getFabulousNum();

            likeCountText.setText(fabulousNum);
            likeButton.setSelected(isFabulous.equals("1"));
        }
    }
}
