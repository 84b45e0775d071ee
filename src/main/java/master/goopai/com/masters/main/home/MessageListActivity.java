/*
 * Lists announcement messages, keeping a local store as the source of what is shown. The list
 * first comes from the MessageDao. Each page fetched by the MessagePresenter is then saved into
 * the store, and the list is rebuilt from it, newest first. Deleting a row asks the presenter to
 * mark it read, and onMarked then drops it from both the store and the list. Pull-to-refresh and
 * load-more share the page and loading fields with the callbacks.
 */
package master.goopai.com.masters.main.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.db.MessageDao;
import master.goopai.com.masters.main.event.HomeEvent;
import master.goopai.com.masters.main.home.adapter.MessageListAdapter;
import master.goopai.com.masters.main.home.callback.MessageCallback;
import master.goopai.com.masters.main.home.model.MessageBean;
import master.goopai.com.masters.main.home.presenter.MessagePresenter;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.views.SwipeItemLayout;
import master.goopai.com.masters.views.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class MessageListActivity extends BaseTitleBarActivity implements MessageListAdapter.MessageActionListener, MessageCallback {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MessageListAdapter adapter;
    private List<MessageBean> messages = new ArrayList<>();
    private MessageDao messageStore = new MessageDao();
    private MessagePresenter presenter;
    private boolean loading = false;
    private int page = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageListActivity.class);
        context.startActivity(intent);

        // Posting type 6 makes the home screen hide its red point as soon as the message list is
        // opened.
        EventBus.getDefault().post(new HomeEvent(6));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    public void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SwipeItemLayout.SwipeItemDecoration(context));
    }

    @Override
    public void initListeners() {
        setTitle("消息");

        // Stored messages are shown before any fetch, and this list object is the one handed to
        // the adapter.
        messages = messageStore.getMessageList();

        adapter = new MessageListAdapter(this, messages, messageStore);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);

        presenter = new MessagePresenter(this, this);
        presenter.loadMessages(page);
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(layout -> {
            Logger.error(TAG, "下拉刷新");
            if (!loading) {
                page = 1;
                loading = true;
                presenter.loadMessages(page);
            }
        });
        refreshLayout.setOnLoadmoreListener(layout -> {
            Logger.error(TAG, "加载更多");
            if (!loading) {
                page++;
                loading = true;
                presenter.loadMessages(page);
            }
        });
    }

    @Override
    public void onDeleteClick(MessageBean bean, int position) {
        // The row is only removed once the presenter reports back through onMarked with the same
        // position.
        presenter.markAsRead(bean.getAnnouncement_id(), position);
    }

    @Override
    public void onMarked(int position) {
        // Positions at or past the end are ignored so a stale position does not throw; the message
        // leaves the store first, then the list.
        if (messages != null && position < messages.size()) {
            MessageBean messageBean = messages.get(position);
            messageStore.removeMessage(messageBean);
            messages.remove(position);
            adapter.setMessages(messages);
        }
    }

    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onMessages(ArrayList<MessageBean> object) {
        finishRefresh();

        // A refreshed first page clears the list only when it has items, which the rebuild below
        // then puts back with the stored ones; otherwise the stored messages stay shown.
        if (page == 1 && object != null && object.size() != 0) messages.clear();
        loading = false;
        if (object == null) {
            page--;
        } else {
            // An empty later page steps page back so the next load-more asks for it again; an
            // empty first page leaves the stored list untouched.
            if (object.size() == 0 && page > 1) {
                page--;
            }
            if (object != null && object.size() != 0) {
                for (int i = 0; i < object.size(); i++) {
                    MessageBean bean = object.get(i);
                    messageStore.saveMessage(bean);
                }
                // The list is rebuilt from the store, so it holds the earlier stored messages
                // together with the ones just saved; this new list replaces the field and goes to
                // the adapter.
                messages = messageStore.getMessageList();
                // Sorts by timestamp, largest first: comparing 200 with 100 returns -1, so 200 is
                // placed ahead. Each timestamp must be a whole number in text, or Long.parseLong
                // throws.
                Collections.sort(messages, (o1, o2) -> {
                    long timestamp1 = Long.parseLong(o1.getTimestamp());
                    long timestamp2 = Long.parseLong(o2.getTimestamp());
                    if (timestamp1 < timestamp2) return 1;
                    else if (timestamp1 > timestamp2) return -1;
                    return 0;
                });
                adapter.setMessages(messages);
            }
        }
    }

    @Override
    public void onError(String msg) {
        finishRefresh();
        // Like a failed fetch in onMessages, a failed load-more steps back so the next one
        // asks for the same page again.
        loading = false;
        if (page > 1) page--;
        ToastUtils.showMessage(msg);
    }
}
