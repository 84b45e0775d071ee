/*
 * Checks the message list that a logged-in user opens from the Home tab's right button. The
 * server's first ten messages show, an offline load-more fails and the next one brings the total
 * to twelve, a tap expands a message, and a swipe reveals a delete button. The activity is then
 * destroyed and rebuilt from the same intent, and the eleven kept messages must show both before
 * and after the server answers, with read and expanded state intact. The list field is reassigned
 * for the rebuilt screen, so row() always reads the current list.
 */
package master.goopai.com.masters.main.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.TestLogin;
import master.goopai.com.masters.main.home.model.MessageBean;
import master.goopai.com.masters.main.index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.xutils.DbManager;
import org.xutils.x;

import static master.goopai.com.masters.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {
    private RecyclerView list;

    /**
     * Scrolls and settles before the lookup, because an unbound position has no holder.
     */
    private View row(int position) throws Exception {
        list.scrollToPosition(position);
        AppRun.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags the row from right to left, as a finger does. */
    private void swipe(View row) throws Exception {
        // the swipe decoration hooks its touch listener when the list is drawn
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // The touch starts 10 px in from the list's right edge, at the row's vertical middle.
        float x = list.getWidth() - 10;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 30 px each, 10 ms apart, and then the up event at 300 px to the left, t +
        // 110: a leftward drag of 300 px over 110 ms.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 300, y, 0));
        AppRun.settle();
    }

    @Test
    public void messagesShowStoredThenServerPagesExpandAndDelete() throws Exception {
        // as on a fresh install: no messages stored by earlier tests (the app's database outlives a test here)
        x.getDb(new DbManager.DaoConfig().setDbName("userlist.db")).delete(MessageBean.class);
        TestLogin.login("13800000007");
        IndexActivity index = AppRun.launch().get();
        AppRun.tab(index, 0).findViewById(R.id.right_btn).performClick();
        ActivityController<MessageListActivity> screen = AppRun.next(index, MessageListActivity.class);
        list = screen.get().findViewById(R.id.recyclerView);
        // Ten messages from the server, listed in the order served.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("年终盘点", text(row(0), R.id.tv_title));
        assertEquals("双十一活动", text(row(1), R.id.tv_title));
        // a load-more that fails offline is tried again by the next one
        SmartRefreshLayout refresh = screen.get().findViewById(R.id.refreshLayout);
        AppRun.loadMoreOffline(refresh);
        assertEquals(10, list.getAdapter().getItemCount());
        refresh.autoLoadmore();
        AppRun.settle();
        // The retry brings in the two messages that the offline attempt did not: 10 + 2 = 12.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("欢迎使用大师八字", text(row(11), R.id.tv_title));

        row(1).findViewById(R.id.layout_msg).performClick();
        AppRun.settle();
        // Tapping a message shows its full content and hides the unread mark.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.tv_content_all).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.iv_read).getVisibility());

        swipe(row(0));
        // A scrollX above 0 means the row slid left, exposing its delete button.
        assertTrue(row(0).getScrollX() > 0);
        row(0).findViewById(R.id.btn_delete).performClick();
        AppRun.settle();
        // 12 - 1 = 11, and the former second message is now at position 0.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("双十一活动", text(row(0), R.id.tv_title));
        // The screen is fully destroyed, so the rebuilt one can only start from what was stored.
        screen.pause().stop().destroy();

        // reopened: the stored list shows at once, read and expanded state kept; the server no longer sends the deleted one
        screen = Robolectric.buildActivity(MessageListActivity.class, screen.getIntent()).setup();
        list = screen.get().findViewById(R.id.recyclerView);
        // Checked before settling, so the 11 rows come from storage; after the server answers the
        // count is still 11, without the deleted message.
        assertEquals(11, list.getAdapter().getItemCount());
        AppRun.settle();
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("双十一活动", text(row(0), R.id.tv_title));
        assertEquals(View.GONE, row(0).findViewById(R.id.iv_read).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_content_all).getVisibility());
    }
}
