/*
 * Drives a RecyclerView whose position 0 is a header with an auto-scrolling banner pager, dot
 * indicators and a shortcut image, followed by one article row per list entry at adapter position
 * minus one. Binding the header builds a new BannerAdapter over the banners list, routes banner
 * clicks by type and URL to activities, a web view or an EventBus HomeEvent, and keeps the dots in
 * step with page changes. Article rows show cover, HTML-stripped summary, like and share counts,
 * and collapse long text after a delayed width estimate. Likes and shares go to the HomePresenter;
 * a "like" payload refreshes only the like widgets, and setBanners and setArticles swap data and
 * trigger rebinds.
 */
package master.goopai.com.masters.main.home.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ThrottledClickListener;
import master.goopai.com.masters.glide.ImageLoader;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.util.ValueFormatter;
import master.goopai.com.masters.main.event.HomeEvent;
import master.goopai.com.masters.main.home.AnaDetailActivity;
import master.goopai.com.masters.main.home.model.AdvertBean;
import master.goopai.com.masters.main.home.model.ArticleBean;
import master.goopai.com.masters.main.home.presenter.HomePresenter;
import master.goopai.com.masters.main.share.ShareGiftActivity;
import master.goopai.com.masters.main.store.GoodsDetailActivity;
import master.goopai.com.masters.views.AutoViewPager;
import master.goopai.com.masters.views.CommonWebView;

