/*
 * Shows the home feed: a banner row and a paged article list with pull-to-refresh and load-more,
 * plus a title-bar button that opens messages or the login screen. A HomePresenter does the
 * loading and reports back through the HomeCallback methods, which write into the articles and
 * banners lists the HomeListAdapter was built with. The page and loading fields are shared between
 * the refresh listeners and the callbacks: a listener sets loading and changes page, and
 * onArticles or onError clears loading. EventBus HomeEvents update a row's like state and show or
 * hide the title-bar red point.
 */
package master.goopai.com.masters.main.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseFragment;
import master.goopai.com.masters.base.BaseTitleBarFragment;
import master.goopai.com.masters.base.ThrottledClickListener;
import master.goopai.com.masters.main.event.HomeEvent;
import master.goopai.com.masters.main.home.adapter.HomeListAdapter;
import master.goopai.com.masters.main.home.callback.HomeCallback;
import master.goopai.com.masters.main.home.model.AdvertBean;
import master.goopai.com.masters.main.home.model.ArticleBean;
import master.goopai.com.masters.main.home.presenter.HomePresenter;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.share.ShareHelper;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.views.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseTitleBarFragment implements HomeCallback {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomeListAdapter adapter;
    private HomePresenter presenter;
    private List<ArticleBean> articles = new ArrayList<>();
    private List<AdvertBean> banners = new ArrayList<>();
    private View shareParent;
    /**
     * Set by the refresh and load-more listeners and cleared by onArticles and onError, so a
     * second gesture is ignored until the first request answers.
     */
    private boolean loading = false;
    /**
     * Next page to ask for, starting at 1; load-more raises it before the request, and onArticles
     * lowers it again when that page brings nothing.
     */
    private int page = 1;

    public static BaseFragment newInstance(String extra) {
        Bundle data = new Bundle();
        data.putString("extra_text", extra);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {
        setTitle("首页");
        setRightImage(R.drawable.ico_information);
        refreshLayout = (SmartRefreshLayout) findContentView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findContentView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        shareParent = findContentView(R.id.share_parent);
    }

    @Override
    public void initListener() {
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        presenter = new HomePresenter(mContext, this);

        // The adapter gets a header view, so its positions run one ahead of the articles list;
        // onHomeEvent subtracts one for it.
        adapter = new HomeListAdapter(mContext, articles, banners, presenter);
        adapter.setHeaderView(shareParent);
        recyclerView.setAdapter(adapter);
        // The first load leaves loading false and passes true, where the refresh and load-more
        // calls pass false.
        presenter.loadAdverts();
        presenter.loadArticles(page, true);
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(layout -> {
            Logger.error(TAG, "下拉刷新");
            if (!loading) {
                page = 1;
                loading = true;
                presenter.loadAdverts();
                presenter.loadArticles(page, false);
            }
        });
        // Example: with page at 2, a load-more asks for page 3; if page 3 comes back empty or
        // null, onArticles sets page back to 2 so the next load-more asks for 3 again.
        refreshLayout.setOnLoadmoreListener(layout -> {
            Logger.error(TAG, "加载更多");
            if (!loading) {
                page++;
                loading = true;
                presenter.loadArticles(page, false);
            }
        });

        setRightClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Logged-out users go to the login screen, logged-in ones to the message list,
                // whose start method posts type 6 and so hides the red point here.
                if (!LoginManager.isLoggedIn()) {
                    LoginCodeActivity.launch(HomeFragment.this.mContext, false);
                } else {
                    MessageListActivity.start(HomeFragment.this.mContext);
                }
            }
        });
    }

    private void finishRefresh() {
        // Both indicators are stopped because the callback cannot tell whether a refresh or a
        // load-more started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onAdverts(ArrayList<AdvertBean> object) {
        Logger.error(TAG, "requestHomeAdSuc: " + object.size());
        adapter.setBanners(object);
    }

    @Override
    public void onArticles(List<ArticleBean> object) {
        finishRefresh();

        // A refreshed first page replaces the list rather than adding to it; a failed one keeps it.
        if (page == 1 && object != null) articles.clear();
        loading = false;
        if (object == null) {
            // A null result means the page was not loaded, so page steps back and the list and
            // adapter stay as they were.
            page--;
        } else {
            if (object.size() == 0 && page > 1) page--;
            articles.addAll(object);
            adapter.setArticles(articles);
        }
    }

    @Override
    public void onError(String msg) {
        finishRefresh();
        loading = false;
        ToastUtils.showMessage(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEvent(HomeEvent event) {
        Logger.error(TAG, "onHomeEvent: " + event.getType());
        if (event.getType() == 0) {
            int position = event.getPosition();
            String isFabulous = event.getIsFabulous();
            String fabulousNum = event.getFabulousNum();

            // The position counts the adapter header, so the article index is one less; the
            // adapter then redraws that row with the "like" payload.
            ArticleBean article = articles.get(position - 1);
            article.setIs_fabulous(isFabulous);
            article.setFabulous_num(fabulousNum);
            adapter.notifyItemChanged(position, "like");
        } else if (event.getType() == 5) {
            setRedPointVisible(View.VISIBLE);
        } else if (event.getType() == 6) {
            setRedPointVisible(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        presenter.destroy();
        ShareHelper.dismissShare();
    }
}
