/*
 * Grid screen for picking images from one album bucket, chosen by the "positon" extra as an index
 * into PhotoAlbumActivity.bucketList, which must already be loaded. The adapter tracks picks in
 * its selectedPaths map and reports the max-selection limit through MaxSelectHandler. The confirm
 * button copies those picks into the shared AlbumSelection.selectedPaths, capped at NUM, and
 * returns them to the caller as "pic_list".
 */
package master.goopai.com.masters.main.mine.view.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseTitleBarActivity;

public class ImageGridActivity extends BaseTitleBarActivity {

    private Button bt;
    private AlbumHelper helper;
    private GridView gridView;
    private Intent intent;
    private Intent intent_pics;
    private LinearLayout linearLayout;
    private List<ImageItem> dataList;
    private ImageGridAdapter adapter;
    /**
     * Static limit read from the "pic_number" extra in initViews, defaulting to
     * AlbumSelection.mode; both the handler's toast and confirmSelection read it.
     */
    public static int NUM = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_grid;
    }

    @Override
    public void initViews() {
        helper = AlbumHelper.getInstance();
        helper.init(getApplicationContext());
        int index = getIntent().getIntExtra("positon", 0);
        linearLayout = (LinearLayout) findViewById(R.id.pic_chooose_linear1);
        bt = (Button) findViewById(R.id.bt);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        final Handler mHandler = new MaxSelectHandler(this);
        // Uses the bucket's own image list, so clearing that list in PhotoAlbumActivity.onDestroy
        // also empties this grid's data.
        dataList = PhotoAlbumActivity.bucketList.get(index).images;
        adapter = new ImageGridAdapter(this, dataList, mHandler);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(adapter);
        intent = getIntent();
        // Both fields hold the same launching intent; the result is later written into it, so the
        // caller gets its own extras back together with "pic_list".
        intent_pics = getIntent();
        NUM = intent.getIntExtra("pic_number", AlbumSelection.mode);
        adapter.setCountListener(new ImageGridAdapter.ItemSelectListener() {

            @Override
            public void onCountChanged(int index) {

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item taps only redraw the grid here; this class does no selection work on a tap.
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
    }

    /**
     * Holds the activity weakly so a queued message does not keep a finished screen alive; message
     * 0 shows the max-selection toast only if the activity still exists.
     */
    static class MaxSelectHandler extends Handler {
        WeakReference<ImageGridActivity> mActivity;

        MaxSelectHandler(ImageGridActivity activity) {
            mActivity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            ImageGridActivity theActivity = mActivity.get();
            switch (msg.what) {
                case 0:
                    if (theActivity != null) {
                        theActivity.showToast("最多选择"+NUM+"张图片");
                    }
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initTitleBarListener() {
        super.initTitleBarListener();
        setTitle(getString(R.string.gallary));
    }


    /**
     * 确认图片选择
     */

    private void confirmSelection() {
        // The shared selection is reset first, so each confirm replaces earlier picks instead of
        // adding to them.
        AlbumSelection.selectedPaths.clear();
        ArrayList<String> correctPaths = new ArrayList<>();
        Collection<String> values = adapter.selectedPaths.values();
        for (String str : values) {
            correctPaths.add(str);
        }
        if (correctPaths.size() == 0) {
            showToast(getResources().getString(R.string.select_picture));
        } else {
            // The limit is checked before each add: with NUM at 3 and five picks, three paths are
            // added, then the fourth pass shows the limit toast and returns without setting a
            // result.
            for (int i = 0; i < correctPaths.size(); i++) {
                if (AlbumSelection.selectedPaths.size() >= NUM) {
                    showToast(getResources().getString(R.string.not_select_picture_number) + NUM + getResources().getString(R.string.number_picture));
                    return;
                }
                AlbumSelection.selectedPaths.add(correctPaths.get(i));
            }
            // The result is set only when AlbumSelection.enabled is on; otherwise the picks stay in
            // AlbumSelection.selectedPaths and the screen stays open.
            if (AlbumSelection.enabled) {
                intent_pics.putExtra("pic_list", AlbumSelection.selectedPaths);
                setResult(Activity.RESULT_OK, intent_pics);
                finish();
            }
        }
    }

}
