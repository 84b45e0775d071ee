/*
 * Full-page list of all invited friends. The caller passes the list as a Serializable intent
 * extra. initViews attaches a mode-2 FriendAdapter to the activity's own list, and initListeners
 * later copies the extra into that list and refreshes it. initListeners relies on friendAdapter
 * already existing.
 */
package master.goopai.com.masters.main.share;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseTitleBarActivity;

public class HaveInvitedActivity extends BaseTitleBarActivity {
    private List<FriendBean> friendList = new ArrayList<>();
    private FriendAdapter friendAdapter;

    /**
     * 跳转到该页面
     */
    public static void start(Context context, List<FriendBean> friends) {
        Intent intent = new Intent(context, HaveInvitedActivity.class);
        // The cast succeeds only when the list object is Serializable at runtime, for example an
        // ArrayList. Otherwise it throws ClassCastException.
        intent.putExtra("friendList", (Serializable) friends);
        context.startActivity(intent);
    }

    /**
     * 获取XML视图布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_have_invited;
    }

    /**
     * 初始化视图控件
     */
    @Override
    public void initViews() {
        setTitle("已邀请"); // 设置title

        RecyclerView recycle = findViewById(R.id.recyclerView);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        // Mode 2 shows full rows with no five-item cap. The adapter keeps a reference to
        // friendList itself.
        friendAdapter = new FriendAdapter(this, 2, friendList);
        recycle.setAdapter(friendAdapter);
    }

    /**
     * 加载视图数据
     */
    @Override
    public void initListeners() {
        // Null when the extra is absent. An empty list leaves the page empty.
        List<FriendBean> friendBeans = (List<FriendBean>) getIntent().getSerializableExtra("friendList");
        if (friendBeans != null) {
            if (friendBeans.size() > 0) {
                // addAll changes the list the adapter already holds, so notifyDataSetChanged is
                // enough to show the rows.
                friendList.addAll(friendBeans);
                friendAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initData() {

    }
}