import org.greenrobot.eventbus.EventBus;

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ArticleBean> articles;
    private List<AdvertBean> banners;
    /**
     * View type returned for position 0; article rows get the default type from super, which is 0,
     * so the two never collide.
     */
    private int headerType = 2;

    /**
     * Built at the banner count by setupIndicators and indexed by updateIndicators; stays null
     * until two or more banners have been bound.
     */
    private ImageView[] indicators;    //广告栏旁边的点
    /**
     * Set from outside through setHeaderView and handed to presenter.share; null until then.
     */
    private View headerView;        //分享时使用的头部控件

    private Context context; //上下文
    /**
     * May be null; the like and share taps check it before calling.
     */
    private HomePresenter presenter;

    public HomeListAdapter(Context context, List<ArticleBean> articles, List<AdvertBean> banners, HomePresenter presenter) {
        this.articles = articles;
        this.banners = banners;
        this.context = context;
        this.presenter = presenter;
    }

    //赋值头部
    private void bindHeader(HeadViewHolder headHolder) {
        setupBanner(headHolder);
        bindHeaderListeners(headHolder);
    }

    //赋值列表
    private void bindArticle(final ArticleViewHolder viewHolder, final ArticleBean article, final int position) {
        // A null cover hides the whole image area; a cover with an empty URL shows the area but
        // starts no image load.
        ArticleBean.Cover cover = article.getCover();
        //1, 插入 文章配图
        if (cover == null) {
            viewHolder.coverLayout.setVisibility(RelativeLayout.GONE);
        } else {
            viewHolder.coverLayout.setVisibility(RelativeLayout.VISIBLE);
            viewHolder.playIcon.setVisibility(ImageView.GONE);
            if (!TextUtils.isEmpty(cover.getUrl())) {
                ImageLoader.load(context, viewHolder.coverImage, cover.getUrl());
            }
        }
        //2, 隐藏 查看全部 按钮
        viewHolder.lookAll.setVisibility(TextView.INVISIBLE);
        //3, 插入 文章标题
        viewHolder.title.setText(article.getTitle());
        //4, 插入 文章内容简介
        String content = String.valueOf(Html.fromHtml(article.getContent()));
        // Html.fromHtml first turns the article markup into plain text; the collapse check later
        // counts characters of this processed string, not of the raw HTML.
        content = ValueFormatter.format(content);
        viewHolder.content.setText(content);
        //5, 插入 赞/分享数量
        viewHolder.likeCount.setText(article.getFabulous_num());
        viewHolder.shareCount.setText(article.getShare_num());
        //6, 赞 按钮显示状态
        if (article.getIs_fabulous().equals("0")) {
            // Only the exact string "0" counts as not liked; any other value, including an empty
            // one, shows the button selected.
            viewHolder.likeButton.setSelected(false);
        } else {
            viewHolder.likeButton.setSelected(true);
        }
        //7, 更改 文章内容的最大行数
        if (viewHolder.coverLayout.getVisibility() == RelativeLayout.VISIBLE) {
            // The limit follows the visibility set in step 1: 2 lines beside a cover, 5 without.
            applyContentCollapse(viewHolder, content, 2);
        } else {
            applyContentCollapse(viewHolder, content, 5);
        }
        //8, 绑定文章列表的监听事件
        bindArticleListeners(viewHolder, article, position);
    }

    private void applyContentCollapse(final ArticleViewHolder viewHolder, final String content, final int line) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                // The width used below comes from getWidth, the laid-out width, not from this
                // measure; if the divider has width 0, lineWidth is 0 and any non-empty text
                // collapses.
                viewHolder.divider.measure(w, h);
                //按分割线宽度估算一行可容纳的字数
                int lineWidth = (int) (viewHolder.divider.getWidth() / viewHolder.content.getTextSize());
                // The posted task holds this holder; if the row is rebound to another article
                // within the delay, this check runs against the new view with the old text, and
                // the task the rebind posts runs later and sets the row again.
                if (content.length() > lineWidth * line) {
                    viewHolder.content.setMaxLines(line);
                    viewHolder.lookAll.setVisibility(TextView.VISIBLE);
                } else {
                    // Integer.MAX_VALUE lifts any line limit a recycled row carries from an
                    // earlier, collapsed article.
                    viewHolder.content.setMaxLines(Integer.MAX_VALUE);
                    viewHolder.lookAll.setVisibility(TextView.INVISIBLE);
                }
            }
        }, 500);
    }

    //为文章列表各个控件设置监听
    private void bindArticleListeners(final ArticleViewHolder viewHolder, final ArticleBean article, final int position) {

        // Row taps and lookAll taps both open the detail screen with the adapter position, which
        // counts the header, so the first article is passed as 1.
        viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                //跳转 详情页面
                AnaDetailActivity.start(context, article, position);
            }
        });

        //赞
        viewHolder.likeLayout.setOnClickListener(v -> {
            // The animation plays on every tap whether or not a presenter is set; this listener is
            // not throttled, so each tap reaches presenter.like.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_like);
            viewHolder.likeButton.startAnimation(animation);
            //点赞
            if (presenter != null) {
                presenter.like(article.getArticle_id(), position);
            }
        });

        //分享
        viewHolder.shareLayout.setOnClickListener(v -> {
            if (presenter != null) {
                // Shares pass headerView as given to setHeaderView, possibly still null, and the
                // fixed type string "0".
                presenter.share(context, article.getArticle_id(), headerView, "0");
            }
        });

        //查看全部
        viewHolder.lookAll.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                AnaDetailActivity.start(context, article, position);
            }
        });

    }

    //为头部控件设置监听
    private void bindHeaderListeners(HeadViewHolder headHolder) {

        //1, 点击 广告栏 事件交给 apadter 处理

        //2, 检测 轮播图布局滑动事件, 更新显示的小白点.
        headHolder.bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Only page selection is used; the selected position is the pager's virtual index,
            // reduced modulo the banner count in updateIndicators.
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        //首页点击 太岁八字 入口
        headHolder.homeBzImage.setOnClickListener(v -> {
            Logger.error("HomeListAdapter", "点击首页太岁八字");
            // Sends the same HomeEvent(3) that a type "3" banner sends.
            EventBus.getDefault().post(new HomeEvent(3));    //首页 切换到 太岁八字 事件
        });
    }

    //初始化轮播图控件
    private void setupBanner(HeadViewHolder headHolder) {
        // Nothing is set up for a null or empty list, so the pager keeps any adapter from an
        // earlier bind; the indicator step below still runs.
        if (banners != null && banners.size() > 0) { //后台返回数据 banners

            //初始化显示轮播图
            BannerAdapter adapter = new BannerAdapter(banners, context);
            headHolder.bannerPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            //自动轮播
            if (banners.size() > 1) {
                // A single banner is shown without auto-scroll, and setupIndicators adds no dots
                // for it.
                headHolder.bannerPager.startAutoScroll();
            }
            adapter.setListener(advert -> {
                Logger.error("HomeListAdapter", "点击轮播图: " + advert.getType() + "/" + advert.getUrl());
                // Routing: type "1" opens share-gift, type "2" with a URL is parsed below, type
                // "3" posts HomeEvent(3), and any other type does nothing.
                String type = advert.getType();
                String url = advert.getUrl();
                //1, 处理 type == 1
                if (type.equals("1")) {
                    ShareGiftActivity.start(context);   //跳转到 "分享有礼"
                } else if (type.equals("2") && !TextUtils.isEmpty(url)) {
                    //2, 处理 type == 2
                    if (url.contains("goodsmsg") && url.contains("goods_id=")) {
                        // The id is everything after the last '=', so a URL ending in
                        // goodsmsg?goods_id=88 yields "88".
                        String goods_id = url.substring(url.lastIndexOf("=") + 1, url.length());
                        //点击 "商品页" 文章.
                        GoodsDetailActivity.start(context, url, goods_id);
                    } else if (url.contains("Masterquotations") && (url.contains("article_id=") || url.contains("articleid="))) {
                        // Both article_id= and articleid= are accepted; as above, the id is the
                        // text after the last '=', so a URL ending in article_id=42 gives "42".
                        String article_id = url.substring(url.lastIndexOf("=") + 1, url.length());
                        //点击 "大师解盘" 文章.
                        AnaDetailActivity.start(context, article_id);
                    } else if (url.contains("http")) {
                        //点击 "外部链接". 交给 "内置WebView" 处理.
                        CommonWebView.launch(context, url, false, true, false, "", "");
                    } else {
                        //点击 "异常链接".
                        Logger.error("HomeListAdapter", "URL链接异常");
                    }
                } else if (type.equals("3")) {
                    EventBus.getDefault().post(new HomeEvent(3));    //切换到 "太岁八字" 页面
                }
            });
        }

        //3, 初始化轮播图 索引指示器.
        setupIndicators(headHolder);
    }

    //从头部控件传入, 点击事件通知改变 指示器 状态.
    private void updateIndicators(int index) {
        // Skipped for one banner or none, matching setupIndicators, which builds dots only for two
        // or more.
        if (banners != null && banners.size() > 1) {

            // Pager positions run far past the list because BannerAdapter reports
            // Integer.MAX_VALUE pages; with 3 banners, page 7 maps to dot 1.
            int position = index % banners.size();
            for (int i = 0; i < banners.size(); i++) {
                //1, 先把当前的点设为选中状态,
                indicators[i].setBackgroundResource(R.drawable.ico_indicate_selectded);
                //2, 未选中的点恢复为普通状态.
                if (position != i) {
                    // Each dot is first set to the selected image, then every dot except the
                    // current one is set back to normal, leaving exactly one selected.
                    indicators[i].setBackgroundResource(R.drawable.ico_indicate_normal);
                }
            }
        }
    }

    //初始化轮播图点状指示器.
    private void setupIndicators(HeadViewHolder headHolder) {
        if (banners != null && banners.size() > 1) {
            // Rebuilt at the current banner count, so updateIndicators can index up to size - 1
            // while banners keeps that size.
            indicators = new ImageView[banners.size()];
            // Clears dots from an earlier bind so a rebind does not append a second set.
            headHolder.indicatorLayout.removeAllViewsInLayout();
            //循环次数是广告栏个数
            for (int i = 0; i < banners.size(); i++) {
                indicators[i] = new ImageView(context);
                if (0 == i) {
                    indicators[i].setBackgroundResource(R.drawable.ico_indicate_selectded);
                } else {
                    indicators[i].setBackgroundResource(R.drawable.ico_indicate_normal);   //修改广告控件背景
                    //设置两个点之间的间距
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Only dots after the first get a 20 px left margin, spacing each from its
                    // left neighbour; setMargins takes pixels.
                    params.setMargins(20, 0, 0, 0);
                    indicators[i].setLayoutParams(params);
                }
                headHolder.indicatorLayout.addView(indicators[i]);             //把点点添加到指示器布局里面
            }
        }
    }

    //获取列表Item数
    @Override
    public int getItemCount() {
        // The extra 1 is the header, so a null article list still shows the header alone.
        return articles == null ? 1 : articles.size() + 1;
    }

    //设置列表Item Type
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? headerType : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than headerType gets an article row.
        if (viewType == headerType) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.item_home_list_head_layout, parent, false);
            return new HeadViewHolder(headerView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_home_list_layout, parent, false);
            return new ArticleViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HeadViewHolder) {
            bindHeader((HeadViewHolder) viewHolder);
        } else if (viewHolder instanceof ArticleViewHolder) {
            // The article index is position minus one because the header holds position 0.
            ArticleBean article = articles.get(position - 1);
            bindArticle((ArticleViewHolder) viewHolder, article, position);
        }
    }

    //支持自定义 更新视图 的列表.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            // With no payload this runs a full bind, using getAdapterPosition rather than the
            // position argument.
            onBindViewHolder(viewHolder, viewHolder.getAdapterPosition());
        } else {
            // Only the first payload is read and only "like" is handled; it refreshes the like
            // button and count from the bean without a full bind, so the delayed collapse and
            // image load do not run again, and any other payload changes nothing.
            if (payloads.get(0).equals("like")) {
                ArticleBean article = articles.get(position - 1);
                String is_fabulous = article.getIs_fabulous();
                if (viewHolder instanceof ArticleViewHolder) {
                    ArticleViewHolder vh = (ArticleViewHolder) viewHolder;
                    // Here selection needs exactly "1", while a full bind selects any value other
                    // than "0".
                    vh.likeButton.setSelected(is_fabulous.equals("1"));
                    vh.likeCount.setText(article.getFabulous_num());
                }
            }
        }
    }

    //分享时使用的头部控件
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    //设置广告栏数据, 刷新头部.
    public void setBanners(List<AdvertBean> banners) {
        // Clears the current list before replacing it, unless there is none or it is the new list;
        // the constructor's banners list is shared, so clearing it also empties it for any other
        // holder of that list.
        if (this.banners != null && this.banners != banners) this.banners.clear();
        this.banners = banners;
        // Rebinding position 0 rebuilds the banner adapter and indicator dots for the new list.
        notifyItemChanged(0);
    }

    //设置列表数据, 刷新列表.
    public void setArticles(List<ArticleBean> articles) {
        this.articles = articles;
        // A full refresh rebinds every row, header included.
        notifyDataSetChanged();
    }

    //数据列表Item 的 ViewHolder
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {

        TextView title;         //文章标题
        RelativeLayout coverLayout;  //文章封面
        ImageView coverImage;
        ImageView playIcon;
        TextView content;       //文章简介

        TextView lookAll;       //查看全文
        TextView likeButton;   //点赞按钮
        TextView likeCount;     //点赞数
        ImageView shareIcon;    //分享按钮
        TextView shareCount;    //分享数

        View divider;
        LinearLayout likeLayout;
        LinearLayout shareLayout;

        public ArticleViewHolder(View itemView) {
            // Each view is looked up once here and reused whenever the holder is rebound to
            // another article.
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            coverLayout = itemView.findViewById(R.id.rl_image);
            coverImage = itemView.findViewById(R.id.iv_image);
            playIcon = itemView.findViewById(R.id.iv_play);
            content = itemView.findViewById(R.id.tv_content);
            lookAll = itemView.findViewById(R.id.tv_look_all);
            likeButton = itemView.findViewById(R.id.btn_like);
            likeCount = itemView.findViewById(R.id.tv_like);
            shareIcon = itemView.findViewById(R.id.iv_share);
            shareCount = itemView.findViewById(R.id.tv_share);
            divider = itemView.findViewById(R.id.line);
            likeLayout = itemView.findViewById(R.id.layout_like);
            shareLayout = itemView.findViewById(R.id.layout_share);
        }
    }

    //头部视图 的 ViewHolder
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        /**
         * Auto-scroll on this pager is started only when there are two or more banners.
         */
        AutoViewPager bannerPager;
        LinearLayout indicatorLayout;
        ImageView homeBzImage;

        public HeadViewHolder(View itemView) {
            super(itemView);
            bannerPager = itemView.findViewById(R.id.adViewPager);
            indicatorLayout = itemView.findViewById(R.id.adIndicator);
            homeBzImage = itemView.findViewById(R.id.iv_home_bz);
        }
    }
}
