/*
 * Album list screen that loads image buckets on a pool thread, shows them in a grid, and opens
 * ImageGridActivity for the tapped bucket. The loaded list lives in the static bucketList so that
 * the grid screen can read it by index; this screen clears that list and the static thumbnail on
 * destroy. A confirmed pick from the grid comes back through onActivityResult and is passed on to
 * this screen's caller as "pic_list".
 */
package master.goopai.com.masters.main.mine.view.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.util.ThreadPoolManager;

public class PhotoAlbumActivity extends BaseTitleBarActivity {


    /**
     * Written by loadAlbumTask on a worker thread and read by ImageGridActivity; it stays null
     * until the first load finishes.
     */
    public static List<ImageBucket> bucketList;
    public static Bitmap thumbnail;

    private Intent intent;
    private Intent intent_grid;
    private GridView gridView;
    private ImageBucketAdapter adapter;
    private AlbumHelper helper;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_bucket;
    }

    @Override
    public void initViews() {
        helper = AlbumHelper.getInstance();
        helper.init(getApplicationContext());
        loadingImage = (ImageView) findViewById(R.id.loadingImage);
        gridView = (GridView) findViewById(R.id.gridview_client);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_linear);

        Animation a = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        Log.i("cc", (loadingImage == null) + "   " + (a == null));
        loadingImage.startAnimation(a);
        // Loading runs off the main thread, and the spinner keeps animating until the task posts
        // back.
        ThreadPoolManager.getExecutor().execute(loadAlbumTask);
        intent = getIntent();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent_grid = new Intent(PhotoAlbumActivity.this, ImageGridActivity.class);
                intent_grid.putExtra("positon", position);
                // The selection limit is forwarded from this screen's own "pic_number" extra,
                // defaulting to AlbumSelection.mode.
                intent_grid.putExtra("pic_number", intent.getIntExtra("pic_number", AlbumSelection.mode));
                startActivityForResult(intent_grid, 11);
            }
        });
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    private void showBuckets() {
        // Null means loading has not finished; an empty list still sets an adapter, with no items.
        if (bucketList != null) {
            adapter = new ImageBucketAdapter(this, bucketList);
            gridView.setAdapter(adapter);
            gridView.setOnScrollListener(adapter);
        }
    }

    private Runnable loadAlbumTask = new Runnable() {
        @Override
        public void run() {
            // Each bucket's image list is then reversed in place, so the grid shows images in the
            // opposite order to the one getBuckets returned.
            bucketList = helper.getBuckets(false);
            //ArrayList的倒置
            for (int i = 0; i < bucketList.size(); i++) {
                Collections.reverse(bucketList.get(i).images);
            }
            // Views may only be touched on the main thread, so hiding the spinner and binding the
            // adapter are posted to the main looper.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadingImage.clearAnimation();
                    loadingLayout.setVisibility(View.GONE);
                    showBuckets();
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            // Only an OK result that carries "pic_list" is forwarded; a cancel leaves this screen
            // open.
            if (resultCode == Activity.RESULT_OK && data.getStringArrayListExtra("pic_list") != null) {
                ArrayList<String> correctPaths = data.getStringArrayListExtra("pic_list");
                Logger.debug("PhotoAlbumActivity", "intent=" + intent_grid);
                // intent_grid is set only by an item tap, so a new intent is built to carry the
                // result when it is still null.
                if (intent_grid == null) {
                    intent_grid = new Intent(PhotoAlbumActivity.this, ImageGridActivity.class);
                }
                intent_grid.putExtra("pic_list", correctPaths);
                setResult(Activity.RESULT_OK, intent_grid);
                finish();
                // Clears the shared selection once the paths are in the result, so the next pick
                // starts empty.
                AlbumSelection.selectedPaths.clear();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties each bucket's inner list as well as the outer list, because ImageGridActivity
        // shares those inner lists through the static field.
        if (bucketList != null) {
            for (int i = 0; i < bucketList.size(); i++) {
                bucketList.get(i).images.clear();
            }
            bucketList.clear();
        }
        if (null != thumbnail && !thumbnail.isRecycled()) {
            thumbnail.recycle();
            thumbnail = null;
        }
        if (adapter != null) {
            adapter.release();
        }
        System.gc();
    }

    @Override
    protected void initTitleBarListener() {
        super.initTitleBarListener();
        setTitle(getString(R.string.gallary));
    }

}
