/*
 * Main screen that hosts the four tab fragments in R.id.container through a TabManager, with a
 * BottomNavigatorView as the tab bar. onCreate builds the TabManager and fixes its starting tab
 * before bindNavigatorView commits the first fragment transaction. It then registers with
 * EventBus, creates the cache directories and may start location. Clicks on the bar and HomeEvent
 * messages both go through switchTab, so the visible fragment and the bar highlight change
 * together. The back key sends the task to the background instead of finishing the activity.
 */
package master.goopai.com.masters.main.index;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseApplication;
import master.goopai.com.masters.base.FileCacheUtils;
import master.goopai.com.masters.main.event.HomeEvent;
import master.goopai.com.masters.main.index.tab.BottomNavigatorView;
import master.goopai.com.masters.main.index.tab.IndexTabAdapter;
import master.goopai.com.masters.main.index.tab.TabManager;
import master.goopai.com.masters.util.DirUtils;
import master.goopai.com.masters.util.LocationHelper;
import master.goopai.com.masters.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexActivity extends AppCompatActivity implements BottomNavigatorView.OnItemClickListener {

    private TabManager tabManager;
    private BottomNavigatorView navigatorView;

    /**
     * Moves the fragment and the bar highlight to the same position. tabManager must exist and
     * navigatorView must be bound before this is called.
     */
    private void switchTab(int position) {
        tabManager.selectTab(position);
        navigatorView.selectItem(position);
    }

    private void initDirectories() {
        DirUtils.createDir(FileCacheUtils.getCachePath());
        DirUtils.createDir(FileCacheUtils.getImgCachePath());
        DirUtils.createDir(FileCacheUtils.getExternalStoragePath());
        DirUtils.createDir(FileCacheUtils.getNetImageCachePath());
    }

    @Override
    public void onItemClick(int position, View view) {
        switchTab(position);
    }

    public void bindNavigatorView() {
        navigatorView = (BottomNavigatorView) findViewById(R.id.bottomNavigatorView);
        // On a fresh start getCurrentPosition is 1, the default set in onCreate. After recreation
        // it is the restored value. This call commits the first tab's fragment.
        switchTab(tabManager.getCurrentPosition());
    }

    public void initEventBusAndLocation() {
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initDirectories();

        // Below API 23 this block is skipped, so location is never started from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // locate only when the permission is already granted
            if (ActivityCompat.checkSelfPermission(IndexActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                LocationHelper.startLocation();
            }
        }
    }

    public void bindNavigatorListener() {
        // findViewById returns null when the layout has no view with this id; the guard avoids a
        // crash then, and the bar simply gets no listener.
        if (navigatorView != null) {
            navigatorView.setOnBottomNavigatorViewItemClickListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        tabManager = new TabManager(getSupportFragmentManager(), new IndexTabAdapter(), R.id.container);
        tabManager.setDefaultPosition(1);
        // Runs after setDefaultPosition so that the default is the fallback when the saved bundle
        // lacks the position key.
        tabManager.restoreState(savedInstanceState);

        bindNavigatorView();

        initEventBusAndLocation();

        bindNavigatorListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEvent(final HomeEvent event) {
        Logger.error("IndexActivity", "homeEvent: " + event.getType());
        // The switch runs 100 ms later on the shared main handler. Event types other than 3 and 4
        // are logged but change nothing.
        BaseApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // event type 3 opens the second tab, type 4 the third
                if (event.getType() == 3) {
                    switchTab(1);
                } else if (event.getType() == 4) {
                    switchTab(2);
                }
            }
        }, 100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                flag = super.onKeyDown(keyCode, event);
                break;
            case KeyEvent.KEYCODE_BACK:
                // flag stays true, so the key is consumed and super never finishes the activity;
                // the task is only moved behind other apps.
                moveTaskToBack(true);
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
